package app.launcher;

/**
 * A static wallpaper, drawn by the launcher, is shown: the black mask behind the home screen, or
 * the drawer's copy of the wallpaper, shows.
 */
class WallpaperVisibleHandler implements Callback2 {
    private final Node target;

    WallpaperVisibleHandler(HomeScene scene) {
        this.target = scene.wallpaperLayer;
    }

    WallpaperVisibleHandler(WallpaperController.WallpaperLayer layer) {
        this.target = layer;
    }

    @Override
    public void onEvent(Object dummyArg) {
        target.setVisible(true);
    }
}
