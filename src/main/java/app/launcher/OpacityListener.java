/*
 * When an action stops unfinished, it saves the layer's current opacity into opacityHolder[0];
 * when the action finished, it posts a TouchEnableRunnable for index. A LayerRunnable for the
 * layer is posted in both cases.
 */
package app.launcher;

class OpacityListener extends Action.EmptyActionListener {
	
	private final float[] opacityHolder;
	final DrawerScreen owner;
	private final TouchLayer layer;
	private final int index;
	
	OpacityListener(DrawerScreen owner, float[] opacityHolder, TouchLayer layer, int index) {
		this.owner = owner;
		this.opacityHolder = opacityHolder;
		this.layer = layer;
		this.index = index;
	}
	
	@Override
	public void onStop(Action action) {
		if (!action.isDone()) {
			opacityHolder[0] = layer.getOpacity();
		} else {
			AppContext.app.postRunnable(new TouchEnableRunnable(this, index));
		}
		
		AppContext.app.postRunnable(new LayerRunnable(this, layer));
	}
}
