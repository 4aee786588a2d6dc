/*
 * When posted and run, moves a widget node from the launcher view onto its grid page. It detaches
 * the node, adds it to the page's children, and restores touch and the page's click listener. It
 * then reapplies the node's cell position and span and adds it to the cell layout.
 */
package app.launcher;

class AddWidgetTask implements Runnable {

    private final HomeScene workspace;
    private final ItemInfoNode widgetView;
    private final CellLayout2 layoutCallback;
    final WidgetAddListener owner;

    AddWidgetTask(WidgetAddListener owner, HomeScene workspace, ItemInfoNode widgetView, CellLayout2 layoutCallback) {
        this.owner = owner;
        this.workspace = workspace;
        this.widgetView = widgetView;
        this.layoutCallback = layoutCallback;
    }

    @Override
    public void run() {
        workspace.getLauncherView().removeChild(widgetView);
        owner.host.children.add(widgetView);
        widgetView.enableTouch();
        widgetView.setOnClickListener(owner.host.clickListener);
        widgetView.setLayoutParams(widgetView.cellX, widgetView.cellY, widgetView.spanX, widgetView.spanY);
        layoutCallback.addCell(widgetView, widgetView.getZOrder(), widgetView.getName(), true);
    }
}
