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
		// The page this listener is on; the event itself is back in its pool by the time the long
		// press fires. A copy of a page (a plain layer, as one sliding back after a drop) is left alone.
		if (!(getCurrentLayer() instanceof FactoryQuadActor)) {
			return false;
		}
		FactoryQuadActor page = (FactoryQuadActor) getCurrentLayer();
		return !owner.dragOutToHost(page, event, x, y);
	}
}
