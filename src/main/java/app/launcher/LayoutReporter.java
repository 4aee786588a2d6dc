/*
 * Runnable that snapshots the home workspace layout and sends it as a JSON array string through
 * SdkClient.reportWorkspaceLayout. It takes the workspace from the current scene and walks every
 * page's child nodes. Each child becomes one object holding the page number, cell, type, package
 * names, span and total page count. Pages without children add nothing, and no report is sent when
 * no object was collected.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;

import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;
import com.evvavo.launcher.framework.widget.HSSmartWidgetView;
import com.evvavo.launcher.venus.settings.VSSdkIntentReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutReporter implements Runnable {
    private final Context context;
    final VSSdkIntentReceiver receiver;

    public LayoutReporter(VSSdkIntentReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {

        JSONArray array = new JSONArray();
        // The cast throws ClassCastException if the current scene is not a HomeScene.
        Workspace3 workspace = ((HomeScene) UIStage.getInstance().getCurrentScene()).getMainScreen().getWorkspace();
        int pageCount = workspace.getPageCount();

        for (int i = 0; i < pageCount; ++i) {

            CellLayout2 screen = (CellLayout2) workspace.getPage(i);
            ArrayList<Node> children = screen.getContainer().getChildren();
            if (children != null && children.size() != 0) {

                for (int index = 0; index < children.size(); ++index) {
                    String type = null;
                    String cd = null;
                    String size = null;
                    String pn = null;
                    Node child = children.get(index);
                    if (child instanceof ShortcutView) {
                        ShortcutView icon = (ShortcutView) child;
                        type = "icon";
                        // The cell is written row first, cellY then cellX (for example "2x3").
                        // Widgets below write their span column first, spanX then spanY.
                        cd = icon.getCellY() + "x" + icon.getCellX();
                        size = "1x1";
                        // A shortcut's item info is also read as FolderItemInfo; a null info or
                        // component leaves pn null.
                        if ((FolderItemInfo) icon.getItemInfo() != null) {
                            ComponentName name = ((FolderItemInfo) icon.getItemInfo()).getComponent();
                            if (name != null) {
                                pn = name.getPackageName();
                            }
                        }
                    } else if (child instanceof FolderView3) {
                        FolderView3 folder = (FolderView3) child;
                        AppItemInfo folderInfo = (AppItemInfo) folder.getItemInfo();
                        type = "folder";
                        cd = folder.getCellY() + "x" + folder.getCellX();
                        size = "1x1";

                        for (FolderItemInfo entry : folderInfo.items) {
                            if (entry.getComponent() != null) {
                                // Joins each entry's package name followed by '#', giving for
                                // example "a.b#c.d#". Entries without a component are skipped, and
                                // a folder with none leaves pn null.
                                pn = (pn == null ? "" : pn) + entry.getComponent().getPackageName() + "#";
                            }
                        }
                    } else if (child instanceof TouchableSprite) {
                        TouchableSprite widget = (TouchableSprite) child;
                        type = "widget";
                        cd = widget.getCellY() + "x" + widget.getCellX();
                        size = widget.getSpanX() + "x" + widget.getSpanY();
                        if (widget.getItemInfo() != null) {
                            ComponentName name = ((LaunchItem) widget.getItemInfo()).componentName;
                            if (name != null) {
                                pn = name.getPackageName();
                            }
                        }
                    } else if (child instanceof HSSmartWidgetView) {
                        HSSmartWidgetView widget = (HSSmartWidgetView) child;
                        type = "3Dwidget";
                        cd = widget.getCellY() + "x" + widget.getCellX();
                        size = widget.getSpanX() + "x" + widget.getSpanY();
                        if (widget.getItemInfo() != null) {
                            pn = ((HSSmartWidgetInfo) widget.getItemInfo()).getPackageName();
                        }
                    }

                    // Children matching none of the checks still produce an entry. org.json leaves
                    // out keys whose value is null, so type, pn or size may be missing, while cd
                    // becomes the string "null" when unset.
                    JSONObject msg = new JSONObject();

                    // An exception drops only this entry, because array.put comes last in the try;
                    // the loop continues.
                    try {
                        msg.put("page", i);
                        msg.put("cd", "" + cd);
                        msg.put("type", type);
                        msg.put("pn", pn);
                        msg.put("size", size);
                        msg.put("total", pageCount);
                        array.put(msg);
                    } catch (Exception e) {
                    }
                }
            }
        }

        // array is always a fresh JSONArray here; the length check keeps an empty layout from
        // being reported.
        if (array != null && array.length() > 0) {
            String amsg = array.toString();
            SdkClient.getInstance(this.context).reportWorkspaceLayout(amsg);
        }

    }
}
