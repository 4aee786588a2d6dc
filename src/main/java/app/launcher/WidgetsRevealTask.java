package app.launcher;

class WidgetsRevealTask implements Runnable {
    final DrawerPanel owner;

    WidgetsRevealTask(DrawerPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Puts the highlight's center one full width right of the left-aligned spot AppsRevealTask
        // uses. For a width of 200 that is x = 300 rather than 100.
        this.owner.widgetsHighlight.setPosition((this.owner.widgetsHighlight.getWidth() / 2.0f) + this.owner.widgetsHighlight.getWidth(), this.owner.widgetsHighlight.getHeight() / 2.0f);
        // The flag is cleared only after the highlight has moved, so the group name is set last.
        this.owner.switched = false;
        this.owner.setGroupName("WIDGETS");
    }
}
