package app.launcher;

class AnchorYCenterListener extends Animation2.AnimationListener {
    final HomeScreen homeScreen;


    AnchorYCenterListener(HomeScreen homeScreen) {
        this.homeScreen = homeScreen;
    }


    /**
     * Once the animation stops, the hotseat's vertical anchor returns to its midpoint.
     */
    @Override
    public void onStop(Animation2 animation) {
        homeScreen.hotseat.setAnchorPointY(0.5F);
    }
}
