/*
 * When the animation it listens to stops, re-centers the vertical anchor point of the home
 * screen's hotseat at 0.5.
 */
package app.launcher;

class AnchorYCenterCallback extends Action.EmptyActionListener {
    final HomeScreen homeScreen;


    AnchorYCenterCallback(HomeScreen homeScreen) {
        this.homeScreen = homeScreen;
    }


    @Override
    public void onStop(Action animation) {
        homeScreen.hotseat.setAnchorPointY(0.5F);
    }
}
