/*
 * A Runnable that hands its item list to the expected callbacks via deliverItems with false, but
 * only when those callbacks are still the ones registered with the loader task's owner. If they
 * are missing or were replaced, the items are dropped.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSModel;

import java.util.ArrayList;

public class ModelDeliveryTask implements Runnable {

	final HSModel.LoaderTask model;
	private final ModelCallbacks expected;
	private final ArrayList items;

	public ModelDeliveryTask(HSModel.LoaderTask aModel, ModelCallbacks aLauncherModel,
			ArrayList aArrayList) {
		this.model = aModel;
		this.expected = aLauncherModel;
		this.items = aArrayList;
	}

	public void run() {
		ModelCallbacks aLauncherModel2 = HSModel.getCallbacks(HSModel.LoaderTask
				.getOwner(this.model)) != null ? (ModelCallbacks) HSModel
				.getCallbacks(HSModel.LoaderTask.getOwner(this.model)).get() : null;
		// The non-null check keeps a null expected value from matching an absent registration.
		if ((this.expected == aLauncherModel2) && (aLauncherModel2 != null))
			this.expected.deliverItems(this.items, false);
	}
}
