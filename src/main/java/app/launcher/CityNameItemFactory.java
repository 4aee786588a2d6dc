/*
 * Builds one row per city for a vertical touch list. Each row is a full-width container holding a
 * left-aligned button labelled "name(region)" on the nine-patch city background, and the button's
 * pressed node is stretched across the row.
 */
package app.launcher;

public class CityNameItemFactory extends VerticalList<CityEntry> {
    private WeatherWidget panel;

    public CityNameItemFactory(WeatherWidget w, float gap, float left) {
        super(w, gap, left);

        panel = w;
        enableTouch();
    }

    @Override
    protected TouchLayer createItemView(CityEntry data, int atIndex) {

        String n = data.getName();

        TouchLayer container = new TouchLayer();
        container.enableTouch();
        container.ignoreAnchorPointForPosition(false);
        container.setAnchorPoint(0.5f, 0.5f);

        ManagedTexture cityBg = panel.getAsserts().getTexture("weather_city_bg");
        NinePatchSprite patch = new NinePatchSprite(cityBg,10,10,10,10);
        PaddedLabelButton button = new PaddedLabelButton(n + "(" + data.getRegion() + ")", panel.scaleFactor*17, null, patch);
        button.ignoreAnchorPointForPosition(false);
        button.setAnchorPoint(0.5f, 0.5f);

        // Row height is the button's height plus the list's top and bottom padding. The button's
        // center sits half its width past paddingLeft, so its left edge starts at paddingLeft.
        container.setSize(getWidth(), button.getHeight()+paddingBottom+paddingTop);
        button.setPosition(button.getWidth() / 2.0F + paddingLeft, container.getHeight() / 2.0F);
        // Passes the full row width, and paddingLeft as the offset, so the pressed node is laid
        // out across the whole row rather than only the button.
        button.layoutSecondaryLabel(getWidth(), button.getHeight(), paddingLeft);

        container.addChild(button);

        return container;
    }
}
