/*
 * Holds the application context strongly and the given context weakly, so the host does not keep
 * an activity alive. UI work goes to the activity's own runOnUiThread wrapped in
 * ContextCheckedRunnable, or to the libGDX Android application for other contexts; runOnHost posts
 * to the libGDX Application. Posting does nothing once the weak context has been collected.
 */
package app.launcher;

import android.app.Activity;
import android.content.Context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;

import java.lang.ref.WeakReference;

public final class WeakContextHost implements ContextHost {
    private final Context applicationContext;
    final WeakReference<Context> contextRef;

    public WeakContextHost(Context context) {
        this.applicationContext = context.getApplicationContext();
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    public Object getApplicationContext() {
        return this.applicationContext;
    }

    @Override
    public Object getContext() {
        return this.contextRef.get();
    }

    @Override
    public void runOnUiThread2(Runnable runnable) {
        Context context = this.contextRef.get();
        if (context != null) {
            if (context instanceof Activity) {
                // The wrapper skips the task if the activity has been collected by the time the UI
                // thread runs it.
                ContextCheckedRunnable context2 = new ContextCheckedRunnable(this, context, runnable);
                ((Activity) context).runOnUiThread(context2);
            } else {
                ((AndroidApplicationBase) AppContext.app).runOnUiThread(runnable);
            }
        }
    }

    @Override
    public void runOnHost(Runnable runnable) {
        // Assumes the context is an Application; any other context type throws on the cast.
        Context context = this.contextRef.get();
        if (context != null) {
            ((Application) context).postRunnable(runnable);
        }
    }
}
