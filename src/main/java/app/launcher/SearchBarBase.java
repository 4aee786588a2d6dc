/*
 * Base search bar: a stretched rounded background with the search icon at its left. The bar takes
 * exactly the background's size. CitySearchBar builds on it, positioning its text relative to the
 * icon that this class exposes as protected.
 */
package app.launcher;

public class SearchBarBase extends TouchLayer {
	private WeatherWidget scene;
	private WeatherPanel host;
	protected Sprite icon;

	public SearchBarBase(WeatherWidget scenep, WeatherPanel hostp) {
		enableTouch();
		scene = scenep;
		host = hostp;
		float offset_x = 10.0f * AppContext.graphics.getDensity();
		float offset_top = 10.0f * AppContext.graphics.getDensity();
		// At density 2 the bar is 60 high, with 20 of horizontal inset.
		float barHeight = 30.0f * AppContext.graphics.getDensity();
		// first we need the asset.
		final ManagedTexture searchIcon = scene.getAsserts().getTexture("weather_search");
		final ManagedTexture bgIcon = scene.getAsserts().getTexture("weather_city_bg");
		// The texture is split with 5-pixel borders on each side, so the corners keep their size
		// when the bar stretches.
		NinePatchSprite bg = new NinePatchSprite(bgIcon, 5, 5, 5, 5);
		// The width is the host width minus both insets. For example, with host 720 at density 2
		// the width is 720 - 20 - 20 = 680.
		bg.setSize(host.getWidth() - offset_x - offset_top, barHeight);
		bg.ignoreAnchorPointForPosition(true);
		bg.setPosition(0.0f, 0.0f);
		addChild(bg);
		icon = new Sprite(searchIcon);
		icon.ignoreAnchorPointForPosition(false);
		icon.setAnchorPoint(0.5f, 0.5f);
		// The icon is centred one icon width from the left edge and halfway up the bar.
		icon.setPosition(icon.getWidth(), bg.getHeight() / 2.0f);
		addChild(icon);
		setSize(bg.getSize());
	}
}
