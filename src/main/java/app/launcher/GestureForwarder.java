/*
 * Receives the gestures a libGDX GestureDetector recognizes and passes each to the owning
 * GestureHandler's listener, together with the event that handler stored last. Tap, long press and
 * pan report that event's layer-local coordinates in place of the detector's x and y. Fling and
 * panStop pass the detector's values through, and pinch converts its four points into the current
 * layer's space.
 */
package app.launcher;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

class GestureForwarder extends GestureDetector.GestureAdapter {
	final GestureHandler owner;
	private final Vector2 pointer1 = new Vector2();
	private final Vector2 pointer2 = new Vector2();
	private final Vector2 pointer3 = new Vector2();
	private final Vector2 pointer4 = new Vector2();

	GestureForwarder(GestureHandler handler) {
		this.owner = handler;
	}

	@Override
	public boolean tap(float x, float y, int pointer, int type) {
		// Called from inside detector.touchUp, after GestureHandler has stored the up event, so
		// the coordinates are those of the lifting touch.
		owner.listener.onTap(owner.currentEvent, owner.currentEvent.getLocalX(), owner.currentEvent.getLocalY(), pointer, type);
		return true;
	}

	@Override
	public boolean longPress(float x, float y) {
		return owner.listener.onLongPress(owner.currentEvent, owner.currentEvent.getLocalX(), owner.currentEvent.getLocalY());
	}

	/**
	 * fling means x and y are absolute x, y
	 */
	@Override
	public boolean fling(float x, float y, int direction) {
		owner.listener.onFling(owner.currentEvent, x, y, direction);
		return true;
	}

	@Override
	public boolean pan(float x, float y, float vx, float vy) {
		owner.listener.onPan(owner.currentEvent, owner.currentEvent.getLocalX(), owner.currentEvent.getLocalY(), vx, vy);
		return true;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		// Passes the pan's start x and end x in the detector's coordinates, as fling does.
		owner.listener.onPanStop(owner.currentEvent, owner.downX, x);
		return true;
	}

	/**
	 * as an exception, pinch coordinates are relative to world then converted.
	 */
	@Override
	public boolean pinch(Vector2 init1, Vector2 init2, Vector2 offset1, Vector2 offset2) {
		// Each point is copied into a scratch vector before conversion so the detector's own
		// vectors stay unchanged; the listener receives the same four vectors on every pinch.
		owner.currentLayer.convertToNodeSpace(pointer1.set(init1));
		owner.currentLayer.convertToNodeSpace(pointer2.set(init2));
		owner.currentLayer.convertToNodeSpace(pointer3.set(offset1));
		owner.currentLayer.convertToNodeSpace(pointer4.set(offset2));

		owner.listener.onPinch(owner.currentEvent, pointer1, pointer2, pointer3, pointer4);

		return true;
	}
}
