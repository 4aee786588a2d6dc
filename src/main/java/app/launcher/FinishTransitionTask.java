package app.launcher;

/**
 * Ends a screen transition when run, for the end of an action sequence.
 */
class FinishTransitionTask implements Runnable {
    final ScreenTransition owner;

    FinishTransitionTask(ScreenTransition owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.finishTransition();
    }
}
