/*
 * Callbacks that GestureHandler makes: raw touch down, drag, up and cancel in layer-local
 * coordinates, plus recognized taps, long presses, flings, pans and pinches, each with the
 * TouchEvent it came from.
 */
package app.launcher;

import com.badlogic.gdx.math.Vector2;

public interface GestureListener {
	public void onTouchDown(TouchEvent pInfo, float x, float y, int pointer, int button);

	public void onTouchDragged(TouchEvent pInfo, float x, float y, int pointer, int button);

	public void onTouchUp(TouchEvent pInfo, float x, float y, int pointer, int button);

	public void onTouchCancel(TouchEvent event, int pointer, int type);

	public void onTap(TouchEvent pInfo, float x, float y, int pointer, int button);

	public boolean onLongPress(TouchEvent pInfo, float x, float y);

	public void onFling(TouchEvent pInfo, float x, float y, int direction);

	public void onPan(TouchEvent pInfo, float x, float y, float vx, float vy);

	/**
	 * Receives the pan's starting stage x and the detector's final x.
	 */
	public void onPanStop(TouchEvent pInfo, float x, float y);

	public void onPinch(TouchEvent pInfo, Vector2 init1, Vector2 init2, Vector2 offset1, Vector2 offset2);
}
