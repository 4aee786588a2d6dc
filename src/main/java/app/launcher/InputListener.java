/*
 * Touch callbacks that receive the touched layer and the event; only onTouchDown returns a value.
 */
package app.launcher;

public interface InputListener
{
	boolean onTouchDown(TouchLayer touchedLayer, TouchEvent touchEvent);
	void onTouchDragged(TouchLayer touchedLayer, TouchEvent touchEvent);
	void onTouchUp(TouchLayer touchedLayer, TouchEvent touchEvent); 
	void onTouchMoved(TouchLayer touchedLayer, TouchEvent touchEvent);
}
