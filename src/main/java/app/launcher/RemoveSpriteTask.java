package app.launcher;

class RemoveSpriteTask implements Runnable {
	
	final ModelLoadTask target;
	
	RemoveSpriteTask(ModelLoadTask target) {
		this.target = target;
	}
	
	@Override
	public void run() {
		// The resource is freed even if the owner is already disposed. The check below keeps the
		// owner from being disposed twice.
		if (target.owner.resource != null) {
			target.owner.resource.dispose();
			target.owner.resource = null;
		}
		if (!target.owner.isDisposed()) {
			target.owner.removeFromParentAndCleanup(true);
			target.owner.dispose();
		}
	}
}
