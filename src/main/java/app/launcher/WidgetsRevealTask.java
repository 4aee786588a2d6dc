/*
 * Runnable that moves the owner drawer's selection sprite one width to the right of the APPS slot,
 * for example x = 150 for a width of 100, clears the tab-changed flag and sets the group name to
 * WIDGETS.
 */
package app.launcher;

class WidgetsRevealTask implements Runnable {
    final DrawerPanel owner;

    WidgetsRevealTask(DrawerPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.selectSprite.setPosition((this.owner.selectSprite.getWidth() / 2.0f) + this.owner.selectSprite.getWidth(), this.owner.selectSprite.getHeight() / 2.0f);
        this.owner.tabChanged = false;
        this.owner.setGroupName("WIDGETS");
    }
}
