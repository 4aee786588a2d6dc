package app.launcher;

/**
 * Keeps the page's opacity in the shared holder when its fade-in is stopped early, so a later
 * fade can resume from it.
 */
class CellOpacityListener extends Action.EmptyActionListener {
    final DrawerScreen owner;
    private final CellLayout2 page;
    private final float[] opacityHolder;

    CellOpacityListener(DrawerScreen owner, CellLayout2 page, float[] opacityHolder) {
        this.owner = owner;
        this.page = page;
        this.opacityHolder = opacityHolder;
    }

    @Override
    public void onStop(Action action) {
        if (!action.isDone()) {
            opacityHolder[0] = page.getOpacity();
        }
    }
}
