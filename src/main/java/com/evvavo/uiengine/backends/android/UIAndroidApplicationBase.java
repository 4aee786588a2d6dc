/*
 * Extends the libGDX Android application contract with access to the hidden text field, its
 * keyboard message handler, its text watcher and a switch to show or hide the keyboard.
 */
package com.evvavo.uiengine.backends.android;

import com.badlogic.gdx.backends.android.AndroidApplicationBase;

public interface UIAndroidApplicationBase extends AndroidApplicationBase {
	public abstract UIAndroidEditText getEditText();
	public abstract UIAndroidIMEHandler getIMEHandler();
	public abstract UIAndroidTextInputWraper getTextInputWraper();
	
	public abstract void setIMEKeyboardState(final boolean state);
}
