package app.launcher;

class RemoveSpriteTask implements Runnable {
	
	final ModelLoadTask target;
	
	RemoveSpriteTask(ModelLoadTask target) {
		this.target = target;
	}
	
	@Override
	public void run() {
		// The folder icon is freed even if the owner is already disposed. The check below keeps the
		// owner from being disposed twice.
		if (target.owner.callback != null) {
			target.owner.callback.dispose();
			target.owner.callback = null;
		}
		if (!target.owner.isDisposed()) {
			target.owner.removeFromParentAndCleanup(true);
			target.owner.dispose();
		}
	}
}
