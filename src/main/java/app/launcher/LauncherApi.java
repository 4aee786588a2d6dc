package app.launcher;

import android.content.Intent;

import com.evvavo.launcher.framework.widget.HSSmartWidgetView;

/**
 * What a launcher page offers the other views: its pagers and cells by container id, new item
 * views styled for a container, the open folder panel, and home/settings actions.
 */
public interface LauncherApi {

    /**
     * Resumes the page's node tree.
     */
    public void onResume();

    /**
     * The current home page index, as saved in home_page_curr.
     */
    public int getCurrentPage();

    public int getCurrentScreenIndex();

    public void setCurrentScreenIndex(int index);

    /**
     * The pager of a container: -100 the home pages, -101 the hotseat.
     */
    public PointerListener getPointerListener(long container);

    /**
     * The page index of a container as a cell layout.
     */
    public CellLayout2 resolveContainer(long container, long index);

    /**
     * A new shortcut view styled for the container (-100 home, -101 hotseat, -103 picker, -99
     * drawer, else a folder).
     */
    public ShortcutView createShortcutView(long container);

    /**
     * A new folder icon styled for the container.
     */
    public DragController getDragController(long container);

    /**
     * A new app widget sprite; only the home pages (-100) have them.
     */
    public TouchableSprite getItemView(long container);

    /**
     * A new smart widget view; only the home pages (-100) have them.
     */
    public HSSmartWidgetView getSmartWidgetView(long container);

    public WidgetPreview createWidgetPreview(long container);

    public DragController.StateListener obtainPickerBuilder(ShortcutView parent);

    public void openPicker(DragController controller);

    public void closePicker();

    public BaseFolderView findOpenPanel();

    public void onPanelAction(BaseFolderView panel, int action);

    public void handleIntent(Intent intent, TouchLayer layer);

    public void showHome();

    public boolean isHomeEnabled();

    public DragDropLayer getLauncherView();

    public DragDropLayer getDragDropLayer();

    public void applySettings();

    public void openSettings();

}
