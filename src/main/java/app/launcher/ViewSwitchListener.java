package app.launcher;

/**
 * Ends the switch from the home screen to the drawer: the scene is in the drawer state and takes
 * home or drawer requests again.
 */
class ViewSwitchListener implements ScreenTransition.TransitionListener {
    final HomeScene owner;

    ViewSwitchListener(HomeScene owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(ScreenTransition s) {
    }

    @Override
    public void onEnd(ScreenTransition s) {
        owner.state = HomeScene.DRAWER;
        owner.transitioning = false;
    }
}
