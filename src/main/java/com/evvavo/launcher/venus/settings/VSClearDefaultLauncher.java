/*
 * Starts VSLauncher as soon as it is created and finishes on its first resume, so it never stays
 * on screen itself.
 */
package com.evvavo.launcher.venus.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvavo.launcher.venus.VSLauncher;

public class VSClearDefaultLauncher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mainIntent = new Intent();
        mainIntent.setClass(this, VSLauncher.class);
        this.startActivity(mainIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
