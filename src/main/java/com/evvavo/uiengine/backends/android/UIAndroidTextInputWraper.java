/*
 * Translates edits in the hidden text field into insert and delete calls on InputFocusManager.
 * Each edit compares the field's text before and after the change. It then posts one setText for
 * added characters, or one clearText for each removed character, all queued with postRunnable so
 * they run on the render thread. In full-screen keyboard mode this per-edit tracking is skipped.
 * Instead, an editor action deletes the original text one character at a time and then sends the
 * final text, ending with a newline.
 */
package com.evvavo.uiengine.backends.android;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.Gdx;
import app.launcher.InputFocusManager;

import java.lang.ref.WeakReference;

/**
 * Turns edits in the hidden field into inserts and backspaces on InputFocusManager, queued to run on
 * the render thread.
 */
public final class UIAndroidTextInputWraper implements TextWatcher,
		TextView.OnEditorActionListener {
	/**
	 * Field text just before the current change; beforeTextChanged sets it and each handled edit
	 * refreshes it.
	 */
	private String mText;
	/**
	 * Text placed in the field when the keyboard opened; in full-screen mode onEditorAction
	 * deletes this many characters.
	 */
	private String mOriginText;
	final WeakReference mApplicationReference;
	
	public UIAndroidTextInputWraper(final UIAndroidApplicationBase application) {
		mApplicationReference = new WeakReference(application);
	}
	
	private boolean isFullScreenEdit(final Context context) {
		boolean result;
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		result = imm.isFullscreenMode();
		return result;
	}
	
	// ===========================================================
    // TextWatcher
    // ===========================================================
	@Override
	public void afterTextChanged(final Editable s) {
		final UIAndroidApplicationBase application = (UIAndroidApplicationBase) mApplicationReference.get();
		if (application != null) {
			final Context context = application.getContext();
			// Full-screen edits are skipped here, because onEditorAction sends the final text
			// instead.
			if (!isFullScreenEdit(context)) {
				// Only the length difference counts: going from "ab" to "abcd" gives 2 and inserts
				// "cd", taken from the end; going from "abcd" to "a" gives -3 and posts three
				// clearText calls.
				int nModified = s.length() - mText.length();
				if (nModified > 0) {
					final String insertText = s.subSequence(mText.length(),
									s.length()).toString();
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							final UIAndroidApplicationBase currentApplication = (UIAndroidApplicationBase) mApplicationReference.get();
							// Queued work runs later, so it is dropped if the application was
							// collected or replaced before the render thread reaches it.
							if (currentApplication != null && currentApplication == application) {
								InputFocusManager.getInstance().setText(insertText);
							}
						}
					});
				} else {
					for (; nModified < 0; ++nModified) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								final UIAndroidApplicationBase currentApplication = (UIAndroidApplicationBase) mApplicationReference.get();
								if (currentApplication != null && currentApplication == application) {
									InputFocusManager.getInstance().clearText();
								}
							}
						});
					}
				}
				mText = s.toString();
			}
		}
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		// Snapshot taken before every change, so afterTextChanged can compare against it.
		mText = s.toString();
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}

	// ===========================================================
    // TextView.OnEditorActionListener
    // ===========================================================
	@Override
	public boolean onEditorAction(final TextView textView, final int actionID, final KeyEvent keyEvent) {
		final UIAndroidApplicationBase application = (UIAndroidApplicationBase) mApplicationReference.get();
		if (application != null) {
			final Context context = application.getContext();
			if (application.getEditText() == textView) {
				if (isFullScreenEdit(context)) {
					// Removes as many characters as the field held when the keyboard opened.
					final int nDelCount = mOriginText.length();
					for (int i = 0; i < nDelCount; i++) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								final UIAndroidApplicationBase currentApplication = (UIAndroidApplicationBase) mApplicationReference.get();
								if (currentApplication != null && currentApplication == application) {
									InputFocusManager.getInstance().clearText();
								}
							}
						});
					}
					
					String text = textView.getText().toString();

					// If user input nothing, translate "" to "\n"
					if (text.compareTo("") == 0) {
						text = "\n";
					}

					// If user didn't input '\n' at the end, insert it
					if ('\n' != text.charAt(text.length() - 1)) {
						text += "\n";
					}
					
					final String insertText = text;
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							final UIAndroidApplicationBase currentApplication = (UIAndroidApplicationBase) mApplicationReference.get();
							if (currentApplication != null && currentApplication == application) {
								InputFocusManager.getInstance().setText(insertText);
							}
						}
					});
				}
			}

			// When the IME done button is pressed the keyboard closes, so the GL view
			// requests focus again to keep receiving key events.
			if (actionID == EditorInfo.IME_ACTION_DONE) {
				final AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
				graphics.getView().requestFocus();
			}
		}
		// Returning false lets the field's default action handling run as well.
		return false;
	}
	
	public void setOriginText(final String originText) {
		mOriginText = originText;
	}
}
