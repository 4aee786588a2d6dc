/*
 * A Runnable that calls HSLauncher.onModelActivated only when the callbacks now registered with
 * the loader task's owner are the same instance this task was built with. If no callbacks are
 * registered, or they have been replaced, it does nothing.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;

public class ModelActivationTask implements Runnable {

	final HSModel.LoaderTask model;
	private final ModelCallbacks expected;

	public ModelActivationTask(HSModel.LoaderTask aModel, ModelCallbacks aLauncherModel) {
		this.model = aModel;
		this.expected = aLauncherModel;
	}

	public void run() {
		ModelCallbacks aLauncherModel2 = HSModel.getCallbacks(HSModel.LoaderTask
				.getOwner(this.model)) != null ? (ModelCallbacks) HSModel
				.getCallbacks(HSModel.LoaderTask.getOwner(this.model)).get() : null;
		// Identity comparison, so an equal but different callbacks object does not count.
		if ((this.expected == aLauncherModel2) && (aLauncherModel2 != null))
			HSLauncher.onModelActivated();
	}
}
