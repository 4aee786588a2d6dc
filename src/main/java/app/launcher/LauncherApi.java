package app.launcher;

import android.content.Intent;

import com.evvavo.launcher.framework.widget.HSSmartWidgetView;

/**
 * Lifecycle calls and lookups of launcher views. Item lookups are keyed by item hash code.
 */
public interface LauncherApi {

    public void onStart();

    public void onResume();

    public void onPause();

    public void onStop();

    public void handleIntent(Intent intent, IntentTarget tagObject);

    public void setDragController(DragController controller);

    public BaseFolderView getFolderView();

    public WidgetView getWidgetView(long itemHashCode);

    /**
     * A cell view is looked up by screen as well as by item hash code.
     */
    public WidgetCellView getCellView(long screen, long itemHashCode);

    public ShortcutView getShortcut(long itemHashCode);

    public TouchableSprite getTouchable(long itemHashCode);

    public HSSmartWidgetView getSmartWidget(long itemHashCode);

    public WidgetPreview getWidgetPreview(long itemHashCode);

    public GridProvider getGridProvider();

    public DragController getDragController(long s);

    public DragController.StateListener getStateListener(ShortcutView view);

    public int getCurrentPage();

    public void setCurrentPage(int index);

    public int getPageCount();

}
