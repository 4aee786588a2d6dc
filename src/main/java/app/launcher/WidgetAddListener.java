/*
 * Action listener that, once its action stops, posts an AddWidgetTask carrying this listener and
 * the widget, scene and layout it holds.
 */
package app.launcher;

class WidgetAddListener extends Action.EmptyActionListener {

    private final HomeScene workspace;
    private final ItemInfoNode widgetView;
    private final CellLayout2 layoutCallback;
    /**
     * Package-visible so AddWidgetTask can reach the page's children and click listener.
     */
    final GridPage host;

    WidgetAddListener(GridPage host, HomeScene workspace, ItemInfoNode widgetView, CellLayout2 layoutCallback) {
        this.host = host;
        this.workspace = workspace;
        this.widgetView = widgetView;
        this.layoutCallback = layoutCallback;
    }

    @Override
    public void onStop(Action action) {
        AppContext.app.postRunnable(new AddWidgetTask(this, workspace, widgetView, layoutCallback));
    }
}
