/*
 * Builds a touchable drawer menu cell that stacks a large icon above either a text label or a pair
 * of small focused and disabled sprites. Sizes come from AppConfig entries read in each
 * constructor. The cell's width is the wider of the two parts, and its height is their sum, plus
 * padding in the label form. sizeChanged redoes the same centring against the current size, and
 * setFocused swaps which small sprite is visible.
 */
package app.launcher;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class DrawerMenuItem extends GridCellView
{
    protected TextLabel.LabelStyle labelStyle;

    /**
     * Set only by the three-image constructor; the label constructor leaves both null, so
     * setFocused needs an item built with images.
     */
    private Sprite disabledImage;
    private Sprite focusedImage;

    public DrawerMenuItem(TextureRegion image, TextureRegion disabledImage, TextureRegion focusedImage)
    {
        super();

        AppConfig config = AppConfig.getInstance();

        int iconSize = (Integer) config.get("drawer_menu_icon_size");
        int disabledIconSize = (Integer) config.get("drawer_menu_disabled_icon_size");

        touchEnabled = true;

        this.disabledImage = new Sprite(disabledImage);
        this.disabledImage.setSize(disabledIconSize, disabledIconSize);

        this.focusedImage = new Sprite(focusedImage);
        // The focused sprite reuses the disabled icon size, so the two small sprites overlap
        // exactly in the bottom band.
        this.focusedImage.setSize(disabledIconSize, disabledIconSize);

        Sprite sprite0 = new Sprite(image);
        sprite0.setSize(iconSize, iconSize);

        float itemWidth0 = Math.max(sprite0.getWidth(), this.disabledImage.getWidth());
        // For example, icon size 48 and small icon size 24 give a 48 by 72 cell, and the icon's y
        // below is 24 + (72 - 24) * 0.5 = 48, the middle of the band above the small sprites.
        float itemHeight0 = 0.0F + sprite0.getHeight() + this.disabledImage.getHeight();

        setSize(itemWidth0, itemHeight0);

        // Add item
        sprite0.setPosition(itemWidth0 * 0.5f, 0.0f + this.disabledImage.getHeight() + (getHeight() - this.disabledImage.getHeight()) * 0.5f);
        addChild(sprite0, sprite0.getZOrder(), "image");
        // Both small sprites share one spot at half their height, so setFocused decides which one
        // shows.
        this.focusedImage.setPosition(itemWidth0 * 0.5f, this.focusedImage.getHeight() * 0.5f);
        addChild(this.focusedImage, this.focusedImage.getZOrder(), "focused_image");
        this.disabledImage.setPosition(itemWidth0 * 0.5f, this.disabledImage.getHeight() * 0.5f);
        addChild(this.disabledImage, this.disabledImage.getZOrder(), "disabled_image");

    }

    public DrawerMenuItem(TextureRegion image, String label)
    {
        super();

        AppConfig config = AppConfig.getInstance();

        int iconSize = (Integer) config.get("drawer_menu_icon_size");
        int padding = (Integer) config.get("drawer_menu_icon_text_padding");

        touchEnabled = true;

        // Builds the style on first use; subclasses can override initLabelStyle to change it.
        if (labelStyle == null) initLabelStyle();

        TextLabel.LabelStyle labelStyle0 = labelStyle;
        TextLabel textLabel0 = new TextLabel(label, labelStyle0);
        textLabel0.setColor(Color2.DEFAULT_COLOR);
        // The text renderer is shared, so its ellipsize setting is saved, switched to ".." only
        // while this label is aligned, and then restored for other text.
        boolean oldEllipsize = AppContext.textRenderer.isEllipsize();
        String oldEllipsizeText = AppContext.textRenderer.getEllipsizeText();
        AppContext.textRenderer.setEllipsize(true, "..");
        textLabel0.setAlignment(labelStyle0);
        AppContext.textRenderer.setEllipsize(oldEllipsize, oldEllipsizeText);
        // Limits the label box to 95% of the icon size, for example 45.6 for an icon size of 48.
        textLabel0.setBoxSize(iconSize * 0.95f, 0.0f);

        Sprite sprite0 = new Sprite(image);
        sprite0.setSize(iconSize, iconSize);

        float itemWidth0 = Math.max(sprite0.getWidth(), textLabel0.getWidth());
        // For example, icon 48, padding 4 and label height 20 give a height of 72, and the icon's
        // y below is 20 + 4 + (72 - 20 - 4) * 0.5 = 48.
        float itemHeight0 = 0.0F + sprite0.getHeight() + padding + textLabel0.getHeight();

        setSize(itemWidth0, itemHeight0);

        // Add item
        sprite0.setPosition(itemWidth0 * 0.5f, 0.0f + textLabel0.getHeight() + padding + (getHeight() - textLabel0.getHeight() - padding) * 0.5f);
        addChild(sprite0, sprite0.getZOrder(), "image");
        textLabel0.setPosition(itemWidth0 * 0.5f, 0.0f + textLabel0.getHeight() * 0.5f);
        addChild(textLabel0, textLabel0.getZOrder(), "label");

    }

    @Override
    public void dispose()
    {
        super.dispose();
        disabledImage = null;
        focusedImage = null;
        labelStyle = null;
    }

    @Override
    protected void sizeChanged()
    {
        super.sizeChanged();

        Node sprite0 = this.getChildByName("image");
        // Returns early until the image child exists, so a size change before the children are
        // added does nothing.
        if (sprite0 == null) return;

        Node textLabel0 = this.getChildByName("label");

        AppConfig config = AppConfig.getInstance();
        int padding = (Integer) config.get("drawer_menu_icon_text_padding");

        // A label child marks the label form; otherwise the image form is assumed and
        // disabledImage's height sets the bottom band.
        if (textLabel0 != null)
            sprite0.setPosition(getWidth() * 0.5f, 0.0f + textLabel0.getHeight() + padding + (getHeight() - textLabel0.getHeight() - padding) * 0.5f);
        else
            sprite0.setPosition(getWidth() * 0.5f, 0.0f + disabledImage.getHeight() + (getHeight() - disabledImage.getHeight()) * 0.5f);

        // These are null in label items and after dispose, so the small sprites are moved only
        // when both exist.
        if (disabledImage == null || focusedImage == null) return;
        focusedImage.setPosition(getWidth() * 0.5f, focusedImage.getHeight() * 0.5f);
        disabledImage.setPosition(getWidth() * 0.5f, disabledImage.getHeight() * 0.5f);

    }

    public void setFocused(boolean focused)
    {
        if (focused)
        {
            focusedImage.setVisible(true);
            disabledImage.setVisible(false);
        }
        else
        {
            focusedImage.setVisible(false);
            disabledImage.setVisible(true);
        }
    }

    protected void initLabelStyle()
    {
        AppConfig config = AppConfig.getInstance();
        float labelFontSize = (Float) config.get("drawer_menu_icon_text_size");
        int iconSize = (Integer) config.get("drawer_menu_icon_size");

        labelStyle = new TextLabel.LabelStyle();
        labelStyle.fontName = "sans-serif-condensed";
        labelStyle.fontSize = labelFontSize;
        labelStyle.horizontalAlign = TextRenderer.HorizontalAlign.CENTER;
        labelStyle.verticalAlign = TextRenderer.VerticalAlign.TOP;
        labelStyle.shadow.enabled = true;
        labelStyle.shadow.outlineR = 0.0f;
        labelStyle.shadow.outlineG = 0.0f;
        labelStyle.shadow.outlineWidth = 4.0f;
        labelStyle.shadow.lineWidth = 0.9f;
        labelStyle.outline.enabled = true;
        labelStyle.outline.color.set(Color2.DEFAULT_COLOR);
        labelStyle.outline.opacity = 0.6f;
        labelStyle.boxSize.set(iconSize * 0.95f, 0.0f);

    }
}
