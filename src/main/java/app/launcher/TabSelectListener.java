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
        // Deselects the tab at the launcher's current page index, selects this tab, then switches
        // to this tab's position in owner.pages. If the tab is not in pages, indexOf gives -1 and
        // that is passed on.
        HSLauncher localLauncher = (HSLauncher) AppContext.contextHolder.getContext();
        LauncherApi localLauncherApi = localLauncher.getLauncherApi();
        int i = localLauncherApi.getCurrentScreenIndex();
        FactoryQuadActor localRotatableView = this.owner.pages.get(i);
        localRotatableView.setIconToggled(false);
        this.tab.setIconToggled(true);
        localLauncherApi.setCurrentScreenIndex(this.owner.pages.indexOf(this.tab));
    }

}
