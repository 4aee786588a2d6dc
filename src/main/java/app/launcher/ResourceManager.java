package app.launcher;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.ref.WeakReference;

/**
 * Turns edits in the host's hidden input field into inserts and backspaces on the focused
 * engine label, posted to the render thread.
 */
public final class ResourceManager implements TextWatcher, TextView.OnEditorActionListener {
    private String text;
    private String originText;
    final WeakReference<TextInputHost> currentHost;

    public ResourceManager(TextInputHost host) {
        currentHost = new WeakReference<TextInputHost>(host);
    }

    private boolean isFullScreenEdit(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isFullscreenMode();
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextInputHost host = currentHost.get();
        if (host != null) {
            // In fullscreen edit mode nothing is sent per change; onEditorAction sends the whole
            // text at once.
            if (!isFullScreenEdit(host.getContext())) {
                // Only the length change counts: "abc" to "abcde" inserts "de", and "abcde" to
                // "ab" posts three deletes.
                int modified = s.length() - text.length();
                if (modified > 0) {
                    String insertText = s.subSequence(text.length(), s.length()).toString();
                    AppContext.app.postRunnable(new ShowNameTask(this, host, insertText));
                } else {
                    for (; modified < 0; ++modified) {
                        AppContext.app.postRunnable(new CancelIfCurrentTask(this, host));
                    }
                }
                text = s.toString();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Snapshot taken before each change; afterTextChanged compares against it.
        text = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        TextInputHost host = currentHost.get();
        if (host != null) {
            if (host.getInputField() == textView && isFullScreenEdit(host.getContext())) {
                // Deletes as many characters as the field held when the keyboard opened, then
                // inserts the final text, which always ends with a newline.
                int deleteCount = originText.length();
                for (int i = 0; i < deleteCount; i++) {
                    AppContext.app.postRunnable(new StopIfCurrentTask(this, host));
                }
                String insertText = textView.getText().toString();
                if (insertText.length() == 0 || insertText.charAt(insertText.length() - 1) != '\n') {
                    insertText += "\n";
                }
                AppContext.app.postRunnable(new ShowNameAltTask(this, host, insertText));
            }
            // The keyboard closes on done, so the GL view takes the focus back to keep receiving
            // key events.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ((AndroidGraphics) AppContext.graphics).getView().requestFocus();
            }
        }
        return false;
    }

    public void setText(String originText) {
        this.originText = originText;
    }
}
