package app.launcher;

/**
 * Runs when the effect row is back at full size: returns its anchor to the centre and lifts the
 * input block.
 */
class HideThemeRunnable implements Runnable {

    final DrawerMenu2 owner;

    HideThemeRunnable(DrawerMenu2 menu) {
        owner = menu;
    }

    @Override
    public void run() {
        // At full scale the anchor moves without shifting the grid.
        owner.effectGrid.setAnchorPointY(0.5F);
        UIStage.getInstance().setInputBlocked(false);
    }
}
