/*
 * Runnable that gives a cached app list to the model callbacks, if the loader still resolves them,
 * and logs the bind time in debug builds.
 */
package app.launcher;

import android.os.SystemClock;
import android.util.Log;

import com.evvavo.launcher.framework.HSModel;

import java.util.ArrayList;

public class AppsCacheLoadTask implements Runnable {
	
	final HSModel.LoaderTask callbacks;
	private final ModelCallbacks taskData;
	private final ArrayList apps;
	
	public AppsCacheLoadTask(HSModel.LoaderTask callbacks, ModelCallbacks taskData, ArrayList apps) {
		this.callbacks = callbacks;
		this.taskData = taskData;
		this.apps = apps;
	}
	
	@Override
	public void run() {
		final long t = SystemClock.uptimeMillis();
		// When tryGetTarget yields null, binding is skipped, but the debug timing below still
		// logs.
		final ModelCallbacks caller = callbacks.tryGetTarget(taskData);
		if (caller != null) {
			caller.bindAllApps(apps);
		}
		if (AppContext.debug) {
			Log.d("HSModel", "bound all " + apps.size() + " apps from cache in " + (SystemClock.uptimeMillis() - t)
					+ "ms");
		}
	}
}
