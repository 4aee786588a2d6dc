package app.launcher;

/**
 * Removes the faded-out copy of a drawer page from the pager and disposes it.
 */
class LayerRunnable implements Runnable {
    final OpacityListener host;
    private final TouchLayer layer;

    LayerRunnable(OpacityListener host, TouchLayer layer) {
        this.host = host;
        this.layer = layer;
    }

    @Override
    public void run() {
        layer.removeFromParent();
        layer.dispose();
    }
}
