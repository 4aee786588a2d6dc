/*
 * Runnable that clears the shared input text only if the host it was built for is still current on
 * the ResourceManager; a null or replaced host makes it do nothing.
 */
package app.launcher;

class StopIfCurrentTask implements Runnable {
    final ResourceManager outer;
    private final TextInputHost expected;

    StopIfCurrentTask(ResourceManager outer, TextInputHost expected) {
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
