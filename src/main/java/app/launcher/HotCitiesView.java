/*
 * Touch layer that shows a search bar above a scrollable grid of hot cities. The grid is filled
 * from the "weather_hotcity" asset dictionary, filtered by whether the device language is Chinese.
 * An auto-location entry always comes first. Grid taps go to GridCityClickListener, which reaches
 * the widget through the package-visible scene field.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HotCitiesView extends TouchLayer {
	/**
	 * All four margins are density-scaled. Padding and spacing become the grid's horizontal and
	 * vertical spacing.
	 */
	public static final float CITY_PADDING = AppContext.graphics.getDensity() * 10.0f;
	public static final float CITY_SPACING = AppContext.graphics.getDensity() * 10.0f;
	public static final float CONTENT_TOP_MARGIN = AppContext.graphics.getDensity() * 16.0f;
	public static final float CONTENT_BOTTOM_MARGIN = AppContext.graphics.getDensity() * 16.0f;

	/**
	 * This is initialized here so that loadHotCities, which runs in the constructor, has a list to
	 * append to.
	 */
	private List<CityEntry> cities = new ArrayList<CityEntry>();
	/**
	 * Package-visible because GridCityClickListener calls the widget's location and weather
	 * methods through it.
	 */
	WeatherWidget scene;
	private CityButtonFactory gridView;
	private SearchBarBase searchBar;

	public HotCitiesView(WeatherWidget scenep, WeatherPanel hostp) {
		final float scaleFactor = AppContext.graphics.getDensity();
		enableTouch();

		scene = scenep;
		// scene must already be assigned here, because loadHotCities reads assets through it. The
		// list returned is the one created by the field initializer, now filled.
		cities = loadHotCities();
		// The grid fills 80% of the screen height minus the front face. For example, a screen 1000
		// high with a 200-high face gives a grid 600 high.
		gridView = new CityButtonFactory(scenep, 18.0f * scaleFactor, scenep.getWidth(),
				AppContext.graphics.getHeight() * 0.8f - scenep.getFrontFace().getHeight());
		gridView.setSpacingX(CITY_PADDING);
		gridView.setSpacingY(CITY_SPACING);
		gridView.setItemClickListener(new GridCityClickListener(this));
		gridView.setItems(cities);
		gridView.ignoreAnchorPointForPosition(false);
		gridView.setAnchorPoint(0.5f, 0.5f);
		// The grid is centred at half its height minus half the top margin. With a 600 grid and
		// density 2 (margin 32), the centre is at 284, so the grid sits 16 below the view's
		// origin.
		gridView.setPosition(getWidth() / 2.0f, gridView.getHeight() / 2.0f
				- CONTENT_TOP_MARGIN / 2.0f);
		addChild(gridView);
		searchBar = new SearchBarBase(scenep, hostp);
		searchBar.ignoreAnchorPointForPosition(false);
		searchBar.setAnchorPoint(0.5f, 0.5f);
		// The search bar is centred half its own height above the grid height, so its bottom edge
		// meets the grid's top. With a 600 grid and a 60 bar, the centre is at 630.
		searchBar.setPosition(getWidth() / 2.0f, searchBar.getHeight() / 2.0f + gridView.getHeight());
		addChild(searchBar);
		// The view's height is grid plus bar, for example 600 + 60 = 660.
		setHeight(gridView.getHeight() + searchBar.getHeight());
	}

	public SearchBarBase getSearchBar() {
		return searchBar;
	}

	private List<CityEntry> loadHotCities() {
		// If the dictionary is missing, the list is returned without even the auto-location entry.
		PropertyList hotCityList = scene.getAsserts().getDictionary("weather_hotcity");
		boolean isChina = false;
		if (cities == null || hotCityList == null) {
			return cities;
		}
		// Only the language code counts, so any region variant of "zh" selects the Chinese
		// entries.
		String currentLanguage = Locale.getDefault().getLanguage();
		if (currentLanguage.equalsIgnoreCase("zh")) {
			isChina = true;
		} else {
			isChina = false;
		}
		// The auto-location entry is added before any listed city, so it is always the grid's
		// first cell. Its "-81" condition is what the click handlers test for.
		CityEntry entry = new CityEntry();
		entry.setName(scene.getAsserts().getString("auto_location"));
		entry.setCondition("-81");
		cities.add(entry);

		@SuppressWarnings("unchecked")
		ArrayList<Object> citylist = (ArrayList<Object>) hotCityList.getValue("city_list");
		for (Object object : citylist) {
			// Blank strings in city_list are skipped.
			String citystr = object.toString();
			if (citystr.length() == 0) {
				continue;
			}
			// Each entry is '#'-separated as name, language tag, region, temperature and
			// condition. For example, "A#zh#B#C#D" is kept only when the device language is zh.
			String[] data = citystr.split("#");
			// only keep entries of the current language
			if (isChina && data[1].equalsIgnoreCase("zh") ||
					!isChina && !data[1].equalsIgnoreCase("zh")) {
				entry = new CityEntry();
				entry.setName(data[0]);
				entry.setAlias(data[1]);
				entry.setRegion(data[2]);
				entry.setTemperature(data[3]);
				entry.setCondition(data[4]);
				cities.add(entry);
			}
		}
		return cities;
	}
}
