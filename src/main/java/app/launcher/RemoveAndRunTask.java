/*
 * Starts dragging a preview page in move mode. It records the page as the current page, detaches
 * its sprite from its parent, and then hands both to the host with the preview passed along.
 */
package app.launcher;

class RemoveAndRunTask implements Runnable {
	
	final PrismPreview owner;
	private final FactoryQuadActor page;
	private final TouchLayer sprite;
	
	RemoveAndRunTask(PrismPreview owner, FactoryQuadActor page, TouchLayer sprite) {
		this.owner = owner;
		this.page = page;
		this.sprite = sprite;
	}
	
	@Override
	public void run() {
		owner.currentPage = page;
		sprite.removeFromParent();
		owner.host.startDrag(page, sprite, owner, null, DragDropLayer.MODE_MOVE);
	}
}
