/*
 * Closes itself as soon as it is created, showing no content and doing no other work.
 */
package com.evvavo.launcher.venus.activity;

import android.app.Activity;
import android.os.Bundle;

public class InvokeHomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
