package app.launcher;

/**
 * Carries the dragged item into the new folder's icon. The tween runs from 1 to 0; each part goes
 * from its start (target plus difference) at 1 to the folder icon's part at 0: the item's place,
 * size and scale, its image onto the folder preview, and its label onto the folder name.
 */
class ItemMoveTweenListener implements PropertyListener {
    final Workspace owner;
    private final Node source;
    private final Node outlineView;
    private final float scaleDiff;
    private final float[] targetPos;
    private final float startX, startY;
    private final float widthDiff2, heightDiff2;
    private final Node appImage, folderImage;
    private final float widthDiff, imageSize, heightDiff, xDiff, yDiff;
    private final Node appTitle, folderTitle;
    private final float textWidthDiff, textHeightDiff, textXDiff, textYDiff;
    private final float endAlpha, alphaDiff;

    ItemMoveTweenListener(Workspace owner, Node source, Node outlineView, float scaleDiff, float[] targetPos,
            float startX, float startY, float widthDiff2, float heightDiff2, Node appImage, Node folderImage,
            float widthDiff, float imageSize, float heightDiff, float xDiff, float yDiff, Node appTitle,
            Node folderTitle, float textWidthDiff, float textHeightDiff, float textXDiff, float textYDiff,
            float endAlpha, float alphaDiff) {
        this.owner = owner;
        this.source = source;
        this.outlineView = outlineView;
        this.scaleDiff = scaleDiff;
        this.targetPos = targetPos;
        this.startX = startX;
        this.startY = startY;
        this.widthDiff2 = widthDiff2;
        this.heightDiff2 = heightDiff2;
        this.appImage = appImage;
        this.folderImage = folderImage;
        this.widthDiff = widthDiff;
        this.imageSize = imageSize;
        this.heightDiff = heightDiff;
        this.xDiff = xDiff;
        this.yDiff = yDiff;
        this.appTitle = appTitle;
        this.folderTitle = folderTitle;
        this.textWidthDiff = textWidthDiff;
        this.textHeightDiff = textHeightDiff;
        this.textXDiff = textXDiff;
        this.textYDiff = textYDiff;
        this.endAlpha = endAlpha;
        this.alphaDiff = alphaDiff;
    }

    @Override
    public void onValueChanged(float value, String key, Object target) {
        source.setPosition(targetPos[0] + startX * value, targetPos[1] + startY * value);
        source.setSize(outlineView.getWidth() + widthDiff2 * value, outlineView.getHeight() + heightDiff2 * value);
        source.setScale(outlineView.getScale() + scaleDiff * value);
        // The image keeps its proportions: its scale follows the width it is given, from
        // imageSize at the start.
        float imageWidth = folderImage.getWidth() + widthDiff * value;
        appImage.setScale(imageWidth / imageSize);
        appImage.setPosition(folderImage.getX() + xDiff * value, folderImage.getY() + yDiff * value);
        if (appTitle != null && folderTitle != null) {
            appTitle.setSize(folderTitle.getWidth() + textWidthDiff * value,
                    folderTitle.getHeight() + textHeightDiff * value);
            appTitle.setPosition(folderTitle.getX() + textXDiff * value, folderTitle.getY() + textYDiff * value);
            appTitle.setOpacity(endAlpha + alphaDiff * value);
        }
    }
}
