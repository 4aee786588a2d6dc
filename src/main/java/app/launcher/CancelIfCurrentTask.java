/*
 * Runnable that clears the shared input text only while the host it was built for is still the
 * ResourceManager's current host. A null or replaced host makes it do nothing.
 */
package app.launcher;

class CancelIfCurrentTask implements Runnable {
    final ResourceManager outer;
    private final TextInputHost expected;

    CancelIfCurrentTask(ResourceManager outer, TextInputHost expected) {
        this.outer = outer;
        this.expected = expected;
    }

    @Override
    public void run() {
        TextInputHost current = outer.currentHost.get();
        if (current != null && current == expected) {
            InputFocusManager.getInstance().clearText();
        }
    }
}
