package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class TabSelectListener extends TapGestureListener {

    final PrismPreview owner;
    private final FactoryQuadActor tab;

    TabSelectListener(PrismPreview paramPrismPreview, FactoryQuadActor paramRotatableView) {
        this.owner = paramPrismPreview;
        this.tab = paramRotatableView;
    }

    @Override
    public void dispatch(TouchLayer paramTouchLayer, TouchEvent paramTouchEvent) {
        // Deselects the tab of the launcher's home page, selects this tab, then makes this tab's
        // position in owner.pages the home page (saved, and marked on the pages), as the home
        // control of the pages in edit mode does. If the tab is not in pages, indexOf gives -1 and
        // that is passed on. The page's own tap listener loses this touch first.
        paramTouchLayer.cancelTouchFocusExcept(this);
        HSLauncher localLauncher = (HSLauncher) AppContext.contextHolder.getContext();
        LauncherApi localLauncherApi = localLauncher.getLauncherApi();
        int i = localLauncher.getHomeIndex();
        FactoryQuadActor localRotatableView = this.owner.pages.get(i);
        localRotatableView.setIconToggled(false);
        this.tab.setIconToggled(true);
        localLauncher.setHomeIndex(this.owner.pages.indexOf(this.tab));
        localLauncherApi.setCurrentScreenIndex(this.owner.pages.indexOf(this.tab));
    }

}
