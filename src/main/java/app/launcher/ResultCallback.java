package app.launcher;

/**
 * Home pressed while the launcher is in front (hs_msg_home_click): the drawer or page switcher
 * goes back home, an open folder closes, the picker hides as with the Home key, edit mode is left
 * as with Back, and otherwise the pages scroll to the home page.
 */
class ResultCallback implements Callback2 {
    final HomeScene owner;

    ResultCallback(HomeScene owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(Object dummyArg) {
        HomeScreen screen = owner.getMainScreen();
        if (owner.getState() != HomeScene.HOME_SCREEN) {
            owner.showHome();
        } else if (owner.findOpenPanel() != null) {
            owner.closePicker();
        } else if (screen.getPickerPanel().isVisible()) {
            screen.onHomeKeyPressed();
        } else if (screen.getSecondaryPanel().isVisible()) {
            screen.onKeyBackUp();
        } else {
            Workspace3 pages = screen.getHomePages();
            pages.animateToPage((Integer) AppConfig.getInstance().get("home_page_default"));
        }
    }
}
