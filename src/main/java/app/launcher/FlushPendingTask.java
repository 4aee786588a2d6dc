package app.launcher;

class FlushPendingTask implements Runnable {
    final DrawerScreen host;

    FlushPendingTask(DrawerScreen drawerScreen) {
        this.host = drawerScreen;
    }

    /**
     * Input is always unblocked. Pending pages are inserted only in the pager's layout mode
     * 2, after the app pages.
     */
    public void run() {
        UIStage.getInstance().setInputBlocked(false);
        if (this.host.getPager().getLayoutMode() == 2) {
            int currentIndex = this.host.pager.getPageCount2();
            if (this.host.pendingViews != null && this.host.pendingViews.size() != 0) {
                // Inserting in reverse at one index keeps the list order: pending [A, B] at index
                // 3 inserts B at 3, then A at 3, giving A, B.
                for (int size = this.host.pendingViews.size() - 1; size >= 0; size--) {
                    this.host.pager.insertPage((Node) this.host.pendingViews.get(size), currentIndex);
                }
                this.host.pendingViews.clear();
            }
        }
    }
}
