package app.launcher;

/**
 * The home screen's hotseat: items placed in it take the home screen's page and click listeners.
 */
class HotseatPage extends HotseatDropController {
    final HomeScreen homeScreen;

    HotseatPage(HomeScreen homeScreen, HotseatDropController.Params params) {
        super(params);
        this.homeScreen = homeScreen;
    }

    @Override
    public boolean handleTouch(ItemInfoNode node, int container, int screenId, int cellX, int cellY, int spanX, int spanY) {
        if (super.handleTouch(node, container, screenId, cellX, cellY, spanX, spanY)) {
            node.setOnTouchListener(this.homeScreen.pageListener);
            node.setOnClickListener(this.homeScreen.itemClickListener);
            return true;
        }
        return false;
    }
}
