/*
 * When the action stops, the callback is not run inside onStop; it is wrapped in a RunnableWrapper
 * and posted to the app to run later.
 */
package app.launcher;

class PostRunListener2 extends Action.EmptyActionListener {
    private final Runnable callback;
    final HomeScreen homeScreen;

    PostRunListener2(HomeScreen homeScreen, Runnable runnable) {
        this.homeScreen = homeScreen;
        this.callback = runnable;
    }

    @Override
    public void onStop(Action animation2) {
        AppContext.app.postRunnable(new RunnableWrapper(this, this.callback));
    }
}
