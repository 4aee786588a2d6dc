/*
 * Opens the date settings on a tap only while the panel's flip state is 1, and posts the launch as
 * a runnable.
 */
package app.launcher;

class DateSettingsClickListener extends TapGestureListener {
    final ClockWidget clock;

    DateSettingsClickListener(ClockWidget clock) {
        super();
        this.clock = clock;
    }

    @Override
    public void dispatch(TouchLayer view, TouchEvent event) {
        if (!(clock.panel.getFlipState() == 1)) {
            return;
        }
        AppContext.app.postRunnable(new OpenDateSettingsTask(this));
    }
}
