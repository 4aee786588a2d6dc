/*
 * Final step of workspace binding. It tells the model callbacks to finish binding if they still
 * resolve, logs the time since startTime in debug builds, and then clears the loader's
 * binding-workspace flag.
 */
package app.launcher;

import android.os.SystemClock;
import android.util.Log;

import com.evvavo.launcher.framework.HSModel;

public class ModelBindWorkspaceTask implements Runnable {
	
	final HSModel.LoaderTask callbacks;
	private final ModelCallbacks taskData;
	private final long startTime;
	
	public ModelBindWorkspaceTask(HSModel.LoaderTask callbacks, ModelCallbacks taskData, long startTime) {
		this.callbacks = callbacks;
		this.taskData = taskData;
		this.startTime = startTime;
	}
	
	@Override
	public void run() {
		ModelCallbacks callbacksRef = callbacks.tryGetTarget(taskData);
		if (callbacksRef != null) {
			callbacksRef.finishBindingWorkspace();
		}
		if (AppContext.debug) {
			Log.d("HSModel", "bound workspace in " + (SystemClock.uptimeMillis() - startTime) + "ms");
		}
		// The flag is cleared even when no callbacks were found.
		HSModel.LoaderTask.setBindingWorkspace(callbacks, false);
	}
}
