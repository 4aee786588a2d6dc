/*
 * Host that exposes the soft-keyboard input field and its text watcher.
 */
package app.launcher;

public interface TextInputHost extends HostActivity {
    void setInputVisible(boolean visible);

    BackKeyEditText getInputField();

    ResourceManager getTextWatcher();
}
