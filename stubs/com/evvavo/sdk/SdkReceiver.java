package com.evvavo.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.launcher.SdkReceiver2;

/**
 * Stand-in for the maker's SDK receiver com.evvavo.sdk.SdkReceiver: system events, the SDK's own
 * actions and its alarms, handed to the project's SdkReceiver2.
 */
public class SdkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new SdkReceiver2(context).dispatch(intent);
    }
}
