package com.evvavo.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.launcher.AppResources;
import app.launcher.CommDialogClickListener;
import app.launcher.CommDialogTouchListener;
import app.launcher.DialogConfig;

/**
 * Stand-in for the maker's SDK dialog com.evvavo.sdk.dialog.CommDialog: shows the shared
 * DialogConfig (title, subtitle, message and up to four buttons, those with a text); a button tap
 * goes to the config's listener with the button's index.
 */
public class CommDialog extends Activity {
    private static DialogConfig dialogData;

    private static final int[] BUTTON_IDS = { AppResources.DialogIds.comm_dialog_button1,
            AppResources.DialogIds.comm_dialog_button2, AppResources.DialogIds.comm_dialog_button3,
            AppResources.DialogIds.comm_dialog_button4 };

    private final View[] buttonPressViews = new View[4];

    public static synchronized DialogConfig getDialogData() {
        if (dialogData == null) {
            dialogData = new DialogConfig();
        }
        return dialogData;
    }

    public static View[] getButtonPressViews(CommDialog dialog) {
        return dialog.buttonPressViews;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogConfig config = getDialogData();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        if (config.getBackgroundColor() != 0) {
            content.setBackgroundColor(config.getBackgroundColor());
        }
        addText(content, config.getTitle(), config.getTitleGravity());
        addText(content, config.getSubtitle(), config.getTitleGravity());
        addText(content, config.getMessage(), config.getMessageGravity());

        LinearLayout buttons = new LinearLayout(this);
        CommDialogClickListener clickListener = new CommDialogClickListener(this);
        CommDialogTouchListener touchListener = new CommDialogTouchListener(this);
        for (int i = 0; i < 4; i++) {
            String text = config.getButtonText(i);
            if (text == null) {
                continue;
            }
            FrameLayout button = new FrameLayout(this);
            button.setId(BUTTON_IDS[i]);
            if (config.getButtonNormalColor(i) != 0) {
                button.setBackgroundColor(config.getButtonNormalColor(i));
            }
            View press = new View(this);
            press.setBackgroundColor(config.getButtonPressedColor(i) != 0 ? config.getButtonPressedColor(i)
                    : Color.argb(0x40, 0, 0, 0));
            press.setVisibility(View.GONE);
            buttonPressViews[i] = press;
            button.addView(press, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            TextView label = new TextView(this);
            label.setText(text);
            label.setGravity(Gravity.CENTER);
            label.setPadding(padding, padding, padding, padding);
            if (config.getButtonTextColor(i) != 0) {
                label.setTextColor(config.getButtonTextColor(i));
            }
            button.addView(label);
            button.setOnClickListener(clickListener);
            button.setOnTouchListener(touchListener);
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(buttons);
        setContentView(content);
    }

    private void addText(LinearLayout content, String text, int gravity) {
        if (text == null) {
            return;
        }
        TextView view = new TextView(this);
        view.setText(text);
        if (gravity != 0) {
            view.setGravity(gravity);
        }
        content.addView(view);
    }
}
