/*
 * Shows the current time, the date with its short weekday, and an AM/PM marker in a vertically
 * centered column next to a thin divider inside the WeatherWidget panel. Styles must exist before
 * the labels apply them, and text must be set before layout, because sizes follow the labels'
 * widths; for that reason updateTime ends with relayout. Time broadcasts are registered in
 * onResume and unregistered in onPause and dispose, and each one leads to a posted updateTime.
 * onResume also stamps the panel's five forecast slots with consecutive dates and refreshes its
 * back face. Tapping the column opens the system date settings while the panel's flip state is 1.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ClockWidget extends TouchLayer {
    private TextLabel.LabelStyle dateTextStyle;
    private TextLabel.LabelStyle timeTextStyle;

    /**
     * Built with this widget so the receiver can reach updateTime; it is registered only between
     * onResume and onPause.
     */
    private BroadcastReceiver timeTickReceiver = new TimeChangeReceiver(this);

    WeatherWidget panel;

    private float scale;
    private TouchLayer infoColumn;
    private TouchLayer timeBlock;
    private TextLabel timeLabel;
    private TextLabel dateLabel;
    private TextLabel ampmLabel;
    private NinePatchSprite dividerImage;

    public ClockWidget(WeatherWidget p, float height) {
        // Height is set first because infoColumn and the divider are centered against getHeight()
        // below.
        setHeight(height);
        enableTouch();
        panel = p;

        scale = AppContext.graphics.getDensity();

        infoColumn = new TouchLayer();
        infoColumn.enableTouch();
        addChild(infoColumn);

        timeBlock = new TouchLayer();
        timeBlock.enableTouch();
        infoColumn.addChild(timeBlock);

        // Must run after scale is set and before the applyStyle calls below; until then both style
        // fields are null.
        initStyles();

        timeLabel = new TextLabel();
        timeLabel.ignoreAnchorPointForPosition(true);
        timeLabel.applyStyle(timeTextStyle);
        timeLabel.setFontName("GeosansLight.ttf");
        timeLabel.setFontSize(scale * 70.0F);
        timeBlock.addChild(timeLabel);

        dateLabel = new TextLabel();
        dateLabel.ignoreAnchorPointForPosition(true);
        dateLabel.applyStyle(dateTextStyle);
        dateLabel.setFontSize(scale * 14.0F);
        infoColumn.addChild(dateLabel);

        ampmLabel = new TextLabel();
        ampmLabel.ignoreAnchorPointForPosition(true);
        ampmLabel.applyStyle(dateTextStyle);
        ampmLabel.setFontSize(scale * 8.0F);
        infoColumn.addChild(ampmLabel);

        ManagedTexture divider = panel.getAsserts().getTexture("weather_divide_line");
        dividerImage = new NinePatchSprite(divider,1,1,1,1);

        // Fills the labels first, so the widths used by the layout below come from real text. Its
        // relayout call already does the full layout, because every node exists by this point.
        updateTime();

        // With scale 2, margin is 10: the date sits at (4, 0), timeBlock is 140 tall and starts 10
        // past the date's far edge, and infoColumn is the date height plus 160, centered in the
        // widget.
        float margin = 5.0F * scale;
        dateLabel.setPosition(scale * 2.0F, 0.0F);
        timeBlock.setSize(Math.max(timeLabel.getWidth(), dateLabel.getWidth()), scale * 70.0F);
        timeBlock.setPosition(0.0F, dateLabel.getY() + dateLabel.getHeight() + margin);

        timeLabel.setPosition(0.0F, (timeBlock.getHeight() - timeLabel.getHeight())/2);
        // Places AM/PM just right of the time text, with y plus its height equal to timeBlock's y
        // plus height, so both end flush.
        ampmLabel.setPosition(timeLabel.getWidth(), timeBlock.getY() + timeBlock.getHeight() - ampmLabel.getHeight());

        infoColumn.setWidth(timeBlock.getWidth());
        infoColumn.setX(scale * 10.0F);
        infoColumn.setHeight(dateLabel.getHeight() + timeBlock.getHeight() + 2.0F * margin);
        infoColumn.setY((getHeight() - infoColumn.getHeight()) / 2.0F);

        dividerImage.setHeight(timeBlock.getHeight() * 0.8F);
        // Divider Y is the column's centering offset, plus the date band and two margins, plus
        // half the divider's height (0.8 of timeBlock), truncated to a whole number.
        dividerImage.setPosition(0, (int) ((getHeight() - infoColumn.getHeight()) / 2.0F + (dateLabel.getY() + dateLabel.getHeight() + 2.0F * margin) + dividerImage.getHeight()/2));
        addChild(dividerImage);
        // infoColumn starts at scale*10, so the total width is that left inset plus the column
        // width.
        setWidth(infoColumn.getWidth() + scale * 10.0F);

        infoColumn.setOnClickListener(new DateSettingsClickListener(this));
    }

    /**
     * Repeats the constructor's layout, so text changes from updateTime resize and recenter the
     * column and the divider.
     */
    public void relayout() {
        float margin = 5.0F * scale;

        // Returns without doing any layout while any node is still null.
        if (dateLabel == null || timeLabel == null || timeBlock == null
            || ampmLabel == null
            || infoColumn == null || dividerImage == null) {
            return;
        }

        dateLabel.setPosition(scale * 2.0F, 0.0F);
        timeBlock.setSize(Math.max(timeLabel.getWidth(), dateLabel.getWidth()), scale * 70.0F);
        timeBlock.setPosition(0.0F, dateLabel.getY() + dateLabel.getHeight() + margin);

        timeLabel.setPosition(0.0F, (timeBlock.getHeight() - timeLabel.getHeight())/2);
        ampmLabel.setPosition(timeLabel.getWidth(), timeBlock.getY() + timeBlock.getHeight() - ampmLabel.getHeight());

        infoColumn.setWidth(timeBlock.getWidth());
        infoColumn.setX(scale * 10.0F);
        infoColumn.setHeight(dateLabel.getHeight() + timeBlock.getHeight() + 2.0F * margin);
        infoColumn.setY((getHeight() - infoColumn.getHeight()) / 2.0F);

        dividerImage.setHeight((timeBlock.getHeight() * 0.8F));
        int divideY = (int) ((getHeight() - infoColumn.getHeight()) / 2.0F + (dateLabel.getY() + dateLabel.getHeight() + 2.0F * margin) + dividerImage.getHeight()/2);
        dividerImage.setPosition(0, divideY);
        setWidth(infoColumn.getWidth() + scale * 10.0F);
    }

    @Override
    public void onPause() {
        // Unregisters first, so no ticks post updates while the widget is paused.
        unregisterTimeReceiver();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the text and forecast dates right away, because ticks that arrived while
        // unregistered are lost, then resumes listening.
        updateTime();
        updateForecastDates();
        registerTimeReceiver();
    }

    @Override
    public void dispose() {
        // Unregisters before the reference is dropped; the catch in unregisterTimeReceiver absorbs
        // the failure when onPause already unregistered it.
        unregisterTimeReceiver();

        timeTickReceiver = null;
        dateTextStyle = null;
        timeTextStyle = null;
        super.dispose();
    }

    @SuppressLint("SimpleDateFormat")
    final void updateTime() {
        SimpleDateFormat df = null;
        Date d = new Date();

        Context ctx = (Context) AppContext.contextHolder.getContext();
        // Locales with country CN get a fixed year-month-day pattern; others use the system short
        // date format, cast so that its DateFormatSymbols can be read.
        if (ctx.getResources().getConfiguration().locale.getCountry().equals("CN")) {
            df = new SimpleDateFormat("yyyy年MM月dd日");
        } else {
            df = (SimpleDateFormat) android.text.format.DateFormat.getDateFormat(ctx);
        }

        String date_str = df.format(d);
        String time = null;
        GregorianCalendar cal = (GregorianCalendar) Calendar.getInstance();
        // AM_PM is 0 or 1 and DAY_OF_WEEK runs from 1 (Sunday) to 7, which match the indexes of
        // getAmPmStrings and getShortWeekdays.
        int ampm = cal.get(Calendar.AM_PM);
        String ampmStr = df.getDateFormatSymbols().getAmPmStrings()[ampm];
        int wday = cal.get(Calendar.DAY_OF_WEEK);
        String wdayStr = df.getDateFormatSymbols().getShortWeekdays()[wday];
        // The weekday is appended after five spaces.
        date_str =date_str + "     " + wdayStr;

        // At 15:05 this shows "15:05" with empty AM/PM text in 24-hour mode, and "03:05" with the
        // PM string otherwise.
        if (android.text.format.DateFormat.is24HourFormat((Context) AppContext.contextHolder.getContext())) {
            df = new SimpleDateFormat("HH:mm");
            time = df.format(d);
            ampmStr = "";
        } else {
            df = new SimpleDateFormat("hh:mm");
            time = df.format(d);
        }

        timeLabel.setText2(time);
        dateLabel.setText2(date_str);
        ampmLabel.setText2(ampmStr);
        // The text widths have changed, so the layout is recomputed.
        relayout();
    }

    private void updateForecastDates() {
        // Slot i gets today plus i days; Calendar.MONTH is zero-based, so January is stored as 0.
        for (int i = 0; i < 5; ++i) {
            Date d = WeatherWidget.addDays(new Date(), i);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            panel.getForecast(i).year = calendar.get(Calendar.YEAR);
            panel.getForecast(i).month = calendar.get(Calendar.MONTH);
            panel.getForecast(i).day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // The back face is refreshed once, after all five slots are set.
        panel.refreshBack();
    }

    private void registerTimeReceiver() {
        try {
            // Listens for minute ticks, manual clock changes and timezone changes. Any exception
            // is swallowed, which leaves onResume as the only refresh.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            ((Context) AppContext.contextHolder.getContext()).registerReceiver(timeTickReceiver, filter);
        } catch (Exception e) {

        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, as happens with onPause
     * followed by dispose; the catch absorbs that.
     */
    private void unregisterTimeReceiver() {
        try {
            ((Context) AppContext.contextHolder.getContext()).unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Both styles share the same shadow and outline settings and differ only in font and size.
     * Sizes multiply by scale, so scale must be set before this runs.
     */
    public void initStyles() {
        dateTextStyle = new TextLabel.LabelStyle();
        dateTextStyle.fontName = "sans-serif-condensed";
        dateTextStyle.fontSize = 14.0F * scale;
        dateTextStyle.horizontalAlign = TextRenderer.HorizontalAlign.CENTER;
        dateTextStyle.verticalAlign = TextRenderer.VerticalAlign.TOP;
        dateTextStyle.shadow.enabled = true;
        dateTextStyle.shadow.outlineR = 0.0F;
        dateTextStyle.shadow.outlineG = 2.0F;
        dateTextStyle.shadow.outlineWidth = 3.0F;
        dateTextStyle.shadow.lineWidth = 0.5F;
        dateTextStyle.outline.enabled = true;
        dateTextStyle.outline.color.set(Color2.WHITE);
        dateTextStyle.outline.opacity = 0.6F;
        dateTextStyle.boxSize.set(0.0F, 0.0F);

        timeTextStyle = new TextLabel.LabelStyle();
        timeTextStyle.fontName = "data/res/font/clock_thick.ttf";
        timeTextStyle.fontSize = 70.0F * scale;
        timeTextStyle.horizontalAlign = TextRenderer.HorizontalAlign.CENTER;
        timeTextStyle.verticalAlign = TextRenderer.VerticalAlign.TOP;
        timeTextStyle.shadow.enabled = true;
        timeTextStyle.shadow.outlineR = 0.0F;
        timeTextStyle.shadow.outlineG = 2.0F;
        timeTextStyle.shadow.outlineWidth = 3.0F;
        timeTextStyle.shadow.lineWidth = 0.5F;
        timeTextStyle.outline.enabled = true;
        timeTextStyle.outline.color.set(Color2.WHITE);
        timeTextStyle.outline.opacity = 0.6F;
        timeTextStyle.boxSize.set(0.0F, 0.0F);
    }
}
