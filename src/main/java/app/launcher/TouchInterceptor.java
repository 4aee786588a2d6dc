/*
 * Decides per context whether to intercept touches, then dispatches MotionEvents with a callback.
 */
package app.launcher;

import android.content.Context;
import android.view.MotionEvent;

public interface TouchInterceptor {
    boolean shouldIntercept(Context context);

    void dispatchTouch(MotionEvent event, TouchCallback callback);
}
