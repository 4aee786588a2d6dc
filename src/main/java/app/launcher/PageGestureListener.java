package app.launcher;

/**
 * Long-pressing a page of the switcher picks it up, so it can be dragged to another place.
 */
class PageGestureListener extends GestureHandler {

	final PrismPreview owner;

	PageGestureListener(PrismPreview owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongPress(TouchEvent event, float x, float y) {
		FactoryQuadActor page = (FactoryQuadActor) event.getCurrentTarget();
		return !owner.dragOutToHost(page, event, x, y);
	}
}
