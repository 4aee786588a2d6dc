package app.launcher;

/**
 * Touch-down moves the single shared selector highlight under the pressed tab. Touch-up switches
 * tabs or opens the menu.
 */
class TabClickListener extends InputListenerAdapter {
    final DrawerScreen owner;

    TabClickListener(DrawerScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouchDown(TouchLayer source, TouchEvent event) {
        if("APPS".equals(source.getUserObject())) {
            // The selector has one parent at a time, so it is detached first. It is then sized to
            // the tab and centred at half its size, so a 200x80 tab gives 100,40.
            this.owner.getTabBar().getSelector().removeFromParent();
            this.owner.getTabBar().getSelector().setSize(this.owner.getTabBar().getAppsTab().getWidth(), this.owner.getTabBar().getAppsTab().getHeight());
            this.owner.getTabBar().getSelector().setPosition(this.owner.getTabBar().getAppsTab().getWidth() * 0.5F, this.owner.getTabBar().getAppsTab().getHeight() * 0.5F);
            source.addChild(this.owner.getTabBar().getSelector(), -1);
        } else if("WIDGETS".equals(source.getUserObject())) {
            this.owner.getTabBar().getSelector().removeFromParent();
            this.owner.getTabBar().getSelector().setSize(this.owner.getTabBar().getWidgetsTab().getWidth(), this.owner.getTabBar().getWidgetsTab().getHeight());
            this.owner.getTabBar().getSelector().setPosition(this.owner.getTabBar().getWidgetsTab().getWidth() * 0.5F, this.owner.getTabBar().getWidgetsTab().getHeight() * 0.5F);
            source.addChild(this.owner.getTabBar().getSelector(), -1);
        } else if("MENU".equals(source.getUserObject())) {
            this.owner.getTabBar().getSelector().removeFromParent();
            this.owner.getTabBar().getSelector().setSize(this.owner.getTabBar().getMenuTab().getWidth(), this.owner.getTabBar().getMenuTab().getHeight());
            this.owner.getTabBar().getSelector().setPosition(this.owner.getTabBar().getMenuTab().getWidth() * 0.5F, this.owner.getTabBar().getMenuTab().getHeight() * 0.5F);
            source.addChild(this.owner.getTabBar().getSelector(), -1);
        }

        // Every touch-down returns true, including for unknown user objects.
        return true;
    }

    @Override
    public void onTouchUp(TouchLayer source, TouchEvent event) {
        // The highlight is removed on every release, whichever tab it was.
        this.owner.getTabBar().getSelector().removeFromParent();
        if(!"APPS".equals(source.getUserObject()) && !"WIDGETS".equals(source.getUserObject())) {
            // MENU opens the menu only when it is not already visible.
            if(source.getUserObject().equals("MENU") && !this.owner.getMenu().isVisible()) {
                this.owner.openMenu();
            }

        } else if(!this.owner.getTabBar().isAnimating()) {
            // Moving between APPS and WIDGETS locks the bar first. The page index is 0 going to
            // WIDGETS and 1 going to APPS. Taps are ignored while the bar animates.
            if("WIDGETS".equals(source.getUserObject()) && this.owner.getTabBar().getCurrentTab().equals("APPS")) {
                this.owner.getTabBar().setLocked(true);
                this.owner.getTabBar().setPageIndex(0);
            } else if("APPS".equals(source.getUserObject()) && this.owner.getTabBar().getCurrentTab().equals("WIDGETS")) {
                this.owner.getTabBar().setLocked(true);
                this.owner.getTabBar().setPageIndex(1);
            }

            this.owner.getTabBar().switchTab(source.getUserObject().toString());
        }
    }
}
