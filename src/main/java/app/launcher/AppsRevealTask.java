/*
 * Runnable that puts the owner drawer's selection sprite at the first tab slot, at half its own
 * width and height, clears the tab-changed flag and sets the group name to APPS.
 */
package app.launcher;

class AppsRevealTask implements Runnable {
    final DrawerPanel owner;

    AppsRevealTask(DrawerPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.selectSprite.setPosition(this.owner.selectSprite.getWidth() / 2.0f, this.owner.selectSprite.getHeight() / 2.0f);
        this.owner.tabChanged = false;
        this.owner.setGroupName("APPS");
    }
}
