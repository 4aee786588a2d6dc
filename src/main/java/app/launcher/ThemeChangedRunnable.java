package app.launcher;

/**
 * After the icon theme changed: a theme other than the one the config excepts
 * (theme_package_except) brings its wallpaper, and the picker panels and wallpaper entries are
 * built again from the new theme.
 */
class ThemeChangedRunnable implements Runnable {
    final HomeScene owner;
    private final String exceptPackage;

    ThemeChangedRunnable(HomeScene owner, String exceptPackage) {
        this.owner = owner;
        this.exceptPackage = exceptPackage;
    }

    @Override
    public void run() {
        IconTheme theme = AppContextHolder.getInstance().getThemeManager().getCurrentTheme();
        if (theme != null && !theme.getPackageName().equals(exceptPackage)) {
            theme.refreshWallpaper();
        }
        owner.refreshFolders();
    }
}
