/*
 * When the animation it listens to stops, sets the vertical anchor of the home screen's hotseat to
 * 0.5.
 */
package app.launcher;

class AnchorYCenterListener extends Action.EmptyActionListener {
    final HomeScreen homeScreen;


    AnchorYCenterListener(HomeScreen homeScreen) {
        this.homeScreen = homeScreen;
    }


    @Override
    public void onStop(Action animation) {
        homeScreen.hotseat.setAnchorPointY(0.5F);
    }
}
