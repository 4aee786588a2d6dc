/*
 * Stores an int that the user picks in a dialog with a NumberPicker, bounded by a min and max read
 * from attributes. The value starts as the persisted int or the XML default. Each time the dialog
 * is built, a new picker is created and set to that value. The picker's value is copied back,
 * persisted and shown in the summary only when the dialog closes with a positive result and
 * persistence is enabled.
 */
package com.evvavo.launcher.venus.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import app.launcher.ResourceIds2;

public class NumberpickerPreference extends DialogPreference {
	private static final int MIN_VALUE = 0;
	private static final int MAX_VALUE = 100;
	private final int mMinValue;
	private final int mMaxValue;
	private int mSelectedValue;
	private NumberPicker mNumberPicker;

	public NumberpickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				ResourceIds2.Styleable.com_evvavo_launcher_preference_NumberPickerPreference);
		// If these attributes are absent, the range is 0 to 100.
		mMinValue = typedArray.getInt(0, MIN_VALUE);
		mMaxValue = typedArray.getInt(1, MAX_VALUE);
		typedArray.recycle();
	}

	public int getSelectedValue() {
		return mSelectedValue;
	}

	@Override
	public void onSetInitialValue(boolean restore, Object defaultValue) {
		// The cast expects the Integer that onGetDefaultValue produces.
		mSelectedValue = (restore ? getPersistedInt(0) : ((Integer) defaultValue).intValue());
		updateSummary();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray typedArray, int index) {
		return typedArray.getInteger(index, 0);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This only records which button was pressed; the value is read and saved later, in
		// onDialogClosed.
		mWhichButtonClicked = which;
	}

	@Override
	protected void onClick() {
		// Keeps a second tap from opening another dialog over one that is already visible.
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}

		showDialog(null);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		mNumberPicker = new NumberPicker(getContext());
		mNumberPicker.setMinValue(mMinValue);
		mNumberPicker.setMaxValue(mMaxValue);
		mNumberPicker.setValue(mSelectedValue);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mNumberPicker.setLayoutParams(layoutParams);

		// A depth-first search returns the first EditText inside the picker, or null if the picker
		// has none.
		EditText inputText = findInput(mNumberPicker);
		if (inputText != null) {
			// The empty listener replaces any listener already set on the field. TYPE_NULL keeps a
			// keyboard from editing it, so the value can change only through the wheel.
			inputText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
						}
					});
			inputText.setInputType(EditorInfo.TYPE_NULL);
		}
		LinearLayout baseLayout = new LinearLayout(getContext());
		baseLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		baseLayout.setGravity(Gravity.CENTER);
		baseLayout.addView(mNumberPicker);
		builder.setView(baseLayout);
	}

	private EditText findInput(ViewGroup contianer) {
		for (int i = 0, size = contianer.getChildCount(); i < size; i++) {
			View child = contianer.getChildAt(i);
			if (child instanceof ViewGroup) {
				EditText found = findInput((ViewGroup) child);
				if (found != null) {
					return found;
				}
			} else if (child instanceof EditText) {
				return (EditText) child;
			}
		}

		return null;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if ((positiveResult) && shouldPersist()) {
			// mNumberPicker is the picker built by the latest onPrepareDialogBuilder call. When
			// persistence is disabled, the picked value is dropped and mSelectedValue keeps its
			// old value.
			mSelectedValue = mNumberPicker.getValue();
			persistInt(mSelectedValue);
			updateSummary();
		}
	}

	private void updateSummary() {
		// With the title "Columns" and the value 42, the summary becomes "Columns 42". This
		// replaces any summary set in XML.
		super.setSummary(super.getTitle() + " " + mSelectedValue);
	}
}
