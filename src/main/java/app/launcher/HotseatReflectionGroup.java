package app.launcher;

/**
 * Hotseat cell that draws a faded, flipped copy of its icon under the icon as a reflection.
 */
public class HotseatReflectionGroup extends IconSwapCell {
    protected Node mirror;

    protected HotseatReflectionGroup() {
    }

    public HotseatReflectionGroup(FolderView3.FolderLayout layout, FolderView3.FolderData data,
                                  BaseFolderView.FolderViewCell spec, BaseFolderView.FolderViewStyle settings) {
        super(layout, data, spec, settings);

    }

    @Override
    public void setItem(AppItemInfo info) {
        super.setItem(info);

        // The mirror is always a fresh clone of the current icon. A prior clone is removed first
        // so only one mirror child exists. Z order -100 keeps it behind the other children.
        if (mirror == null) {
            mirror = iconNode.clone();
            addChild(mirror, -100, "mirror");
        } else {
            mirror.removeFromParentAndCleanup(true);
            mirror = iconNode.clone();
            addChild(mirror, -100, "mirror");
        }

        mirror.setClippingToBounds(true);
        float lblShift = 0;
        // Reflection height is the label height plus half the space left after label and icon.
        // E.g. cell 100, label 20, icon 60 gives 20 + 10 = 30.
        float height = titleNode.getHeight() + (getHeight() - titleNode.getHeight() - iconNode.getHeight()) * 0.5f + lblShift;
        // Only a strip of that height is kept from the clone.
        mirror.setClippingRect(0, mirror.getHeight() - height, mirror.getWidth(), height);

        // The 180° X rotation flips it vertically, and 0.3 opacity fades it.
        mirror.setToRotationXVisual3D(180);
        mirror.setOpacity(0.3f);
        // Re-layout so the new clone is positioned at once.
        layoutChildren();
    }

    @Override
    protected void setup(FolderView3.FolderLayout layout, FolderView3.FolderData data) {
        // Above the base count (4, or 5 on tablets) cells take the layout width. Otherwise the
        // display width is split into base-count cells.
        int hotseat_cell_num = (int) AppConfig.getInstance().get("home_hotseat_cell_num");
        int baseCellNum = 4;
        if (AppContextHolder.getInstance().isTablet()) {
            baseCellNum = 5;
        }

        // A square layout yields a square item.
        if (layout.columns == layout.rows) {
            if (hotseat_cell_num > baseCellNum) {
                itemWidth = itemHeight = (int) (layout.width * layout.scale);
            } else {
                itemWidth = itemHeight = (int) (AppContext.graphics.getWidth() / baseCellNum * layout.scale);
            }
        } else {
            if (hotseat_cell_num > baseCellNum) {
                itemWidth = (int) (layout.width * layout.scale);
                itemHeight = (int) (layout.height * layout.scale);
            } else {
                itemWidth = (int) (AppContext.graphics.getWidth() / baseCellNum * layout.scale);
                itemHeight = (int) (layout.height * layout.scale);
            }
        }

        scale = layout.scale;
        labelMargin = data.labelMargin;
        labelGap = data.labelGap;
        multiLine = data.labelSpec.multiLine;
        labelColor.set(data.labelSpec.color);
        cellCount = data.cellCount;
        iconSpacing = data.iconSpacing;
        gridSpacing = data.gridSpacing;
        labelStyle = new TextLabel.LabelStyle();
        labelStyle.fontName = data.labelSpec.fontName;
        labelStyle.boxHeight = (float) layout.height * layout.ratio;
        labelStyle.horizontalAlign = TextRenderer.HorizontalAlign.CENTER;
        labelStyle.verticalAlign = TextRenderer.VerticalAlign.TOP;
        labelStyle.metrics.left = data.labelSpec.left;
        labelStyle.metrics.top = data.labelSpec.top;
        labelStyle.metrics.right = data.labelSpec.right;
        labelStyle.metrics.bottom = data.labelSpec.bottom;
        labelStyle.metrics.rotation = data.labelSpec.rotation;
        labelStyle.shadow.enabled = data.labelSpec.shadowEnabled;
        labelStyle.shadow.color.set(data.labelSpec.shadowColor);
        labelStyle.shadow.blur = data.labelSpec.shadowBlur;
        if (multiLine) {
            labelFont = (BitmapFontRenderer) AppContext.textRenderer;
            // Multi-line labels get a box two lines tall at 1.2 spacing and 95% of the cell width.
            labelStyle.boxSize.set((float) layout.width * 0.95f, labelStyle.boxHeight * 2.0f * 1.2f);
        } else {
            labelFont = defaultFont;
            labelStyle.boxSize.set((float) layout.width * 0.95f, 0);
        }
        setSize(layout.width, layout.height);
        enableTouch();
    }

    @Override
    public void layoutChildren() {
        float nodeWidth = getWidth();
        float nodeHeight = getHeight();
        float lblHeight = titleNode.getHeight();
        // Label offset is 5 units scaled by display density.
        float lblShift = (float) 5 * AppContext.graphics.getDensity();
        float y;

        if (titleNode.isVisible()) {
            titleNode.setPosition(0.5f * nodeWidth, 0.5f * lblHeight + lblShift);
            // The icon is centred in the space above the label.
            y = lblShift + lblHeight + (nodeHeight - lblHeight - lblShift) * 0.5f;
            iconNode.setPosition(0.5f * nodeWidth, y);
            if (mirror != null) {
                // The mirror sits one icon height below the icon centre.
                y = lblShift + lblHeight + (nodeHeight - lblHeight - lblShift) * 0.5f - iconNode.getHeight() - 0;
                mirror.setPosition(0.5f * nodeWidth, y);
            }
        } else {
            titleNode.setPosition(0.5f * nodeWidth, 0.5f * lblHeight);
            // With no label the icon is centred in the whole cell.
            y = (0.5f * nodeHeight);
            iconNode.setPosition(0.5f * nodeWidth, y);
            if (mirror != null) {
                y = (0.5f * nodeHeight) - iconNode.getHeight() - 0;
                mirror.setPosition(0.5f * nodeWidth, y);
            }
        }

        // itemInfo is cast to AppItemInfo here.
        refreshItem((AppItemInfo) itemInfo);
    }

    @Override
    public void dispose() {
        super.dispose();

        // Cleared after super.dispose, so later layout skips the mirror through its null check.
        this.mirror = null;
    }
}
