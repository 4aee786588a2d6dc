package app.launcher;

/**
 * Touch listener of the items on the home pages and the hotseat: a shortcut dims briefly when
 * pressed, and a drag puts it back to full opacity.
 */
class PageInputListener extends InputListenerAdapter {
    final HomeScreen owner;

    PageInputListener(HomeScreen owner) {
        this.owner = owner;
    }

    /**
     * Rejects the touch while the home pages are dragged or animating.
     */
    @Override
    public boolean onTouchDown(TouchLayer layer, TouchEvent event) {
        if (owner.homePages.isInteracting()) {
            return false;
        }
        if (layer instanceof ShortcutView) {
            NodeTransition.playEffect(layer, 1, 0.0f);
        }
        return true;
    }

    @Override
    public void onTouchDragged(TouchLayer layer, TouchEvent event) {
        layer.setOpacity(1.0f);
    }

    @Override
    public void onTouchMoved(TouchLayer layer, TouchEvent event) {
        layer.setOpacity(1.0f);
    }
}
