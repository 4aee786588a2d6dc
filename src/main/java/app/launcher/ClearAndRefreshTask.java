package app.launcher;

class ClearAndRefreshTask implements Runnable {
    final Workspace owner;

    ClearAndRefreshTask(Workspace owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Nothing happens without a scroller. Otherwise it is cleared before it is refreshed.
        if(this.owner.wallpaperScroller != null) {
            this.owner.wallpaperScroller.clear();
            this.owner.wallpaperScroller.refresh();
        }

    }
}
