/*
 * Full-screen city search view: a search bar under a header, a divider, and a scrollable list of
 * matching cities. Each text change sends the current text to SdkClient.prefetch with this view as
 * the callback. deliver then posts ParseCitiesTask, which replaces the list's items. Choosing a
 * list entry either triggers auto-location or saves the city and requests its weather; the panel
 * content is then collapsed.
 */
package app.launcher;

import android.content.Context;

public class WeatherFullView extends TouchLayer implements EditableLabel.EditListener, VerticalList.ListItemClickListener, ResponseCallback {
	/**
	 * At density 2, the header is 80 high and both margins are 20.
	 */
	public static final float HEADER_HEIGHT = AppContext.graphics.getDensity() * 40.0f;
	private static final float MARGIN_X = AppContext.graphics.getDensity() * 10.0f;
	private static final float MARGIN_Y = AppContext.graphics.getDensity() * 10.0f;
	private WeatherWidget scene;
	private WeatherPanel host;
	private Context context;
	CitySearchBar searchBar;
	private NinePatchSprite divider;
	CityNameItemFactory cityList;

	public WeatherFullView(WeatherWidget scenep, WeatherPanel hostp) {
		scene = scenep;
		host = hostp;
		// This Android context is needed only to obtain the SdkClient instance in onTextChanged.
		context = (Context) AppContext.contextHolder.getContext();

		enableTouch();
		setSize(AppContext.graphics.getWidth(), AppContext.graphics.getHeight());
		searchBar = new CitySearchBar(scenep, hostp, this);
		searchBar.ignoreAnchorPointForPosition(false);
		searchBar.setAnchorPoint(0.5f, 0.5f);
		// On a 1920-high screen at density 2, a 60-high bar is centred at 1920 - 30 - 80 = 1810.
		// Its bottom edge is therefore at 1780.
		searchBar.setPosition(getWidth() / 2.0f,
				getHeight() - searchBar.getHeight() / 2.0f - HEADER_HEIGHT);
		ManagedTexture dividerTex = scenep.getAsserts().getTexture("weather_divide_line");
		divider = new NinePatchSprite(dividerTex, 1, 1, 1, 1);
		divider.setOpacity(0.3f);
		divider.setAnchorPoint(0.5f, 0.5f);
		divider.setSize(getWidth() - MARGIN_Y * 2.0f, 2);
		addChild(divider);
		// The list takes the height left after bar, header and one margin. For example, 1920 - 60
		// - 80 - 20 = 1760.
		cityList = new CityNameItemFactory(scenep, getWidth(), getHeight()
				- searchBar.getHeight() - HEADER_HEIGHT - MARGIN_X);
		cityList.ignoreAnchorPointForPosition(false);
		cityList.setAnchorPoint(0.5f, 0.5f);
		// The list's centre is at 880 - 20 = 860, so its top sits at 1740.
		cityList.setPosition(getWidth() / 2.0f, cityList.getHeight() / 2.0f - MARGIN_X);
		cityList.setItemClickListener(this);
		// The divider centre is at 1760 - 40/3 ≈ 1746.7. This places it between the list top
		// (1740) and the search bar bottom (1780).
		divider.setPosition(getWidth() / 2.0f, cityList.getHeight() - MARGIN_X * 2.0f / 3.0f);
		addChild(searchBar);
		addChild(cityList);
		searchBar.setOnClickListener(new ToggleSearchOnClick(this));
		cityList.setOnClickListener(new ShowCitiesOnClick(this));
	}

	@Override
	public void setVisible(boolean state) {
		super.setVisible(state);
		if (state) {
			searchBar.getSearchText().startEditing();
		} else {
			searchBar.getSearchText().stopEditing();
			searchBar.getSearchText().setText2("");
		}
	}

	@Override
	public boolean interceptRender(EditableLabel label) {
		return false;
	}

	@Override
	public boolean denyFocusAcquire(EditableLabel label) {
		return false;
	}

	@Override
	public boolean denyFocusRelease(EditableLabel label) {
		return false;
	}

	@Override
	public boolean interceptInput(EditableLabel label, String value) {
		// Input is refused once the label is wider than the bar minus two and a half icon widths.
		// With a 680 bar and a 40 icon, the limit is 580. The text starts at x = 80, so it stops
		// 20 short of the right edge.
		if (label.getWidth() > searchBar.getWidth() - searchBar.getIcon().getWidth() * 2.5f) {
			return true;
		}
		return false;
	}

	@Override
	public boolean interceptDelete(EditableLabel label, String value) {
		return false;
	}

	@Override
	public void onTextChanged(EditableLabel label) {
		String cityName = label.getText2();
		// A lookup is sent on every text change, and results arrive through deliver.
		SdkClient.getInstance(context).prefetch(cityName, this);
	}

	@Override
	public void onItemClick(Object data) {
		AppContext.app.log("VSWeatherFullView", "onItemClick");

		if (data instanceof CityEntry) {
			CityEntry entry = (CityEntry) data;
			// "-81" marks the auto-location entry that HotCitiesView adds; search results carry no
			// condition.
			if ("-81".equals(entry.getCondition())) {
				scene.loadLocation();
			} else {
				scene.saveCityName(entry.getName());
				scene.requestWeather(entry.getName());
			}
			host.collapseContent();
			scene.refreshInfoLayer();
		}
	}

	@Override
	public void deliver(String cityName) {
		AppContext.app.postRunnable(new ParseCitiesTask(this, cityName));
	}
}
