package app.launcher;

import android.os.SystemClock;
import android.util.Log;

import com.evvavo.launcher.framework.HSModel;

import java.util.ArrayList;

public class AppsCacheLoadTask implements Runnable {
	
	final HSModel.Callbacks callbacks;
	private final BindTarget taskData;
	private final ArrayList apps;
	
	public AppsCacheLoadTask(HSModel.Callbacks callbacks, BindTarget taskData, ArrayList apps) {
		this.callbacks = callbacks;
		this.taskData = taskData;
		this.apps = apps;
	}
	
	@Override
	public void run() {
		// Timing covers only the bind call, not time the task spent queued.
		final long t = SystemClock.uptimeMillis();
		// If the target is gone, nothing is bound, but the debug log still reports apps.size().
		final BindTarget caller = callbacks.tryGetTarget(taskData);
		if (caller != null) {
			caller.bindAllApps(apps);
		}
		if (AppContextHolder.DEBUG) {
			Log.d("HSModel", "bound all " + apps.size() + " apps from cache in " + (SystemClock.uptimeMillis() - t)
					+ "ms");
		}
	}
}
