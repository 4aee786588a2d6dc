package app.launcher;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * One tab of the secondary picker panel: its icon above its label, centred in a cell of the given
 * width.
 */
public class MenuIconView extends GridCellView {

    public MenuIconView(TextureRegion icon, String label, int width) {
        super();

        AppConfig config = AppConfig.getInstance();
        int iconSize = (Integer) config.get("drawer_menu_icon_size");
        int padding = (Integer) config.get("drawer_menu_icon_text_padding");
        float textSize = (Float) config.get("drawer_menu_icon_text_size");

        touchEnabled = true;

        Sprite image = new Sprite(icon);
        image.setSize(iconSize, iconSize);
        TextLabel text = new TextLabel(label, textSize);

        // The label sits in the lowest band and the icon above it, padding apart.
        setSize(Math.max(width, image.getWidth()), image.getHeight() + padding + text.getHeight());
        image.setPosition(getWidth() * 0.5f, text.getHeight() + padding + image.getHeight() * 0.5f);
        addChild(image, image.getZOrder(), "image");
        text.setPosition(getWidth() * 0.5f, text.getHeight() * 0.5f);
        addChild(text, text.getZOrder(), "label");
    }
}
