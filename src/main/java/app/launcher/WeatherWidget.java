/*
 * Home-screen weather widget that shows today's weather and a forecast strip on the front of a
 * flippable card, and a week view on the back. Five forecast entries are cached in shared
 * preferences and refilled from weather and city JSON. A stale cache or an unknown city triggers a
 * new request or a location lookup. Flip tweens started by settleFlip, swingFlip and flipAnimation
 * report their values through onValueChanged, which rotates, moves and fades the two faces.
 * attachToPanel lifts the widget into a full-screen WeatherPanel in world space, and
 * detachFromPanel returns it to its saved parent, anchor and position.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.evvavo.launcher.framework.widget.HSSmartWidgetAsserts;
import com.evvavo.launcher.framework.widget.HSSmartWidgetRemoteView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherWidget extends HSSmartWidgetRemoteView implements PropertyListener {
	TouchLayer frontFace;
	TouchLayer backFace;
	private ClockWidget forecastBar;
	private WeatherItem currentWeather;
	boolean animating;
	/**
	 * 1 while the front face is shown and 2 for the back, as applyFlipTween, flipAnimation and
	 * setTouchTarget read it; initLayers sets 1.
	 */
	int flipState;
	/**
	 * Sign of the rotation in applyFlipTween: 1 turns through negative angles and -1 through
	 * positive ones. Any other value applies no flip transform.
	 */
	int flipDirection;
	private TouchLayer flipBody;
	TouchUtils.VelocityTracker camera;
	float tiltAmount;
	float tweenStart;
	float tweenEnd;
	float tweenDelta;
	/**
	 * Static, so all widgets share it, and each initLayers overwrites it with its own flipBody
	 * width divided by 10.
	 */
	private static float flipDepth;
	protected float scaleFactor;
	protected float unitSize;
	protected float cardSpacing;
	private final String prefsName = "weatherWidgetPreference";
	private final String cityNameKey = "city_name_key";
	String cityName;
	Context context;
	/**
	 * Filled with five entries by the constructor. Index 0 is today and drives the front view, and
	 * loading and parsing write into these same objects.
	 */
	private ArrayList<WeatherInfo> forecasts = new ArrayList<WeatherInfo>();
	boolean swipeLocked;
	boolean gestureLocked;
	private HSSmartWidgetAsserts asserts;
	WeatherPanel weatherPanel;
	private TouchLayer infoLayer;
	private WeatherWeekView backPanel;
	/**
	 * Together with savedX, savedY and the saved anchor, this lets detachFromPanel put the widget
	 * back where attachToPanel found it.
	 */
	private Node originalParent = null;
	float savedX = 0;
	float savedY = 0;
	private float savedAnchorX = 0;
	private float savedAnchorY = 0;
	float anchorOffsetX;
	/**
	 * Guards detachFromPanel; it starts true and detachFromPanel clears it.
	 */
	boolean attached = true;
	protected int panelState = 0;
	float tweenScale;
	ResponseCallback gestureHandler;
	private TextCallback weatherCallback;
	private GestureHandler touchGesture;
	public HSSmartWidgetAsserts getAsserts() {
		return asserts;
	}
	
	/**
	 * Order matters. context must be set before loadForecasts reads preferences, the five entries
	 * must exist before loadForecasts indexes 0..4, and initLayers must follow so the front view
	 * binds the loaded data.
	 */
	public WeatherWidget(float width, float height, HSSmartWidgetAsserts asserts) {
		gestureHandler = new CityQueryCallback(this);
		weatherCallback = new SearchResultCallback(this);
		touchGesture = new SwipeTouchListener(this);
		
		enableTouch();
		setSize(width, height);
		this.asserts = asserts;

		context = (Context) AppContext.contextHolder.getContext();

		for (int idx = 0; idx < 5; ++idx)
			forecasts.add(new WeatherInfo());

		loadForecasts();
		initLayers(width, height);
		cityName = loadCityName();
		String unknownStr = context.getResources().getString(
				com.evvavo.launcher.venus.R.string.unknown);

		// The localized unknown string is also the default when no city is saved, so a first run
		// starts a location lookup.
		if (cityName.equals(unknownStr)) {
			loadLocation();
		}
	}
	
	public int getFlipState() {
		return this.flipState;
	}

	/**
	 * Returns flipBody, the container of both faces, not frontFace; the panel layout and the
	 * outside-touch box use its height.
	 */
	public TouchLayer getFrontFace() {
		return this.flipBody;
	}

	/**
	 * Valid indexes are 0..4; any other index makes the list throw IndexOutOfBoundsException.
	 */
	public WeatherInfo getForecast(int index) {
		return this.forecasts.get(index);
	}

	@Override
	public void updateWidgetSize(float width, float height) {
	}

	/**
	 * Relies on the lenient Calendar to roll over, so day 30 of a 31-day month plus 5 becomes day
	 * 4 of the next month.
	 */
	public static Date addDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + days);

		return cal.getTime();
	}

	public void openPanel() {
		weatherPanel.open(this);
	}
	
	// the cached forecast counts as stale after eight days
	private boolean isForecastStale() {
		long staleThreshold = 24 * 60 * 60 * 1000 * 8L;
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// Only entry 0 is checked. resetForecasts sets its updateTime to 0, so after a reset this
		// always reports stale.
		return (currentTime - forecasts.get(0).updateTime) >= staleThreshold;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// A stale cache refetches for the stored city, and requestWeather falls back to a location
		// lookup when the name is empty.
		if (isForecastStale())
			requestWeather(cityName);
	}

	/**
	 * Builds flipBody at 80% by 60% of the widget, centred. For example, 400x300 gives 320x180 at
	 * (40, 60) and a flipDepth of 32.
	 */
	@SuppressLint("SimpleDateFormat")
	private void initLayers(float width, float height) {
		flipBody = new TouchLayer();
		flipBody.setSize(width * 0.80f, height * 0.6f);
		float centerDX = (width - flipBody.getWidth()) / 2;
		float centerDY = (height - flipBody.getHeight()) / 2;
		flipBody.setPosition(centerDX, centerDY);
		flipBody.enableTouch();
		addChild(flipBody);
		
		unitSize = AppContext.graphics.getDensity();
		scaleFactor = AppContext.graphics.getDensity();
		flipDepth = flipBody.getWidth() / 10;
		tiltAmount = scaleFactor * 100;
		camera = new TouchUtils.VelocityTracker();
		frontFace = new TouchLayer();
		frontFace.setSize(flipBody.getSize());
		frontFace.setZ(0);
		frontFace.enableTouch();
		flipBody.addChild(frontFace);

		backFace = new TouchLayer();
		backFace.setSize(flipBody.getSize());
		// The back face starts turned -180 degrees, pushed back by flipDepth and fully
		// transparent, so only the front shows until a flip.
		backFace.rotateXVisual3D(-180);
		backFace.translateVisual3D(0, 0, flipDepth);
		backFace.setOpacity(0);
		flipBody.addChild(backFace);

		infoLayer = new TouchLayer();
		infoLayer.enableTouch();
		updateCurrentInfo();
		updateForecastInfo();
		initBackInfo();
		// Both views must exist by now; the info layer is as wide as the two side by side and sits
		// at flipBody's centre.
		int contentWidth = (int) (currentWeather.getWidth() + forecastBar.getWidth());
		infoLayer.setSize(contentWidth, flipBody.getHeight());
		infoLayer.ignoreAnchorPointForPosition(false);
		infoLayer.setPosition(flipBody.getWidth() / 2, flipBody.getHeight() / 2);
		frontFace.addChild(infoLayer);
		setOnGestureListener(touchGesture);
		flipState = 1;
	}
	
	public void refreshInfoLayer()
	{
		// Does nothing before initLayers has created the info layer. After that it rebinds today's
		// entry, relays the forecast bar and resizes to the new combined width.
		if(infoLayer != null)
		{
			updateCurrentInfo();
			updateForecastInfo();
			int contentWidth = (int) (currentWeather.getWidth() + forecastBar.getWidth());
			infoLayer.setSize(contentWidth,  flipBody.getHeight());
		}
	}
	// -274 stands for an unknown temperature
	public String formatTemp(int tempVal) {
		// Any other value prints as it is, so 21 gives "21℃" and -5 gives "-5℃".
		if (tempVal == -274)
			return "--℃";
		else
			return tempVal + "℃";
	}

	/**
	 * As delta goes from 0 to 1 the face moves from z = flipDepth to 0; delta 0.25 with flipDepth
	 * 32 gives z 24.
	 */
	private void applyFrontTween(float delta) {
		float translationZ = flipDepth - flipDepth * delta;
		frontFace.disableTransformVisual3D();
		frontFace.translateVisual3D(0, 0, translationZ);
	}

	private void applyBackTween(float delta) {
		float translationZ = flipDepth - flipDepth * delta;
		backFace.disableTransformVisual3D();
		backFace.translateVisual3D(0, 0, translationZ);
	}

	/**
	 * Direction 1 from state 1 at delta 0.5 turns the front face to -90 degrees at opacity 0.5 and
	 * the back to -270 at 0.5; at delta 1 the back reaches -360, fully opaque. From state 2 the
	 * two faces swap roles, and direction -1 mirrors the angles. Both faces are made visible
	 * first, even when no branch matches.
	 */
	protected void applyFlipTween(float delta) {
		float translationZ = flipDepth;
		frontFace.setVisible(true);
		backFace.setVisible(true);
		
		if (flipDirection == 1) {
			if (flipState == 1) {
				frontFace.disableTransformVisual3D();
				frontFace.rotateXVisual3D(-180 * delta);
				frontFace.translateVisual3D(0, 0, translationZ);
				frontFace.setOpacity(1 - delta);
				
				backFace.disableTransformVisual3D();
				backFace.rotateXVisual3D(-180 * (1 + delta));
				backFace.translateVisual3D(0, 0, translationZ);
				backFace.setOpacity(delta);
			} else if (flipState == 2) {
				frontFace.disableTransformVisual3D();
				frontFace.rotateXVisual3D(-180 * (1 + delta));
				frontFace.translateVisual3D(0, 0, translationZ);
				frontFace.setOpacity(delta);
				
				backFace.disableTransformVisual3D();
				backFace.rotateXVisual3D(-180 * delta);
				backFace.translateVisual3D(0, 0, translationZ);
				backFace.setOpacity(1 - delta);
			}

		} else if (flipDirection == -1) {
			if (flipState == 1) {
				frontFace.disableTransformVisual3D();
				frontFace.rotateXVisual3D(180 * delta);
				frontFace.translateVisual3D(0, 0, translationZ);
				frontFace.setOpacity(1 - delta);
				
				backFace.disableTransformVisual3D();
				backFace.rotateXVisual3D(180 * (1 + delta));
				backFace.translateVisual3D(0, 0, translationZ);
				backFace.setOpacity(delta);
			} else if (flipState == 2) {
				frontFace.disableTransformVisual3D();
				frontFace.rotateXVisual3D(180 * (1 + delta));
				frontFace.translateVisual3D(0, 0, translationZ);
				frontFace.setOpacity(delta);
				
				backFace.disableTransformVisual3D();
				backFace.rotateXVisual3D(180 * delta);
				backFace.translateVisual3D(0, 0, translationZ);
				backFace.setOpacity(1 - delta);
			}
		}
	}
	
	@Override
	public void onValueChanged(float value, String pKey, Object pTarget) {
		 // flipAnimation sends the front and back keys. Every other key, including the empty key
		 // from settleFlip and swingFlip, drives the full flip.
		 if (pKey.equals("front_screen_tween_key")) {
			applyFrontTween(value);
		} else if (pKey.equals("back_screen_tween_key")) {
			applyBackTween(value);
		} else {
			applyFlipTween(value);
		}
	}

	/**
	 * Moves whichever face flipState marks as shown from flipDepth to 0 over 0.1 s; stopping that
	 * face's actions first restarts the tween instead of stacking it.
	 */
	final void flipAnimation() {
		if (flipState == 1) {
			PropertyTween frontTweenAction = PropertyTween.create(0.1f, "front_screen_tween_key", null, 0.0f, 1.0f, this);
			frontTweenAction.addListener(new FrontFaceShownListener(this));
			frontFace.stopAllActions();
			frontFace.runAction(frontTweenAction);
		} else {
			PropertyTween backTweenAction = PropertyTween.create(0.1f, "back_screen_tween_key", null, 0.0f, 1.0f, this);
			backTweenAction.addListener(new BackFaceShownListener(this));
			backFace.stopAllActions();
			backFace.runAction(backTweenAction);
		}
	}

	/**
	 * Releases the animation and swipe locks, then springs the flip to the nearer end over 0.8 s.
	 * For example, progress 0.62 tweens to 1 with FlipToggleListener, and 0.3 returns to 0 with
	 * FlipFinishListener.
	 */
	final void settleFlip(float progress) {
		animating = false;
		swipeLocked = false;
		gestureLocked = false;
		if (progress >= 0.5D) {
			PropertyTween flipAction = PropertyTween.create(0.8f, "", null, progress, 1f, this);
			ElasticEaseOut easeElastic = ElasticEaseOut.create(flipAction);
			flipAction.addListener(new FlipToggleListener(this));
			stopAllActions();
			runAction(easeElastic);
		} else {
			PropertyTween flipAction = PropertyTween.create(0.8f, "", null, progress, 0f, this);
			ElasticEaseOut easeElastic = ElasticEaseOut.create(flipAction);
			flipAction.addListener(new FlipFinishListener(this));
			stopAllActions();
			runAction(easeElastic);
		}
	}

	final void swingFlip(float tweenValue) {
		animating = false;
		swipeLocked = false;
		gestureLocked = false;
		// Unlike settleFlip, this always tweens toward 1, over 2.5 s, and its listener sits on the
		// easing wrapper.
		PropertyTween flipTween = PropertyTween.create(2.5f, "", null, tweenValue, 1f, this);
		ElasticEaseOut easeElastic = ElasticEaseOut.create(flipTween);
		easeElastic.addListener(new FlipToggleSecondListener(this));
		stopAllActions();
		runAction(easeElastic);
	}

	/**
	 * 2 sends touches to the back face and 1 to the front; any other value leaves both as they
	 * are.
	 */
	void setTouchTarget(int state) {
		if (state == 2) {
			backFace.enableTouch();
			frontFace.disableTouch();
		}else if(state == 1){
			backFace.disableTouch();
			frontFace.enableTouch();
		}
	}

	/**
	 * Needs infoLayer and flipBody from initLayers. The first call creates the view at the origin;
	 * later calls only rebind it to entry 0.
	 */
	public void updateCurrentInfo() {
		if (currentWeather == null) {
			currentWeather = new WeatherItem(this, flipBody.getHeight());
			infoLayer.addChild(currentWeather);
			currentWeather.bindWeather(forecasts.get(0));
			currentWeather.setPosition(0, 0);
		}else{
			currentWeather.bindWeather(forecasts.get(0));
		}
	}

	/**
	 * Must run after updateCurrentInfo, because the bar is placed just right of the current view
	 * using that view's width.
	 */
	public void updateForecastInfo() {
		if (forecastBar == null) {
			forecastBar = new ClockWidget(this, flipBody.getHeight());
			forecastBar.setPosition(currentWeather.getWidth(), 0);
			infoLayer.addChild(forecastBar);
		}else{
			forecastBar.relayout();
			forecastBar.setPosition(currentWeather.getWidth(), 0);
		}
	}

	/**
	 * Created once; later updates go through refreshBack or refreshAll.
	 */
	public void initBackInfo() {
		if (backPanel == null) {
			backPanel = new WeatherWeekView(this);
			backFace.addChild(backPanel);
		}
	}
	
	public void loadLocation() {
		AppContext.app.postRunnable(new RefreshRunnable(this));		
	}

	/**
	 * A null or empty name falls back to a location lookup; otherwise the result arrives at
	 * weatherCallback.
	 */
	public void requestWeather(String cityName) {
		if ((cityName == null) || (cityName.length() == 0))
			loadLocation();
		else
			SdkClient.getInstance(context)
					.getWeather(cityName, "C", weatherCallback);
	}

	/**
	 * Falls back to the localized unknown string, which the constructor compares against to decide
	 * on a lookup.
	 */
	public String loadCityName() {
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);

		String nameDef = context.getResources().getString(
				com.evvavo.launcher.venus.R.string.unknown);
		String name = settings.getString(cityNameKey, nameDef);
		return name;
	}

	public void saveCityName(String cityName) {
		// Does nothing until initLayers has built the forecast bar; an empty name sets the field
		// to the localized unknown string.
		if(forecastBar != null) {
			if (cityName.length() != 0)
				this.cityName = cityName;
			else
				this.cityName = context.getResources().getString(com.evvavo.launcher.venus.R.string.unknown);
			SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
			settings.edit().putString(cityNameKey, cityName).commit();
		}
	}

	public void saveForecasts(ArrayList<WeatherInfo> paramArrayList) {
		SharedPreferences settings = context
				.getSharedPreferences(prefsName, 0);
		// A null list saves nothing. Each entry is committed on its own under keys ending in its
		// index, so index 2 uses "forecast_date_key2".
		for (int idx = 0; (paramArrayList != null)
				&& (idx < paramArrayList.size()); ++idx) {
			WeatherInfo forecast = paramArrayList.get(idx);
			// The field-to-key pairs match loadForecasts, so each value returns to the same field
			// after a reload.
			settings.edit()
					.putLong("forecast_date_key" + idx, forecast.updateTime)
					.putInt("forecast_high_temp_key" + idx, forecast.currentTemperature)
					.putInt("forecast_low_temp_key" + idx, forecast.highTemperature)
					.putInt("forecast_cur_temp_key" + idx, forecast.lowTemperature)
					.putInt("forecast_weather_id_key" + idx, forecast.weatherCode).commit();
		}
	}

	public void loadForecasts() {
		SharedPreferences settings = context
				.getSharedPreferences(prefsName, 0);
		for (int idx = 0; idx < 5; ++idx) {
			WeatherInfo forecast = forecasts.get(idx);
			// Missing keys read as -274, which formatTemp shows as "--℃", and as weather code 0.
			forecast.currentTemperature = settings.getInt("forecast_high_temp_key"
					+ idx, -274);
			forecast.highTemperature = settings.getInt("forecast_low_temp_key"
					+ idx, -274);
			forecast.lowTemperature = settings.getInt("forecast_cur_temp_key"
					+ idx, -274);
			forecast.weatherCode = settings.getInt("forecast_weather_id_key"
					+ idx, 0);
			// Dates are recomputed from today, so entry idx is today plus idx days; fields 1, 2
			// and 5 are Calendar YEAR, zero-based MONTH and DAY_OF_MONTH.
			Date fcDate = addDays(new Date(), idx);
			Calendar localCalendar = Calendar.getInstance();
			localCalendar.setTime(fcDate);
			forecast.year = localCalendar.get(1);
			forecast.month = localCalendar.get(2);
			forecast.day = localCalendar.get(5);
		}
	}

	public void refreshAll() {
		// Saves the current city and forecasts before redrawing the front and back views.
		saveCityName(this.cityName);
		saveForecasts(forecasts);
		if (currentWeather != null)
			currentWeather.bindWeather(forecasts.get(0));
		if (backPanel != null)
			backPanel.updateDays(forecasts);
		refreshInfoLayer();
	}

	public void refreshBack() {
		if (backPanel != null)
			backPanel.updateDays(forecasts);
	}

	public void parseWeatherJson(String paramString) {
		try {
			// Resetting first means empty, "null" or unparsable input leaves every entry blank,
			// and a parse error partway through keeps the entries filled so far.
			resetForecasts();

			if ((paramString == null) || (paramString.length() == 0) || paramString.equals("null"))
				return;

			JSONObject json = new JSONObject(paramString);

			if (json.has("items")) {
				JSONArray items = json.getJSONArray("items");
				long now = Calendar.getInstance().getTimeInMillis();

				// At most five items are used; extra items are ignored and missing ones stay
				// reset.
				for (int idx = 0; idx < items.length() && idx < forecasts.size(); ++idx) {

					JSONObject item = items.getJSONObject(idx);

					WeatherInfo forecast = forecasts.get(idx);

					int weatherId = item.getInt("code");
					int tempHigh = item.getInt("high");
					int tempLow = item.getInt("low");

					forecast.description = cityName;
					// The item's "high" goes into currentTemperature and its "low" into
					// highTemperature.
					forecast.currentTemperature = tempHigh;
					forecast.highTemperature = tempLow;
					
					// Entry idx is stamped idx days after now, so idx 2 adds 172,800,000 ms; entry
					// 0's stamp is what isForecastStale measures.
					forecast.updateTime = now + idx * 24 * 60 * 60 * 1000L;
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(forecast.updateTime);
					forecast.year = cal.get(Calendar.YEAR);
					forecast.month = cal.get(Calendar.MONTH);
					forecast.day = cal.get(Calendar.DAY_OF_MONTH);

					forecast.weatherCode = WeatherInfo.getIconType(weatherId);
				}
			}

			if (json.has("temp")) {
				// The top-level "temp" fills only entry 0's lowTemperature.
				int temperature = json.getInt("temp");
				this.forecasts.get(0).lowTemperature = temperature;
			}

			AppContext.app
					.log("JSONObject", "prase");
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	/**
	 * Gives every entry today's date, an empty description, code 0, the -274 unknown temperature
	 * and updateTime 0.
	 */
	public void resetForecasts() {

		for (WeatherInfo forecast : forecasts) {
			Calendar cal = Calendar.getInstance();
			forecast.year = cal.get(Calendar.YEAR);
			forecast.month = cal.get(Calendar.MONTH);
			forecast.day = cal.get(Calendar.DAY_OF_MONTH);
			forecast.description = "";
			forecast.weatherCode = 0;
			forecast.currentTemperature = -274;
			forecast.highTemperature = -274;
			forecast.lowTemperature = -274;
			forecast.updateTime = 0;
		}
	}

	public void parseCityJson(String paramString) {
		try {
			JSONObject localJSONObject = new JSONObject(paramString);
			// The city is taken only when "province" is absent and "city" is present; otherwise,
			// or on a parse error, cityName keeps its old value.
			if ((!localJSONObject.has("province"))
					&& (localJSONObject.has("city")))
				this.cityName = localJSONObject.getString("city");

			AppContext.app
					.log("JSONObject", "prase");
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}
	
	public void attachToPanel()
	{
		// Created on first use and reused by later attaches.
		if(weatherPanel == null)
			weatherPanel = new WeatherPanel(this);
		this.savedX = this.getX();
		this.savedY = this.getY();
		this.savedAnchorX = this.getAnchorPointX();
		this.savedAnchorY = this.getAnchorPointY();
		// The widget must have a parent. Its world position is computed and the parent remembered
		// before removeFromParent detaches it.
		Node parent = this.getParent();
		float[] worldXY = parent.convertToWorldSpace(savedX, savedY);
		this.originalParent = this.getParent();
		this.removeFromParent();
		this.setPosition(worldXY[0], worldXY[1]);
		this.setAnchorPoint(0.5f, 0.5f);
		// Z order -1 places the widget below the panel's content and detail views.
		weatherPanel.addChild(this, -1);
		animateToPanel(worldXY[0]);
	}
	
	public void animateToPanel(float fromX)
	{
		panelState = 1;
		HomeScene homeScene = (HomeScene)UIStage.getInstance().getCurrentScene();
		homeScene.getMainScreen().animatePickerOpen(0.65f, 0f, 0f, weatherPanel.getWidth(), weatherPanel.getHeight(), new AddLayerRunnable(this));
		
		// For example, a content view 300 high, screen height 800 and panelOffset 30 give a target
		// y of 150 + 400 + 30 = 580, with x unchanged.
		float offset = weatherPanel.getContentView().getHeight() / 2.0f + AppContext.graphics.getHeight() / 2 + WeatherPanel.panelOffset;
		float toY = offset ;
		MoveToAction moveToAction = MoveToAction.to(0.30f, fromX, toY);
		BackEaseOut elasticity = BackEaseOut.create(moveToAction);
		moveToAction.addListener(new PositionAction(this, fromX, toY));
		stopAllActions();
		runAction(elasticity);
	}
	
	public void detachFromPanel()
	{
		// Returns at once unless attached is true, then clears it, so a repeat call does not close
		// the picker or remove the panel twice.
		if(!attached)
			return;
		attached = false;
		HomeScene homeScene = (HomeScene)UIStage.getInstance().getCurrentScene();
		homeScene.getMainScreen().animatePickerClose(0.65f);
		homeScene.removeChild(this.weatherPanel);
		this.removeFromParent();
		this.setAnchorPoint(savedAnchorX, savedAnchorY);
		float x = this.getX();
		float y = this.getY();
		// Needs originalParent from attachToPanel. The current position is mapped into that
		// parent's space so the widget reappears in place, then slides to savedX, savedY over 0.3
		// s.
		float[] nodeXY = originalParent.convertToNodeSpace(x, y);
		this.setPosition(nodeXY[0], nodeXY[1]);
		originalParent.addChild(this);
		MoveToAction moveToAction = MoveToAction.to(0.30f, savedX, savedY);
		moveToAction.addListener(new ResetPositionAction(this));
		stopAllActions();
		runAction(moveToAction);
	}
}
