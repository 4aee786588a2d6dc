/*
 * Handles keyboard show and hide requests on the thread that created the handler. Opening copies
 * the given text into the hidden field with the text watcher detached, records it as the original
 * text, reattaches the watcher and shows the soft keyboard. Closing detaches the watcher, hides
 * the keyboard and returns focus to the libGDX view.
 */
package com.evvavo.uiengine.backends.android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.Gdx;

import java.lang.ref.WeakReference;

final class UIAndroidIMEHandler extends Handler {
	static final int HANDLER_OPEN_IME_KEYBOARD = 0;
	static final int HANDLER_CLOSE_IME_KEYBOARD = 1;
	
	/**
	 * Weak so a queued message does not keep the application alive; messages that arrive after it
	 * is collected are ignored.
	 */
	private final WeakReference mApplicationReference;
	
	UIAndroidIMEHandler(final UIAndroidApplicationBase application) {
		mApplicationReference = new WeakReference(application);
	}
	
	@Override
	public void handleMessage(final Message msg) {
		final UIAndroidApplicationBase application = (UIAndroidApplicationBase) mApplicationReference.get();
		if (application != null) {
			final Context context = application.getContext();
			final UIAndroidEditText editText = application.getEditText();
			final UIAndroidTextInputWraper textInputWraper = application.getTextInputWraper();
			
			// Message can come from two ways, (1) show Keyboard (2) hide Keyboard
			switch (msg.what) {
			case HANDLER_OPEN_IME_KEYBOARD:
				// If the field cannot take focus, no keyboard is shown and the watcher is left as
				// it was.
				if ((editText != null) && editText.requestFocus()) {
					final String text = (String) msg.obj;
					// Detaching the watcher first keeps the setText and append calls from being
					// reported back as user edits.
					editText.removeTextChangedListener(textInputWraper);
					editText.setText("");
					editText.append(text);
					textInputWraper.setOriginText(text);
					editText.addTextChangedListener(textInputWraper);
					final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText, 0);
				}
				break;
			case HANDLER_CLOSE_IME_KEYBOARD:
				if (editText != null) {
					editText.removeTextChangedListener(textInputWraper);
					final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					final AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
					graphics.getView().requestFocus();
				}
				break;
			}
		}
	}
}
