/*
 * Handles two messages that drive the soft keyboard for a host held through a weak reference, so a
 * queued message never keeps the host alive and is dropped once the host is collected. Message 0
 * loads its String into the input field and shows the keyboard; message 1 hides the keyboard and
 * returns focus to the libGDX view.
 */
package app.launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.ref.WeakReference;

public final class InputMethodHandler extends Handler {
    private final WeakReference<TextInputHost> hostRef;

    public InputMethodHandler(TextInputHost host) {
        this.hostRef = new WeakReference<TextInputHost>(host);
    }

    @Override
    public void handleMessage(Message message) {
        TextInputHost host = (TextInputHost) this.hostRef.get();
        if (host == null) {
            return;
        }

        Context context = host.getContext();
        BackKeyEditText input = host.getInputField();
        ResourceManager watcher = host.getTextWatcher();

        switch (message.what) {
            case 0: {
                if (input != null && input.requestFocus()) {
                    String text = (String) message.obj;
                    // The watcher is detached while the field is rewritten so clearing and
                    // appending do not reach it, then given the new text directly and reattached.
                    input.removeTextChangedListener(watcher);
                    input.setText("");
                    input.append(text);
                    watcher.setText(text);
                    input.addTextChangedListener(watcher);
                    ((InputMethodManager) context.getSystemService("input_method")).showSoftInput(input, 0);
                }
                break;
            }
            case 1: {
                if (input != null) {
                    // The watcher stays detached after hiding until the next message 0 reattaches
                    // it.
                    input.removeTextChangedListener(watcher);
                    ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(input.getWindowToken(), 0);
                    ((AndroidGraphics) AppContext.graphics).getView().requestFocus();
                }
                break;
            }
        }
    }
}
