package app.launcher;

/**
 * Runs when the picker's open transition has ended: outside safe mode the picker's visible message
 * goes out, the counterpart of the invisible one hidePicker sends.
 */
class ShowHotseatAnimation implements Runnable {
    final HomeScreen owner;

    ShowHotseatAnimation(HomeScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!AppContextHolder.getInstance().isSafeMode()) {
            EventDispatcher2.getInstance().dispatch("hs_msg_pickermenu_visible");
        }
    }
}
