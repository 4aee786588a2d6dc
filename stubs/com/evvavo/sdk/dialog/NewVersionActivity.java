package com.evvavo.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvavo.launcher.venus.R;

import app.launcher.NewVersionCancelListener;
import app.launcher.NewVersionUpdateListener;

/**
 * Stand-in for the maker's SDK dialog com.evvavo.sdk.dialog.NewVersionActivity: tells of a newer
 * version (extras versionName, desc and url from UpdateChecker) and offers to download it now or
 * later.
 */
public class NewVersionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.update_newversion);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView version = new TextView(this);
        version.setText(getString(R.string.update_version) + " " + getIntent().getStringExtra("versionName"));
        content.addView(version);
        TextView notes = new TextView(this);
        notes.setText(getString(R.string.update_notes) + "\n" + getIntent().getStringExtra("desc"));
        content.addView(notes);

        LinearLayout buttons = new LinearLayout(this);
        Button later = new Button(this);
        later.setText(R.string.update_download_later);
        later.setOnClickListener(new NewVersionCancelListener(this));
        buttons.addView(later, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button now = new Button(this);
        now.setText(R.string.update_download_now);
        now.setOnClickListener(new NewVersionUpdateListener(this, getIntent()));
        buttons.addView(now, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);
        setContentView(content);
    }
}
