/*
 * Runnable that sets the shared input text to the given name, but only when the ResourceManager's
 * current host is still the one passed in; a null or replaced host leaves the text alone.
 */
package app.launcher;

class ShowNameTask implements Runnable {
    final ResourceManager outer;
    private final TextInputHost expected;
    private final String name;

    ShowNameTask(ResourceManager outer, TextInputHost expected, String name) {
        this.outer = outer;
        this.expected = expected;
        this.name = name;
    }

    @Override
    public void run() {
        TextInputHost current = outer.currentHost.get();
        if (current != null && current == expected) {
            InputFocusManager.getInstance().setText(name);
        }
    }
}
