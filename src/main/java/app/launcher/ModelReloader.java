package app.launcher;

class ModelReloader implements Runnable {
    final DrawerScreen presenter;

    ModelReloader(DrawerScreen presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        UIStage.getInstance().setInputBlocked(false);
        // In layout mode 2 every page from the first widget page on is taken out and kept in the pending list.
        if (presenter.getPager().getLayoutMode() == 2) {
            presenter.pendingViews.clear();
            int pageCount = presenter.pager.getPageCount();
            int startIndex = presenter.pager.getPageCount2();
            for (int i = startIndex; i < pageCount; ++i) {
                // Always removes at startIndex: each removal shifts the later pages down, so the
                // loop empties every page from startIndex to the end.
                presenter.pendingViews.add(presenter.pager.removePageAt(startIndex));
            }
        }
    }
}
