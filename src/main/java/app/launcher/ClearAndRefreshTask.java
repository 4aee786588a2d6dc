package app.launcher;

class ClearAndRefreshTask implements Runnable {
    final Workspace owner;

    ClearAndRefreshTask(Workspace owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Nothing happens without a scroller. Otherwise it settles before the offset is sent again.
        if(this.owner.wallpaperScroller != null) {
            this.owner.wallpaperScroller.snapToTarget();
            this.owner.wallpaperScroller.syncWallpaperOffset();
        }

    }
}
