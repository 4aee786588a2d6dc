/*
 * Adapts Android's ViewConfiguration to the ScreenInfo interface: the long-press timeout and
 * density-scaled touch slops for the given Context are read once at construction, while scroll
 * friction is read from the platform on every call.
 */
package com.evvavo.uiengine.backends.android;

import android.content.Context;
import android.view.ViewConfiguration;

import app.launcher.ScreenInfo;

public final class UIAndroidViewConfiguration implements
        ScreenInfo {
    private float mLongPressTimeout;
    private int mScaledTouchSlop;
    private int mScaledWindowTouchSlop;

    public UIAndroidViewConfiguration(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        // The platform reports milliseconds; dividing by 1000 stores seconds, so 500 becomes 0.5.
        mLongPressTimeout = (float) ViewConfiguration.getLongPressTimeout()
                / 1000.0f;
        mScaledTouchSlop = vc.getScaledTouchSlop();
        mScaledWindowTouchSlop = vc.getScaledWindowTouchSlop();
    }

    @Override
    public float getLongPressTimeout() {
        return mLongPressTimeout;
    }

    @Override
    public int getTouchSlop() {
        return mScaledTouchSlop;
    }

    @Override
    public int getWindowTouchSlop() {
        return mScaledWindowTouchSlop;
    }

    @Override
    public float getScrollFriction() {
        return ViewConfiguration.getScrollFriction();
    }
}
