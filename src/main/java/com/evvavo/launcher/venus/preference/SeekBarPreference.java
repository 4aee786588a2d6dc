package com.evvavo.launcher.venus.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.launcher.ResourceIds2;

/**
 * Dialog with a seek bar that picks an int between the XML min_value and max_value, persists it as
 * an int, and shows it in the summary.
 */
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private final int mMinValue;
	private final int mMaxValue;
	private final CharSequence mSeekbarTitle;
	private int mCurrentValue;
	private SeekBar mSeekBar;
	private TextView mValueText;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				ResourceIds2.Styleable.com_evvavo_launcher_preference_SeekBarPreference);
		mSeekbarTitle = typedArray.getString(
				ResourceIds2.Styleable.com_evvavo_launcher_preference_SeekBarPreference_seekbar_title);
		mMaxValue = typedArray.getInt(
				ResourceIds2.Styleable.com_evvavo_launcher_preference_SeekBarPreference_max_value, 100);
		mMinValue = typedArray.getInt(
				ResourceIds2.Styleable.com_evvavo_launcher_preference_SeekBarPreference_min_value, 0);
		typedArray.recycle();
	}

	public int getCurrentValue() {
		return mCurrentValue;
	}

	/**
	 * The value is set before it is persisted, so a change listener reading getCurrentValue sees
	 * the new one. Persisting an unchanged value notifies nobody.
	 */
	public void setCurrentValue(int value) {
		mCurrentValue = value;
		persistInt(value);
		super.setSummary(super.getTitle() + " " + mCurrentValue);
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

		// The bar runs from 0, so its progress is the value minus the minimum.
		mValueText = new TextView(getContext());
		mValueText.setGravity(Gravity.CENTER);
		mSeekBar = new SeekBar(getContext());
		mSeekBar.setMax(mMaxValue - mMinValue);
		mSeekBar.setProgress(mCurrentValue - mMinValue);
		mSeekBar.setOnSeekBarChangeListener(this);
		onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);

		LinearLayout baseLayout = new LinearLayout(getContext());
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		baseLayout.setPadding(24, 24, 24, 24);
		baseLayout.addView(mValueText);
		baseLayout.addView(mSeekBar);
		builder.setView(baseLayout);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mValueText.setText((mSeekbarTitle != null ? mSeekbarTitle : getTitle()) + " " + (mMinValue + progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Cancelling discards the bar's position.
		if (positiveResult && shouldPersist()) {
			setCurrentValue(mMinValue + mSeekBar.getProgress());
		}
	}
}
