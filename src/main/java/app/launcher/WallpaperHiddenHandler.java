package app.launcher;

/**
 * A live wallpaper draws itself: the black mask behind the home screen, or the drawer's copy of
 * the wallpaper, hides so that it shows through.
 */
class WallpaperHiddenHandler implements Callback2 {
    private final Node target;

    WallpaperHiddenHandler(HomeScene scene) {
        this.target = scene.wallpaperLayer;
    }

    WallpaperHiddenHandler(WallpaperController.WallpaperLayer layer) {
        this.target = layer;
    }

    @Override
    public void onEvent(Object dummyArg) {
        target.setVisible(false);
    }
}
