/*
 * Shortcut cell with a reflection: each setItem overload lets the superclass set the item, then
 * adds a clone of the icon image flipped about the X axis at 30% opacity, clipped to a band sized
 * from the gap under the icon, and lays out again. init sizes the cell from the hotseat cell-count
 * setting and the spec and builds the label style. layoutChildren stacks the label, icon and
 * reflection.
 */
package app.launcher;

public class ReflectionCellView extends ShortcutView {
    /**
     * Reflection node; set by setItem and set to null by dispose.
     */
    protected Node mirror;

    protected ReflectionCellView() {
    }

    public ReflectionCellView(ShortcutView.ItemSpec spec, ShortcutView.ItemSettings settings) {
        init(spec, settings);
        enableTouch();
    }

    @Override
    public void setItem(FolderItemInfo info) {
        super.setItem(info);

        mirror = image.clone();
        addChild(mirror, -100, "mirror");

        mirror.setClippingToBounds(true);
        float lblShift = 5.0f;
        // Visible reflection height: label height plus half the space left after label and
        // itemWidth, plus 5; e.g. cell 100, label 20, itemWidth 60 gives 20 + 10 + 5 = 35.
        float height = label.getHeight() + (getHeight() - label.getHeight() - itemWidth) * 0.5f + lblShift;
        mirror.setClippingRect(0, mirror.getHeight() - height, mirror.getWidth(), height);

        mirror.setToRotationXVisual3D(180);
        mirror.setOpacity(0.3f);
        layoutChildren();
    }

    @Override
    public void setItem(AppInfo info) {
        super.setItem(info);
        mirror = image.clone();
        addChild(mirror, -100, "mirror");

        mirror.setClippingToBounds(true);
        float lblShift = 5.0f;
        float height = label.getHeight() + (getHeight() - label.getHeight() - itemWidth) * 0.5f + lblShift;
        mirror.setClippingRect(0, mirror.getHeight() - height, mirror.getWidth(), height);

        mirror.setToRotationXVisual3D(180);
        mirror.setOpacity(0.3f);
        layoutChildren();
    }

    @Override
    protected void init(ShortcutView.ItemSpec spec, ShortcutView.ItemSettings settings) {
        int hotseat_cell_num = (int) AppConfig.getInstance().get("home_hotseat_cell_num");

        // Equal width and height units give a square item; otherwise the height always comes from
        // spec.baseHeight.
        if (spec.widthUnit == spec.heightUnit) {
            // At four or more hotseat cells the width comes from spec.baseWidth; below four, from
            // a quarter of the screen width, e.g. 1080 / 4 * 1.5 = 405 at density 1.5.
            if (hotseat_cell_num >= 4) {
                itemWidth = itemHeight = (int) ((float) spec.baseWidth * spec.density);
            } else {
                itemWidth = itemHeight = (int) (AppContext.graphics.getWidth() / 4 * spec.density);
            }
        } else {
            if (hotseat_cell_num >= 4) {
                itemWidth = (int) ((float) spec.baseWidth * spec.density);
                itemHeight = (int) ((float) spec.baseHeight * spec.density);
            } else {
                itemWidth = (int) (AppContext.graphics.getWidth() / 4 * spec.density);
                itemHeight = (int) ((float) spec.baseHeight * spec.density);
            }
        }

        labelVisible = settings.textEnabled;
        expanded = settings.textStyle.doubleLine;
        labelColor.set(settings.textStyle.textColor);
        labelStyle = new TextLabel.LabelStyle();
        labelStyle.fontName = settings.textStyle.fontName;
        // Font size is baseHeight * ratio, independent of the density-scaled item size.
        labelStyle.fontSize = spec.baseHeight * spec.ratio;
        labelStyle.horizontalAlign = TextRenderer.HorizontalAlign.CENTER;
        labelStyle.verticalAlign = TextRenderer.VerticalAlign.TOP;
        labelStyle.shadow.enabled = settings.textStyle.shadowEnabled;
        labelStyle.shadow.outlineR = settings.textStyle.shadowOffsetX;
        labelStyle.shadow.outlineG = settings.textStyle.shadowOffsetY;
        labelStyle.shadow.outlineWidth = settings.textStyle.shadowBlur;
        labelStyle.shadow.lineWidth = settings.textStyle.shadowOpacity;
        labelStyle.outline.enabled = settings.textStyle.strokeEnabled;
        labelStyle.outline.color.set(settings.textStyle.strokeColor);
        labelStyle.outline.opacity = settings.textStyle.strokeSize;
        // Two-line labels get a box height of fontSize * 2.0 * 1.2, e.g. 48 for size 20;
        // single-line labels get 0.
        if (expanded) {
            labelStyle.boxSize.set(spec.baseWidth * 0.95f, labelStyle.fontSize * 2.0f * 1.2f);
        } else {
            labelStyle.boxSize.set(spec.baseWidth * 0.95f, 0);
        }
        // The node is sized in unscaled base units, while itemWidth and itemHeight are
        // density-scaled.
        setSize(spec.baseWidth, spec.baseHeight);
        enableTouch();
    }

    @Override
    public void layoutChildren() {
        float nodeWidth = getWidth();
        float nodeHeight = getHeight();
        float lblHeight = label.getHeight();
        // lblShift here is 5 scaled by display density, unlike the fixed 5 used for the clip
        // height in setItem.
        float lblShift = 5.0f * AppContext.graphics.getDensity();

        if (label.isVisible()) {
            label.setPosition(0.5f * nodeWidth, lblShift + 0.5f * lblHeight);
            image.setPosition(0.5f * nodeWidth, lblShift + lblHeight + (nodeHeight - lblHeight - lblShift) * 0.5f);
            if (mirror != null) {
                // The reflection keeps the icon's x and sits one image height below it, raised by
                // 5 units.
                mirror.setPosition(0.5f * nodeWidth, (lblShift + lblHeight + (nodeHeight - lblHeight - lblShift) * 0.5f) - image.getHeight() + 5);
            }
        } else {
            label.setPosition(0.5f * nodeWidth, 0.5f * lblHeight);
            image.setPosition(0.5f * nodeWidth, 0.5f * nodeHeight);
            if (mirror != null) {
                mirror.setPosition(0.5f * nodeWidth,  0.5f * nodeHeight - image.getHeight() + 5);
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        this.mirror = null;
    }
}
