/*
 * Drives the drawer's tab bar: a touch moves the single highlight node under the touched APPS,
 * WIDGETS or MENU tab, and the follow-up event removes it and switches tabs or opens the menu.
 * Tabs are told apart by their user object string.
 */
package app.launcher;

class TabClickListener extends InputListenerAdapter {
    final DrawerScreen owner;

    TabClickListener(DrawerScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouchDown(TouchLayer source, TouchEvent event) {
        if("APPS".equals(source.getUserObject())) {
            this.owner.getTabBar().getAppsHighlight().removeFromParent();
            // The highlight is sized to the touched tab's panel, placed at half its width and
            // height, and added to the tab with order -1.
            this.owner.getTabBar().getAppsHighlight().setSize(this.owner.getTabBar().getAppsPanel().getWidth(), this.owner.getTabBar().getAppsPanel().getHeight());
            this.owner.getTabBar().getAppsHighlight().setPosition(this.owner.getTabBar().getAppsPanel().getWidth() * 0.5F, this.owner.getTabBar().getAppsPanel().getHeight() * 0.5F);
            source.addChild(this.owner.getTabBar().getAppsHighlight(), -1);
        } else if("WIDGETS".equals(source.getUserObject())) {
            this.owner.getTabBar().getAppsHighlight().removeFromParent();
            this.owner.getTabBar().getAppsHighlight().setSize(this.owner.getTabBar().getWidgetsPanel().getWidth(), this.owner.getTabBar().getWidgetsPanel().getHeight());
            this.owner.getTabBar().getAppsHighlight().setPosition(this.owner.getTabBar().getWidgetsPanel().getWidth() * 0.5F, this.owner.getTabBar().getWidgetsPanel().getHeight() * 0.5F);
            source.addChild(this.owner.getTabBar().getAppsHighlight(), -1);
        } else if("MENU".equals(source.getUserObject())) {
            this.owner.getTabBar().getAppsHighlight().removeFromParent();
            this.owner.getTabBar().getAppsHighlight().setSize(this.owner.getTabBar().getMenuPanel().getWidth(), this.owner.getTabBar().getMenuPanel().getHeight());
            this.owner.getTabBar().getAppsHighlight().setPosition(this.owner.getTabBar().getMenuPanel().getWidth() * 0.5F, this.owner.getTabBar().getMenuPanel().getHeight() * 0.5F);
            source.addChild(this.owner.getTabBar().getAppsHighlight(), -1);
        }

        // Returning true claims the touch on every tab, including ones with other tags.
        return true;
    }

    /** The finger's lift: InputListenerAdapter hands it on as onTouchDragged. */
    @Override
    public void onTouchDragged(TouchLayer source, TouchEvent event) {
        // The highlight is removed first, whichever tab was touched.
        this.owner.getTabBar().getAppsHighlight().removeFromParent();
        if(!"APPS".equals(source.getUserObject()) && !"WIDGETS".equals(source.getUserObject())) {
            if(source.getUserObject().equals("MENU") && !this.owner.getMenu().isVisible()) {
                this.owner.openMenu();
            }

        } else if(!this.owner.getTabBar().isSwitched()) {
            // Switching is skipped once the bar reports it already switched; otherwise WIDGETS
            // with group APPS switches to index 0, APPS with group WIDGETS to index 1, and the bar
            // is enabled before it switches.
            if("WIDGETS".equals(source.getUserObject()) && this.owner.getTabBar().getGroupName().equals("APPS")) {
                this.owner.getTabBar().setEnabled(true);
                this.owner.getTabBar().switchTo(0);
            } else if("APPS".equals(source.getUserObject()) && this.owner.getTabBar().getGroupName().equals("WIDGETS")) {
                this.owner.getTabBar().setEnabled(true);
                this.owner.getTabBar().switchTo(1);
            }

            // Listeners hear the touched tag even when no switch happened.
            this.owner.getTabBar().notifyTabSelected(source.getUserObject().toString());
        }
    }
}
