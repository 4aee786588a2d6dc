package com.evvavo.launcher.venus.preference.ColorPicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.evvavo.launcher.venus.preference.DialogPreference;

/**
 * Colour row: a swatch of the current colour in the widget frame, and a dialog with red, green and
 * blue bars. The colour is an ARGB int and is persisted as an int.
 */
public class ColorPickerPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private int mCurrentColor = Color.WHITE;
	private final SeekBar[] mChannelBars = new SeekBar[3];
	private View mPreview;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentColor() {
		return mCurrentColor;
	}

	/**
	 * Takes the colour, persists it and redraws the swatch. Persisting an unchanged colour notifies
	 * nobody.
	 */
	public void onColorChanged(int color) {
		mCurrentColor = color;
		persistInt(color);
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
		if (widgetFrame != null) {
			widgetFrame.removeAllViews();
			View swatch = new View(getContext());
			int size = (int) (32 * getContext().getResources().getDisplayMetrics().density);
			swatch.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			swatch.setBackgroundColor(mCurrentColor);
			widgetFrame.addView(swatch);
			widgetFrame.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mWhichButtonClicked = which;
	}

	@Override
	protected void onClick() {
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}

		showDialog(null);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		LinearLayout baseLayout = new LinearLayout(getContext());
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		baseLayout.setPadding(24, 24, 24, 24);
		mPreview = new View(getContext());
		mPreview.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 96));
		baseLayout.addView(mPreview);
		int[] channels = { Color.red(mCurrentColor), Color.green(mCurrentColor), Color.blue(mCurrentColor) };
		for (int i = 0; i < mChannelBars.length; i++) {
			mChannelBars[i] = new SeekBar(getContext());
			mChannelBars[i].setMax(255);
			mChannelBars[i].setProgress(channels[i]);
			mChannelBars[i].setOnSeekBarChangeListener(this);
			baseLayout.addView(mChannelBars[i]);
		}
		mPreview.setBackgroundColor(pickedColor());
		builder.setView(baseLayout);
	}

	/**
	 * The bars give red, green and blue; the alpha of the current colour is kept.
	 */
	private int pickedColor() {
		return Color.argb(Color.alpha(mCurrentColor), mChannelBars[0].getProgress(),
				mChannelBars[1].getProgress(), mChannelBars[2].getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (mPreview != null) {
			mPreview.setBackgroundColor(pickedColor());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && shouldPersist()) {
			onColorChanged(pickedColor());
		}
	}
}
