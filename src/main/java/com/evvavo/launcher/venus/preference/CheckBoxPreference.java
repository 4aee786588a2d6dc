/*
 * Checkbox preference built on this package's Preference. It keeps a checked flag, persists it as
 * a boolean, and mirrors it into the row's checkable widget and summary. setChecked is the single
 * path that changes the flag. The initial value, a click accepted by the change listener and
 * restored instance state all pass through it, and only a real change notifies dependents and
 * listeners. Non-persistent instances carry the flag across recreation in a SavedState parcel.
 */
package com.evvavo.launcher.venus.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.evvavo.launcher.venus.R;

import app.launcher.ResourceIds2;

/**
 * A {@link android.preference.Preference} that displays a checkbox.
 */
public class CheckBoxPreference extends Preference {
    private CharSequence mSummaryOn;
    private CharSequence mSummaryOff;
    /**
     * Current checked state, read when binding the widget and choosing the summary.
     */
    boolean mChecked;
    /**
     * Stays false until setChecked first runs, so the first call persists its value even when it
     * equals the default false.
     */
    private boolean mCheckedSet;
    /**
     * When true, dependents are disabled while checked instead of while unchecked.
     */
    private boolean mDisableDependentsState;

    public CheckBoxPreference(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        // Styleable indexes 0, 1 and 2 are read as the checked summary, the unchecked summary and
        // the disable-dependents flag.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                ResourceIds2.Styleable.CheckBoxPreference, defStyle, 0);
        mSummaryOn = typedArray.getString(0);
        mSummaryOff = typedArray.getString(1);
        this.mDisableDependentsState = typedArray.getBoolean(2, false);
        typedArray.recycle();
        // The checkbox only shows state if this layout contains a Checkable view with id
        // widget_checkbox.
        setWidgetLayoutResource(R.layout.preference_checkbox);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

    public CheckBoxPreference(Context context) {
        this(context, null);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View checkboxView = view.findViewById(R.id.widget_checkbox);
        // A missing or non-Checkable widget is skipped rather than failing.
        if (checkboxView != null && (checkboxView instanceof Checkable)) {
            ((Checkable) checkboxView).setChecked(this.mChecked);
        }
        syncSummaryView(view);
    }

    void syncSummaryView(View view) {
        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        if (summaryView != null) {
            boolean summaryEmpty = true;
            // Example: checked with an empty summaryOn falls through to the plain summary. If that
            // is empty too, the summary view is hidden.
            if (this.mChecked && !TextUtils.isEmpty(this.mSummaryOn)) {
                summaryView.setText(this.mSummaryOn);
                summaryEmpty = false;
            } else if ((!this.mChecked) && !TextUtils.isEmpty(this.mSummaryOff)) {
                summaryView.setText(this.mSummaryOff);
                summaryEmpty = false;
            }
            if (summaryEmpty) {
                CharSequence summary = getSummary();
                if (!TextUtils.isEmpty(summary)) {
                    summaryView.setText(summary);
                    summaryEmpty = false;
                }
            }
            // 8 and 0 are View.GONE and View.VISIBLE.
            int visibility = 8;
            if (!summaryEmpty) {
                visibility = 0;
            }
            if (visibility != summaryView.getVisibility()) {
                summaryView.setVisibility(visibility);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A persistent preference can reload its value from storage, so only the base state is
        // returned. Others wrap it with the checked flag.
        if (isPersistent()) {
            return superState;
        }
        SavedState savedState = new SavedState(superState);
        savedState.checked = this.isChecked();
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState is unpacked. Null or any other state goes to the base class
        // unchanged.
        if ((state == null) || (!state.getClass().equals(SavedState.class))) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.setChecked(savedState.checked);
    }

    public void setChecked(boolean isChecked) {
        // Trace: starting with mChecked false and mCheckedSet false, setChecked(false) gives
        // changed false but still persists false and sets mCheckedSet, without notifying. A later
        // setChecked(true) persists true and notifies dependents and listeners.
        boolean changed = !(this.mChecked == isChecked);
        if ((changed) || (!this.mCheckedSet)) {
            this.mChecked = isChecked;
            this.mCheckedSet = true;
            persistBoolean(isChecked);
            if (changed) {
                notifyDependencyChange(shouldDisableDependents());
                this.notifyChanged();
            }
        }
    }

    public boolean isChecked() {
        return this.mChecked;
    }

    @Override
    public boolean shouldDisableDependents() {
        // With the default mDisableDependentsState false, unchecked disables dependents; with
        // true, checked does. The base class can also force disabling.
        boolean disable = this.mDisableDependentsState ? this.mChecked : !this.mChecked;
        return disable || super.shouldDisableDependents();
    }

    @Override
    protected void onSetInitialValue(boolean isRestoreValue, Object defaultValue) {
        // On restore, the persisted value is read with the current flag as fallback. Otherwise
        // defaultValue must be a non-null Boolean, or the cast and unboxing throw.
        setChecked(isRestoreValue ? getPersistedBoolean(this.mChecked)
                : ((Boolean) defaultValue).booleanValue());
    }

    @Override
    protected void onClick() {
        super.onClick();
        // The toggled value is applied only if the change listener accepts it.
        boolean newValue = !(isChecked());
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }

    /**
     * Writes the checked flag as an int, 1 for true, after the base state, and the Parcel
     * constructor reads it back in that order.
     */
    static class SavedState extends android.preference.Preference.BaseSavedState {
        boolean checked;

        public SavedState(Parcel source) {
            super(source);
            this.checked = (source.readInt() == 1);
        }

        @Override
        public void writeToParcel(Parcel dest, int flag) {
            super.writeToParcel(dest, flag);
            dest.writeInt(this.checked ? 1 : 0);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public CheckBoxPreference.SavedState createFromParcel(Parcel source) {
                return new CheckBoxPreference.SavedState(source);
            }

            @Override
            public CheckBoxPreference.SavedState[] newArray(int size) {
                return new CheckBoxPreference.SavedState[size];
            }
        };
    }
}
