package app.launcher;

/**
 * Ends the switch from the drawer back to the home screen: the scene is in the home state and
 * takes home or drawer requests again.
 */
class ShowLauncherAction implements ScreenTransition.TransitionListener {
    final HomeScene owner;

    ShowLauncherAction(HomeScene owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(ScreenTransition s) {
    }

    @Override
    public void onEnd(ScreenTransition s) {
        owner.state = HomeScene.HOME_SCREEN;
        owner.transitioning = false;
    }
}
