/*
 * Lays out the five-day strip: a header band across the top, a thin line along the bottom, five
 * WeatherDayView columns placed left to right, and a vertical divider at the left edge of each
 * column plus one at the far right. The day views are kept in a list in column order, so
 * updateDays can push new forecasts to them by index.
 */
package app.launcher;

import java.util.ArrayList;

/**
 * Represents weekly weather view which shows 5 days weather. It also contains 5 {@link WeatherDayView}s
 */
public class WeatherWeekView extends TouchLayer {
	private WeatherWidget stage;
	private ArrayList<WeatherDayView> dayViews;

	public WeatherWeekView(WeatherWidget stage) {
		setSize(stage.getFrontFace().getSize());
		enableTouch();
		this.stage = stage;

		ManagedTexture texture = stage.getAsserts().getTexture("weather_date_bg");
		NinePatchSprite bg = new NinePatchSprite(texture, 6, 6, 6, 6);

		bg.setSize(getWidth(), stage.scaleFactor * 25);
		// The band is placed flush with the top edge. The dividers below are shortened by its
		// height, so they stop where the band begins.
		bg.setPosition(bg.getWidth() / 2, getHeight() - bg.getHeight() / 2);

		addChild(bg);

		texture = stage.getAsserts().getTexture("weather_divide_line");
		NinePatchSprite line = new NinePatchSprite(texture, 1, 1, 1, 1);
		line.setSize(getWidth(), stage.scaleFactor);
		line.setPosition(getWidth() / 2, line.getHeight() / 2);

		addChild(line);

		dayViews = new ArrayList<WeatherDayView>();

		// Column i starts at x = i * (width / 5); for example, a width of 500 gives columns at 0,
		// 100, 200, 300 and 400.
		for (int i = 0; i < 5; i++) {
			WeatherDayView dayView = new WeatherDayView(stage, stage.getForecast(i));
			dayView.setPosition(i * (getWidth() / 5), 0);
			addChild(dayView);

			NinePatchSprite divide = new NinePatchSprite(texture, 1, 1, 1, 1);
			divide.setSize(stage.scaleFactor, getHeight() - bg.getHeight());
			divide.setPosition(i * dayView.getWidth() + divide.getWidth() / 2, divide.getHeight() / 2);
			addChild(divide);

			// Only the last column gets a second divider, at the right edge, which closes off the
			// strip.
			if (i == 4) {
				divide = new NinePatchSprite(texture, 1, 1, 1, 1);
				divide.setSize(stage.scaleFactor, getHeight() - bg.getHeight());
				divide.setPosition(getWidth() - divide.getWidth() / 2, divide.getHeight() / 2);
				addChild(divide);
			}

			dayViews.add(dayView);
		}
	}

	/**
	 * dates must hold at least five entries, or get throws IndexOutOfBoundsException. Entry i goes
	 * to column i, and any entries after the fifth are ignored.
	 */
	public void updateDays(ArrayList<WeatherInfo> dates) {
		for (int i = 0; i < 5; i++) {
			WeatherInfo date = dates.get(i);
			dayViews.get(i).updateForecast(date);
		}
	}
}
