/*
 * Bridges routed touch events to a libGDX GestureDetector. Each touch hook first stores the event
 * and layer, then feeds the detector the event's stage coordinates and tells the listener of the
 * raw touch in layer-local coordinates. Recognized gestures come back through a GestureForwarder
 * that reads the stored event and layer. Without an outside listener the handler listens to
 * itself, and its own listener methods do nothing, so a subclass overrides those it needs.
 */
package app.launcher;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

public class GestureHandler extends EventRouter implements GestureListener {
	private final GestureDetector detector;
	final GestureListener listener;

	// only used internally
	TouchEvent currentEvent;
	TouchLayer currentLayer;
	private Node currentTarget;
	/** Where the touch went down, in stage coordinates: the start x that panStop reports. */
	float downX;

	public GestureHandler() {
		// Both shorter constructors pass the same four values on to GestureDetector's constructor
		// in order.
		this(20, .4f, .5f, .15f, null);
	}

	public GestureHandler(GestureListener listener) {
		this(20, .4f, .5f, .15f, listener);
	}

	public GestureHandler(float maxTap, float longPressDuration, float maxVel, float pinchSpread, GestureListener listener) {
		this.listener = listener != null ? listener : this;
		detector = new GestureDetector(maxTap, longPressDuration, maxVel, pinchSpread, new GestureForwarder(this));
	}

	public GestureDetector getDetector() {
		return detector;
	}

	public TouchLayer getCurrentLayer() {
		return currentLayer;
	}

	@Override
	public boolean onTouchDown2(TouchLayer source, TouchEvent event) {
		// These fields are set before the detector call because the detector can call back into
		// GestureForwarder during it, and the forwarder reads them.
		currentEvent = event;
		currentLayer = source;
		currentTarget = (TouchLayer) event.getTarget();
		// Taken from getX, not getLocalX, so it is in the same coordinates as the x the detector
		// later passes to panStop.
		downX = event.getX();

		// The detector measures tap and pan distances in stage units, while the listener is given
		// layer-local coordinates.
		detector.touchDown(event.getX(), event.getY(), event.getPointer(), event.getButton());
		listener.onTouchDown(event, event.getLocalX(), event.getLocalY(), event.getPointer(), event.getButton());

		// Always claims the touch-down, whatever the listener does.
		return true;
	}

	@Override
	public void onTouchDragged2(TouchLayer source, TouchEvent event) {
		currentEvent = event;
		currentLayer = source;

		detector.touchDragged(event.getX(), event.getY(), event.getPointer());
		listener.onTouchDragged(event, event.getLocalX(), event.getLocalY(), event.getPointer(), event.getButton());
	}

	@Override
	public void onTouchUp2(TouchLayer source, TouchEvent event) {
		currentEvent = event;
		currentLayer = source;

		detector.touchUp(event.getX(), event.getY(), event.getPointer(), event.getButton());
		listener.onTouchUp(event, event.getLocalX(), event.getLocalY(), event.getPointer(), event.getButton());

	}

	// reset everything
	@Override
	public void onTouchCancel(TouchLayer source, TouchEvent event) {
		currentEvent = event;
		currentLayer = source;

		// The detector abandons the gesture it is tracking before the listener hears of the
		// cancel.
		detector.cancel();
		listener.onTouchCancel(event, event.getPointer(), event.getButton());
	}

	@Override
	public void onTouchDown(TouchEvent pInfo, float x, float y, int pointer, int button) {
	}

	@Override
	public void onTouchDragged(TouchEvent pInfo, float x, float y, int pointer, int button) {
	}

	@Override
	public void onTouchUp(TouchEvent pInfo, float x, float y, int pointer, int button) {
	}

	@Override
	public void onTouchCancel(TouchEvent event, int pointer, int type) {
	}

	@Override
	public void onTap(TouchEvent pInfo, float x, float y, int pointer, int button) {
	}

	@Override
	public boolean onLongPress(TouchEvent pInfo, float x, float y) {
		// Passes false back to the detector through GestureForwarder, reporting the long press as
		// not consumed.
		return false;
	}

	@Override
	public void onFling(TouchEvent pInfo, float x, float y, int direction) {
	}

	@Override
	public void onPan(TouchEvent pInfo, float x, float y, float vx, float vy) {
	}

	@Override
	public void onPanStop(TouchEvent pInfo, float x, float y) {
	}

	@Override
	public void onPinch(TouchEvent pInfo, Vector2 init1, Vector2 init2, Vector2 offset1, Vector2 offset2) {
	}
}
