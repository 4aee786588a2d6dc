/*
 * Builds grid cells for city entries. Each cell is a centered, touchable PaddedLabelButton that
 * shows the city name, uses the nine-patch city background as its pressed-state node, and carries
 * the entry as its user object so touch handlers can recover it.
 */
package app.launcher;

public class CityButtonFactory extends GridList<CityEntry> {
    public static final float CELL_WIDTH = (AppContext.graphics.getDensity() * 10);
    public static final float CELL_HEIGHT = (AppContext.graphics.getDensity() * 10);

    private static final float PADDING_H = AppContext.graphics.getDensity() * 5;
    private static final float PADDING_V = AppContext.graphics.getDensity() * 5;
    private static final float MARGIN_H = AppContext.graphics.getDensity() * 6;
    private static final float MARGIN_V = AppContext.graphics.getDensity() * 6;

    private WeatherWidget panel;
    private float width4;

    /**
     * width4 is not used as a layout width here: createItemView passes it as each button's font
     * size, while paddingH and paddingV go to the grid.
     */
    public CityButtonFactory(WeatherWidget p, float width4, float paddingH, float paddingV) {
        super(paddingH, paddingV);

        panel = p;
        this.width4 = width4;
    }

    @Override
    protected TouchLayer createItemView(CityEntry data, int len) {
        String n = data.getName();

        ManagedTexture cityBg = panel.getAsserts().getTexture("weather_city_bg");
        NinePatchSprite patch = new NinePatchSprite(cityBg,10,10,10,10);
        // Names longer than 10 characters keep their first 9 and gain "...", so an 11-character
        // name becomes 12 characters; a null name passes through unchanged.
        if (n != null && n.length() > 10) {
            n = n.substring(0, 9) + "...";
        }
        PaddedLabelButton button = new PaddedLabelButton(n, width4, null, patch);
        // The arguments run top, left, right, bottom, so the text gets 5 density units above and
        // to the left and 6 to the right and below.
        button.setPadding(PADDING_H,PADDING_V,MARGIN_H,MARGIN_V);
        button.setUserObject(data);
        button.enableTouch();
        button.ignoreAnchorPointForPosition(false);
        button.setAnchorPoint(0.5f, 0.5f);
        return button;
    }
}
