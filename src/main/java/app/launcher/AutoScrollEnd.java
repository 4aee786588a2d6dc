package app.launcher;

/**
 * Moves the folder's scroll view along with the auto-scroll tween started near its top or bottom
 * edge during a drag.
 */
class AutoScrollEnd implements PropertyListener {
    final FolderView owner;

    AutoScrollEnd(FolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(float value, String key, Object target) {
        owner.scrollView.setScrollY(value);
    }
}
