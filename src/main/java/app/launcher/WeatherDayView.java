/*
 * Builds one column of the weekly weather strip from a WeatherInfo. The column shows a weekday
 * name at the top, the current temperature below it, an icon in the middle and the high
 * temperature at the bottom. The constructor sizes the column from the stage's front face and
 * places every label from the stage's scale factor and the label heights. updateForecast later
 * swaps only the texts and the texture, so the layout from construction stays as it is. Sizes,
 * fonts, texts and textures all come from the shared WeatherWidget stage.
 */
package app.launcher;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Represents each day's weather view. all days' weather are stored in {@link WeatherWeekView}
 */
public class WeatherDayView extends TouchLayer {

	private Sprite weatherIcon;
	private TextLabel weatherLabel;
	private TextLabel temperatureLabel;
	private TextLabel dateLabel;
	private TextLabel.LabelStyle labelStyle;

	private WeatherInfo forecast;
	private WeatherWidget stage;

	private static final int highlightColor = Color2.rgba8888(0.902f, 0.592f, 0.059f, 1f);
	private static final int accentColor = Color2.rgba8888(0.247f, 0.682f, 0.914f, 1f);

	public WeatherDayView(WeatherWidget stage, WeatherInfo forecast) {
		this.stage = stage;
		this.forecast = forecast;

		// Each column is one fifth of the front face's width, which matches the five columns that
		// WeatherWeekView places side by side.
		setSize(stage.getFrontFace().getWidth() / 5, stage.getFrontFace().getHeight());

		// margin between labels
		final float margin = stage.scaleFactor * 5;

		// This must run after stage is assigned, because it reads stage.scaleFactor. It must also
		// run before any setAlignment call below, since those read labelStyle.
		initLabelStyle();

		dateLabel = new TextLabel();
		dateLabel.setAlignment(labelStyle);
		dateLabel.setFontSize(stage.scaleFactor * 15);
		dateLabel.setText2(getWeekdayName(forecast.year, forecast.month, forecast.day));
		// The date sits one margin below the top edge. For example, with scaleFactor 2 the margin
		// is 10, so in a column 200 high with a date label 30 high, y = 200 - 15 - 10 = 175.
		dateLabel.setPosition(getWidth() / 2, getHeight() - dateLabel.getHeight() / 2 - margin);
		addChild(dateLabel);

		weatherLabel = new TextLabel();
		weatherLabel.setAlignment(labelStyle);
		weatherLabel.setFontSize(stage.scaleFactor * 13);
		weatherLabel.setOutlineColor(new Color2(highlightColor));
		weatherLabel.setText2(stage.formatTemp(forecast.currentTemperature));
		// This row stacks directly under the date label with a second margin between them, so its
		// y depends on the date label's height as measured after its text was set.
		weatherLabel.setPosition(getWidth() / 2, getHeight() - dateLabel.getHeight() - weatherLabel.getHeight() / 2 - 2 * margin);
		addChild(weatherLabel);

		temperatureLabel = new TextLabel();
		temperatureLabel.setAlignment(labelStyle);
		temperatureLabel.setFontSize(stage.scaleFactor * 13);
		temperatureLabel.setOutlineColor(new Color2(accentColor));
		temperatureLabel.setText2(stage.formatTemp(forecast.highTemperature));
		// This label is anchored from the bottom edge, at half its own height plus one margin, no
		// matter how tall the column is.
		temperatureLabel.setPosition(getWidth() / 2, temperatureLabel.getHeight() / 2 + margin);
		addChild(temperatureLabel);

		weatherIcon = new Sprite(getWeatherTexture(forecast.weatherCode));
		// The icon is square, with both sides at 65% of the column width, so it scales with the
		// width and not with the height.
		weatherIcon.setSize(getWidth() * 0.65f, getWidth() * 0.65f);

		// The y value is half of the height left over once the date label's height is removed.
		weatherIcon.setPosition(getWidth() / 2, (getHeight() - dateLabel.getHeight()) / 2);
		addChild(weatherIcon);
	}

	/**
	 * All references are cleared here, so updateForecast must not be called after dispose. The
	 * labels it writes to would then be null.
	 */
	@Override
	public void dispose() {
		super.dispose();
		stage = null;
		forecast = null;
		weatherIcon = null;
		weatherLabel = null;
		temperatureLabel = null;
		dateLabel = null;
		labelStyle = null;
	}

	/**
	 * Get weekday's name, or the localized "today" text if the date is today.
	 * 
	 * @param year
	 *            the year number
	 * @param monthOfYear
	 *            the month number from 0 to 11.
	 * @param day
	 *            the day of month, starting at 1.
	 * @return the localized weekday name
	 */
	public String getWeekdayName(int year, int monthOfYear, int day) {
		// The format object is used only to reach its localized weekday symbols.
		SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateFormat((Context) AppContext.contextHolder.getContext());
		Calendar cal = Calendar.getInstance();

		// Calendar.MONTH is zero-based, which matches the monthOfYear convention of this method,
		// so the three fields can be compared directly.
		int currentYear = cal.get(Calendar.YEAR), currentMonthOfYear = cal.get(Calendar.MONTH), currentDay = cal.get(Calendar.DAY_OF_MONTH);

		String dowName;

		if (currentYear == year && currentMonthOfYear == monthOfYear && currentDay == day) {
			// is today
			dowName = stage.getAsserts().getString("today");
		} else {
			// The calendar that was just read for today is reused. Calendar is lenient by default,
			// so an out-of-range day rolls over; for example, day 32 of month 0 becomes day 1 of
			// month 1.
			cal.set(year, monthOfYear, day);
			dateFormat.setCalendar(cal);

			int dow = cal.get(Calendar.DAY_OF_WEEK);
			// getShortWeekdays is indexed directly by the DAY_OF_WEEK constant, which runs from 1
			// to 7, so slot 0 of the array is never read here.
			dowName = dateFormat.getDateFormatSymbols().getShortWeekdays()[dow];
		}
		return dowName;
	}

	/**
	 * Get corresponding texture for weather code; unknown codes map to the "no data" icon.
	 */
	public ManagedTexture getWeatherTexture(int weatherCode) {

		String textureName = null;

		// Code 0, and any value outside 1 to 7 such as 9 or -1, falls to the default and gets the
		// no-data icon.
		switch (weatherCode) {
		case 0:
		default:
			textureName = "weather_icon_no_data";
			break;
		case 1:
			textureName = "weather_icon_sunny";
			break;
		case 2:
			textureName = "weather_icon_overcast";
			break;
		case 3:
			textureName = "weather_icon_cloudy";
			break;
		case 4:
			textureName = "weather_icon_snowy";
			break;
		case 5:
			textureName = "weather_icon_rainy";
			break;
		case 6:
			textureName = "weather_icon_mist";
			break;
		case 7:
			textureName = "weather_icon_thunderstorm";
			break;
		}

		// The texture is looked up by name in the stage's assets, so each name above must exist
		// there.
		return stage.getAsserts().getTexture(textureName);
	}

	/**
	 * Only the content changes here. Label positions were fixed in the constructor from the
	 * heights measured at that time, and they are not recomputed.
	 */
	public void updateForecast(WeatherInfo forecast) {
		if (this.weatherIcon != null) {
			this.weatherIcon.setTexture(getWeatherTexture(forecast.weatherCode));
		}
		this.weatherLabel.setText2(stage.formatTemp(forecast.currentTemperature));
		this.temperatureLabel.setText2(stage.formatTemp(forecast.highTemperature));
		this.dateLabel.setText2(getWeekdayName(forecast.year, forecast.month, forecast.day));
	}

	/**
	 * This method is called from the constructor, so an override runs before a subclass's own
	 * fields are initialized. An override must still leave labelStyle set.
	 */
	protected void initLabelStyle() {
		// init labelStyle
		labelStyle = new TextLabel.LabelStyle();
		labelStyle.fontName = "sans-serif-condensed";
		labelStyle.fontSize = 15 * stage.scaleFactor;
		labelStyle.horizontalAlign = TextRenderer.HorizontalAlign.CENTER;
		labelStyle.verticalAlign = TextRenderer.VerticalAlign.TOP;
		labelStyle.shadow.enabled = true;
		labelStyle.shadow.outlineR = 0f;
		labelStyle.shadow.outlineG = 2f;
		labelStyle.shadow.outlineWidth = 3f;
		labelStyle.shadow.lineWidth = 0.5f;
		labelStyle.outline.enabled = true;
		labelStyle.outline.color.set(Color2.BLACK);
		labelStyle.outline.opacity = 0.6f;
		labelStyle.boxSize.set(0, 0);

	}
}
