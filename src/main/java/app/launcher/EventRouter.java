/*
 * Unwraps a touch event aimed at a TouchLayer, converts its position into that layer's space, and
 * calls the hook for its type. The hooks here do nothing, so subclasses override the ones they
 * need.
 */
package app.launcher;

/**
 * Routes touch events to per-type handler methods.
 */
public class EventRouter implements EventHandler {
	@Override
	public boolean handle(InputEvent event) {
		// Returning false reports the event as not handled, as for any event this router cannot
		// use.
		if (!(event instanceof TouchEvent)) {
			return false;
		}

		TouchEvent touch = (TouchEvent) event;

		var node = touch.getCurrentTarget();
		if (!(node instanceof TouchLayer)) {
			return false;
		}

		TouchLayer layer = (TouchLayer) node;

		// Runs before any hook so getLocalX and getLocalY give layer coordinates inside the hooks.
		touch.toNodeSpace(layer);

		switch (touch.getType()) {
			case touchDown:
				return onTouchDown2(layer, touch);
			// A touch-up whose position was invalidated goes to onTouchCancel instead of
			// onTouchUp2; both paths report handled.
			case touchUp:
				if (touch.isInvalid())
					onTouchCancel(layer, touch);
				else
					onTouchUp2(layer, touch);
				return true;
			case touchDragged:
				onTouchDragged2(layer, touch);
				return true;
			case mouseMoved:
				return onMouseMoved(layer, touch);
			// Enter and exit always report unhandled, whatever the hook does.
			case enter:
				onEnter(layer, touch);
				return false;
			case exit:
				onExit(layer, touch);
				return false;
			case scrolled:
				return onScrolled(layer, touch);
			default:
				return false;
		}
	}

	public boolean onTouchDown2(TouchLayer target, TouchEvent event) {
		return false;
	}

	public void onTouchDragged2(TouchLayer target, TouchEvent event) {
	}

	public void onTouchUp2(TouchLayer target, TouchEvent event) {
	}

	public void onTouchCancel(TouchLayer target, TouchEvent event) {
	}

	public void onEnter(TouchLayer target, TouchEvent event) {
	}

	public void onExit(TouchLayer target, TouchEvent event) {
	}

	public boolean onMouseMoved(TouchLayer target, TouchEvent event) {
		return false;
	}

	public boolean onScrolled(TouchLayer target, TouchEvent event) {
		return false;
	}
}
