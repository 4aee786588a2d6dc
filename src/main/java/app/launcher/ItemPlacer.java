package app.launcher;

/**
 * Plays the drawer transition once the black mask behind the home screen has faded in.
 */
class ItemPlacer extends Action.EmptyActionListener {
    final HomeScene owner;
    private final TintAnimationFactory animator;

    ItemPlacer(HomeScene owner, TintAnimationFactory animator) {
        this.owner = owner;
        this.animator = animator;
    }

    @Override
    public void onStop(Action action) {
        animator.playAnimation(0.0f, owner.drawerLayer, owner.mainScreen);
    }
}
