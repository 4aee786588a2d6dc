package app.launcher;

/**
 * After the icon theme changed: the picker panels lay their pages out again and the wallpaper
 * entries are built again from the new theme. The config's theme_package_except comes along but
 * is not needed for that.
 */
class ThemeChangedRunnable implements Runnable {
    final HomeScene owner;

    ThemeChangedRunnable(HomeScene owner, String exceptPackage) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshFolders();
    }
}
