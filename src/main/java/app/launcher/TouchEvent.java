/*
 * Pooled touch or key event carrying a stage position, pointer, button and key code. toNodeSpace
 * converts the stage position into a node's local space and keeps the result for getLocalX and
 * getLocalY. invalidatePosition marks the position unusable, which EventRouter reads as a
 * cancelled touch-up.
 */
package app.launcher;

public final class TouchEvent extends InputEvent {
	public enum EventType {
		touchDown, touchUp, touchDragged, mouseMoved, enter, exit, scrolled, keyDown, keyUp, keyTyped
	}

	private EventType type;
	private float x;
	private float y;

	private int pointer;
	private int button = -1;
	private int keyCode;
	private final float[] coords = new float[2];

	private Node stage;

	public void setPointer(int pointer) {
		this.pointer = pointer;
	}

	public int getPointer() {
		return pointer;
	}

	public void setButton(int button) {
		this.button = button;
	}

	public int getButton() {
		return button;
	}

	public void setKeyCode(int code) {
		keyCode = code;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getX() {
		return x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getY() {
		return y;
	}

	public float getLocalX() {
		return coords[0];
	}

	public float getLocalY() {
		return coords[1];
	}

	public void setType(EventType type) {
		this.type = type;
	}

	public EventType getType() {
		return type;
	}

	public void setStage(Node stage) {
		this.stage = stage;
	}

	/**
	 * Both invalidatePosition and this check use the smallest int value, stored as a float.
	 */
	public boolean isInvalid() {
		return x == -2147483648 || y == -2147483648;
	}

	@Override
	public String toString() {
		return type.toString();
	}

	@Override
	public void reset() {
		super.reset();
		stage = null;
		button = -1;

	}

	/**
	 * Returns the shared coords array, so the next call overwrites what an earlier caller holds.
	 */
	public float[] toNodeSpace(Node target) {
		coords[0] = x;
		coords[1] = y;
		target.convertToNodeSpace(coords);
		return coords;
	}

	public void invalidatePosition() {
		x = -2147483648;
		y = -2147483648;
	}
}
