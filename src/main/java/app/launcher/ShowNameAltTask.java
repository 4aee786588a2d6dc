/*
 * Runnable that puts the given name into the shared input text only while the host it was built
 * for is still the ResourceManager's current host; otherwise it does nothing.
 */
package app.launcher;

class ShowNameAltTask implements Runnable {
    final ResourceManager outer;
    private final TextInputHost expected;
    private final String name;

    ShowNameAltTask(ResourceManager outer, TextInputHost expected, String name) {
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
