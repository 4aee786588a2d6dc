/*
 * Preference that opens an AlertDialog whose title, message, icon, optional layout and two button
 * labels come from XML attributes. showDialog builds and shows the dialog. Subclasses can supply
 * content through onCreateDialogView and onBindDialogView, adjust the builder in
 * onPrepareDialogBuilder, and request the soft keyboard via needInputMethod. onClick, which also
 * serves the dialog's buttons, opens the dialog only when none is showing. onDismiss clears
 * mDialog and tells onDialogClosed whether mWhichButtonClicked equals -1. While the dialog is
 * open, saved instance state carries its bundle so it can be reopened.
 */
package com.evvavo.launcher.venus.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;

import app.launcher.ResourceIds2;

/**
 * A  {@link android.preference.Preference} that displays a dialog.
 * The dialog displays a message and two buttons, OK and
 * Cancel by default.
 */
public class DialogPreference extends Preference implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, PreferenceManager.OnActivityDestroyListener {
    private Drawable mDialogIcon;
    private CharSequence mDialogMessage;
    private CharSequence mDialogTitle;
    private int mDialogLayoutResId;
    private CharSequence mPositiveButtonText;
    private CharSequence mNegativeButtonText;
    /**
     * Reset to -2 each time the dialog is shown, and onDismiss treats only -1 as a positive
     * result. Because the field is protected, subclasses can also set it.
     */
    protected int mWhichButtonClicked;
    /**
     * Non-null from showDialog until onDismiss runs.
     */
    protected Dialog mDialog;
    private AlertDialog.Builder mBuilder;

    public DialogPreference(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                ResourceIds2.Styleable.DialogPreference, defStyle, 0);
        // The title falls back to the preference title when the styleable attribute is absent.
        this.mDialogTitle = typedArray.getString(0);
        if (this.mDialogTitle == null)
            this.mDialogTitle = this.getTitle();
        this.mDialogMessage = typedArray.getString(1);
        this.mDialogIcon = typedArray.getDrawable(2);
        // Index 5 is read as the dialog layout. The fallback is the field's current 0, which means
        // no custom view.
        this.mDialogLayoutResId = typedArray.getResourceId(5, mDialogLayoutResId);
        typedArray.recycle();

        // Android-namespace attributes are read as resource ids and override the styled values
        // when positive. Missing button attributes fall back to the platform OK and Cancel
        // strings. Any exception, such as from a null attrs passed by the one-argument
        // constructor, is caught and leaves both button labels null.
        try {
            int titleResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    "dialogTitle", 0);
            if (titleResId > 0) {
                this.mDialogTitle = context.getString(titleResId);
            }
            int messageResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    "dialogMessage", 0);
            if (messageResId > 0) {
                this.mDialogMessage = context.getString(messageResId);
            }
            int positiveResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    "positiveButtonText", 0);
            if (positiveResId > 0) {
                this.mPositiveButtonText = context.getString(positiveResId);
            } else {
                this.mPositiveButtonText = context.getString(android.R.string.ok);
            }

            int negativeResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    "negativeButtonText", 0);
            if (negativeResId > 0) {
                this.mNegativeButtonText = context.getString(negativeResId);
            } else {
                this.mNegativeButtonText = context.getString(android.R.string.cancel);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    public DialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public DialogPreference(Context context) {
        this(context, null);
    }

    /**
     * Called from showDialog before show() when needInputMethod returns true.
     */
    private void requestInputMethod(Dialog dialog) {
        dialog.getWindow().setSoftInputMode(21);
    }

    @Override
    public void onActivityDestroy() {
        return;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        try {
            // Looks up PreferenceManager.unregisterOnActivityDestroyListener by reflection and
            // invokes it with this preference as the target. Any exception is printed, and
            // dismissal handling continues.
            Class managerClass = Class.forName("android.preference.PreferenceManager");
            Class[] paramTypes = {PreferenceManager.OnActivityDestroyListener.class};
            Object[] args = {this};
            Method unregisterMethod = managerClass.getMethod(
                    "unregisterOnActivityDestroyListener", paramTypes[0]);
            unregisterMethod.invoke(args[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mDialog is cleared before onDialogClosed runs, so getDialog returns null inside that
        // callback.
        this.mDialog = null;
        onDialogClosed(this.mWhichButtonClicked == -1);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Clicks while the dialog is showing are ignored, so the dialog's own buttons never open a
        // second dialog.
        if (this.mDialog != null && this.mDialog.isShowing())
            return;
        showDialog(null);
    }

    protected void showDialog(Bundle state) {
        Context context = this.getContext();
        // Reset on every show, so a dismissal with no positive press recorded reports false.
        this.mWhichButtonClicked = -2;
        this.mBuilder = new AlertDialog.Builder(context).setTitle(this.mDialogTitle)
                .setIcon(this.mDialogIcon).setPositiveButton(this.mPositiveButtonText, this)
                .setNegativeButton(this.mNegativeButtonText, this);
        // A custom view replaces the plain message. Without a layout resource, the message is set
        // directly on the builder.
        View contentView = this.onCreateDialogView();
        if (contentView != null) {
            this.onBindDialogView(contentView);
            this.mBuilder.setView(contentView);
        } else {
            this.mBuilder.setMessage(this.mDialogMessage);
        }
        this.onPrepareDialogBuilder(this.mBuilder);
        // Mirrors the reflective call in onDismiss with the register method. Failures are printed,
        // and the dialog still opens.
        try {
            Class managerClass = Class.forName("android.preference.PreferenceManager");
            Class[] paramTypes = {PreferenceManager.OnActivityDestroyListener.class};
            Object[] args = {this};
            Method registerMethod = managerClass.getMethod("registerOnActivityDestroyListener",
                    paramTypes[0]);
            registerMethod.invoke(args[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Dialog dialog = this.mBuilder.create();
        this.mDialog = dialog;
        // A bundle saved from an earlier dialog restores its state before it is shown.
        if (state != null)
            dialog.onRestoreInstanceState(state);
        if (needInputMethod())
            this.requestInputMethod(dialog);
        // This listener is what later clears mDialog and reports the result to onDialogClosed.
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    protected void onBindDialogView(View view) {
        View messageView = view.findViewById(android.R.id.message);
        if (messageView != null) {
            CharSequence message = getDialogMessage();
            // 8 and 0 are View.GONE and View.VISIBLE. The message view is shown only for a
            // non-empty message, and setText is skipped if it is not a TextView.
            int visibility = 8;
            if (!TextUtils.isEmpty(message)) {
                if (messageView instanceof TextView)
                    ((TextView) messageView).setText(message);
                visibility = 0;
            }
            if (messageView.getVisibility() != visibility)
                messageView.setVisibility(visibility);
        }
    }

    public CharSequence getDialogMessage() {
        return this.mDialogMessage;
    }

    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        return;
    }

    protected boolean needInputMethod() {
        return false;
    }

    protected View onCreateDialogView() {
        if (this.mDialogLayoutResId == 0) {
            return null;
        }

        // Reads the builder's context, so it depends on showDialog having created mBuilder first.
        LayoutInflater inflater = LayoutInflater.from(this.mBuilder
                .getContext());
        return inflater.inflate(this.mDialogLayoutResId, null);
    }

    protected void onDialogClosed(boolean positiveResult) {
        return;
    }

    public Dialog getDialog() {
        return this.mDialog;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only an open dialog is saved; otherwise the base state is returned as is.
        if ((this.mDialog == null) || (!this.mDialog.isShowing()))
            return superState;
        SavedState savedState = new SavedState(superState);
        savedState.isDialogShowing = true;
        savedState.dialogBundle = this.mDialog.onSaveInstanceState();
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if ((state == null)
                || (!state.getClass().equals(SavedState.class))) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Reopens the dialog and restores it from the saved bundle.
        if (savedState.isDialogShowing)
            this.showDialog(savedState.dialogBundle);
    }

    /**
     * Writes the showing flag as an int and then the dialog bundle, after the base state, and the
     * Parcel constructor reads them back in that order.
     */
    static class SavedState extends android.preference.Preference.BaseSavedState {
        boolean isDialogShowing;
        Bundle dialogBundle;

        public SavedState(Parcel source) {
            super(source);
            this.isDialogShowing = (source.readInt() == 1);
            this.dialogBundle = source.readBundle();
        }

        @Override
        public void writeToParcel(Parcel dest, int flag) {
            super.writeToParcel(dest, flag);
            dest.writeInt(this.isDialogShowing ? 1 : 0);
            dest.writeBundle(this.dialogBundle);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new DialogPreference.SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new DialogPreference.SavedState[size];
            }
        };
    }
}
