package app.launcher;

class ModelReloader implements Runnable {
    final DrawerScreen presenter;

    ModelReloader(DrawerScreen presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        UIStage.getInstance().setInputBlocked(false);
        // In state 2 every page from the start index on is taken out and kept in the pending list.
        if (presenter.getPager().getState() == 2) {
            presenter.pendingViews.clear();
            int pageCount = presenter.pager.getPageCount();
            int startIndex = presenter.pager.getStartIndex();
            for (int i = startIndex; i < pageCount; ++i) {
                // Always removes at startIndex: each removal shifts the later pages down, so the
                // loop empties every page from startIndex to the end.
                presenter.pendingViews.add(presenter.pager.removePageAt(startIndex));
            }
        }
    }
}
