package app.launcher;

/**
 * Shrinks the icon flying into a grid folder preview along with its move: from its start size at
 * progress 0 to the target size at 1.
 */
class GridItemScaleListener extends Action.EmptyActionListener {
    final FolderView3 host;
    private final Sprite sprite;
    private final float toW;
    private final float deltaW;
    private final float toH;
    private final float deltaH;

    GridItemScaleListener(FolderView3 host, Sprite sprite, float toW, float deltaW, float toH, float deltaH) {
        this.host = host;
        this.sprite = sprite;
        this.toW = toW;
        this.deltaW = deltaW;
        this.toH = toH;
        this.deltaH = deltaH;
    }

    @Override
    public void onUpdate(Action caller, float progress) {
        sprite.setSize(toW + deltaW * (1.0f - progress), toH + deltaH * (1.0f - progress));
    }
}
