package app.launcher;

class ToggleRunnable extends Scheduler2.ScheduledTask {
    final ToggleListener owner;

    ToggleRunnable(ToggleListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        // savedIndex is read when this runs and stays set until the second onFinish.
        owner.owner.animateToPageWithDuration(owner.savedIndex, 0.7f);
    }
}
