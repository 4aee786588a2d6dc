/*
 * Folder cell that, on each addWidget, replaces a dimmed, flipped copy of its preview used as a
 * reflection, clipped to a band sized from the free space below the preview. repositionLabel
 * places the label, preview and reflection and refreshes the preview. setup sizes the cell from
 * the hotseat cell-count setting and the layout, and copies the folder's text settings into the
 * label style.
 */
package app.launcher;

public class HotseatReflectionGroup extends IconSwapCell {
    /**
     * Reflection node; null until the first addWidget and set to null again by dispose.
     */
    protected Node mirror;

    protected HotseatReflectionGroup() {
    }

    public HotseatReflectionGroup(FolderView3.FolderLayout layout, FolderView3.FolderData data,
                                  BaseFolderView.FolderViewCell spec, BaseFolderView.FolderViewStyle settings) {
        super(layout, data, spec, settings);

    }

    @Override
    public void addWidget(AppItemInfo info) {
        super.addWidget(info);

        // Each call discards any previous reflection and clones the preview afresh, so the copy
        // matches the current preview contents.
        if (mirror == null) {
            mirror = previewContainer.clone();
            addChild(mirror, -100, "mirror");
        } else {
            mirror.removeFromParentAndCleanup(true);
            mirror = previewContainer.clone();
            addChild(mirror, -100, "mirror");
        }

        mirror.setClippingToBounds(true);
        float lblShift = 0;
        // Visible reflection height: label height plus half the space the label and preview leave;
        // e.g. a 100-high cell with a 20 label and 60 preview gives 20 + (100-20-60)*0.5 = 30.
        float height = folderNameLabel.getHeight() + (getHeight() - folderNameLabel.getHeight() - previewContainer.getHeight()) * 0.5f + lblShift;
        mirror.setClippingRect(0, mirror.getHeight() - height, mirror.getWidth(), height);

        // Flipped 180 degrees about the X axis and drawn at 30% opacity; repositionLabel then puts
        // it one preview height below the preview.
        mirror.setToRotationXVisual3D(180);
        mirror.setOpacity(0.3f);
        repositionLabel();
    }

    @Override
    protected void setup(FolderView3.FolderLayout layout, FolderView3.FolderData data) {
        // Above the base count (4, or 5 on tablets) the width comes from layout.left; otherwise it
        // is the screen width split into base-count columns, e.g. 1080 / 4 * 1.5 = 405.
        int hotseat_cell_num = (int) AppConfig.getInstance().get("home_hotseat_cell_num");
        int baseCellNum = 4;
        if (AppContextHolder.getInstance().isTablet()) {
            baseCellNum = 5;
        }

        // Equal layout.right and layout.bottom make the item square; otherwise the height always
        // comes from layout.top.
        if (layout.right == layout.bottom) {
            if (hotseat_cell_num > baseCellNum) {
                itemWidth = itemHeight = (int) (layout.left * layout.rotation);
            } else {
                itemWidth = itemHeight = (int) (AppContext.graphics.getWidth() / baseCellNum * layout.rotation);
            }
        } else {
            if (hotseat_cell_num > baseCellNum) {
                itemWidth = (int) (layout.left * layout.rotation);
                itemHeight = (int) (layout.top * layout.rotation);
            } else {
                itemWidth = (int) (AppContext.graphics.getWidth() / baseCellNum * layout.rotation);
                itemHeight = (int) (layout.top * layout.rotation);
            }
        }

        scale = layout.rotation;
        layoutStyle = data.previewLayout;
        labelVisible = data.textEnabled;
        isExpanded = data.textStyle.doubleLine;
        labelColor.set(data.textStyle.textColor);
        backgroundVisible = data.bgEnabled;
        iconResource = data.bgResName;
        iconPackage = data.bgPackage;
        labelConfig = new TextLabel.LabelStyle();
        labelConfig.fontName = data.textStyle.fontName;
        labelConfig.fontSize = (float) layout.top * layout.scale;
        labelConfig.horizontalAlign = TextRenderer.HorizontalAlign.CENTER;
        labelConfig.verticalAlign = TextRenderer.VerticalAlign.TOP;
        labelConfig.shadow.enabled = data.textStyle.shadowEnabled;
        labelConfig.shadow.outlineR = data.textStyle.shadowOffsetX;
        labelConfig.shadow.outlineG = data.textStyle.shadowOffsetY;
        labelConfig.shadow.outlineWidth = data.textStyle.shadowBlur;
        labelConfig.shadow.lineWidth = data.textStyle.shadowOpacity;
        labelConfig.outline.enabled = data.textStyle.strokeEnabled;
        labelConfig.outline.color.set(data.textStyle.strokeColor);
        labelConfig.outline.opacity = data.textStyle.strokeSize;
        // Two-line labels use the app text renderer and a box fontSize * 2.0 * 1.2 tall (48 for
        // size 20); single-line labels use TEXT_STYLE and a box height of 0.
        if (isExpanded) {
            labelStyle = (BitmapFontRenderer) AppContext.textRenderer;
            labelConfig.boxSize.set((float) layout.left * 0.95f, labelConfig.fontSize * 2.0f * 1.2f);
        } else {
            labelStyle = TEXT_STYLE;
            labelConfig.boxSize.set((float) layout.left * 0.95f, 0);
        }
        setSize(layout.left, layout.top);
        enableTouch();
    }

    @Override
    public void repositionLabel() {
        float nodeWidth = getWidth();
        float nodeHeight = getHeight();
        float lblHeight = folderNameLabel.getHeight();
        float lblShift = (float) 5 * AppContext.graphics.getDensity();
        float y;

        if (folderNameLabel.isVisible()) {
            folderNameLabel.setPosition(0.5f * nodeWidth, 0.5f * lblHeight + lblShift);
            // The preview is centred in the height above the label; e.g. density 2, cell 100,
            // label 20: shift 10, y = 10 + 20 + (100-20-10)*0.5 = 65.
            y = lblShift + lblHeight + (nodeHeight - lblHeight - lblShift) * 0.5f;
            previewContainer.setPosition(0.5f * nodeWidth, y);
            if (mirror != null) {
                // The reflection keeps the preview's x and sits one preview height lower.
                y = lblShift + lblHeight + (nodeHeight - lblHeight - lblShift) * 0.5f - previewContainer.getHeight() - 0;
                mirror.setPosition(0.5f * nodeWidth, y);
            }
        } else {
            folderNameLabel.setPosition(0.5f * nodeWidth, 0.5f * lblHeight);
            y = (0.5f * nodeHeight);
            previewContainer.setPosition(0.5f * nodeWidth, y);
            if (mirror != null) {
                y = (0.5f * nodeHeight) - previewContainer.getHeight() - 0;
                mirror.setPosition(0.5f * nodeWidth, y);
            }
        }

        // Each repositioning also repopulates the preview from itemInfo, which must be an
        // AppItemInfo for this cast.
        populatePreview((AppItemInfo) itemInfo);
    }

    @Override
    public void dispose() {
        super.dispose();

        // Cleared after super.dispose, so a later addWidget takes the first branch and does not
        // clean up the old node.
        this.mirror = null;
    }
}
