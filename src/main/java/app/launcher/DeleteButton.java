/*
 * Acts as the toolbar's delete drop target. It draws a centred trash icon with a label, tints
 * itself while pressed, and animates the dragged proxy when something is dropped on it. When the
 * animation stops, the attached listener calls deleteItem, which picks the model removal by item
 * kind, and posts a batch removal for any dragged shortcut whose intent has the download category.
 * When the context holder is not ready, an AppItemInfo that still holds items is not deleted: its
 * proxy slides back to its cell and FolderMoveCallback restores it.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.venus.VSLauncher;

import java.util.ArrayList;
import java.util.Set;

public class DeleteButton extends TouchLayer
{
    private Color2 normalColor = new Color2(Color2.DEFAULT_COLOR);
    private Color2 highlightColor = new Color2(Color2.HIGHLIGHT_COLOR);
    private TextLabel label;
    private TouchLayer iconGroup;

    /**
     * The toolbar argument is not kept, and the button has no size or children until buildLayout
     * runs.
     */
    public DeleteButton(ToolbarView toolbarView)
    {
    }

    /**
     * Tints both the label outline and the button node; the label check lets this run before
     * buildLayout has created the label.
     */
    public void highlight()
    {
        if (label != null)
            label.setOutlineColor(highlightColor);

        setColor(highlightColor);
    }

    public void unhighlight()
    {
        if (label != null)
            label.setOutlineColor(normalColor);

        setColor(normalColor);
    }

    /**
     * Drops the normal colour and label references after the parent cleanup; the highlight colour
     * and icon group are kept.
     */
    @Override
    public void dispose()
    {
        super.dispose();
        normalColor = null;
        label = null;
    }

    public void buildLayout()
    {
        ResourceCache themeManager = ResourceCache.getInstance();
        AppConfig appConfig = AppConfig.getInstance();
        int iconSize = (Integer) appConfig.get("toolbar_icon_size");
        int iconFontSize = (Integer) appConfig.get("toolbar_icon_font_size");
        int iconTextPadding = (Integer) appConfig.get("toolbar_icon_text_padding");
        int toolbarHeight = (Integer) appConfig.get("toolbar_height");

        // The button takes a third of the screen width and the configured toolbar height. The
        // config values are cast to Integer, so each of these keys must hold one.
        setSize(AppContext.graphics.getWidth() / 3, toolbarHeight);

        String labelText = ThemeResources.getThemeString("toolbar_delete");
        label = new TextLabel(labelText, "sans-serif-condensed", iconFontSize, 0, 0, TextRenderer.HorizontalAlign.LEFT);
        label.ignoreAnchorPointForPosition(true);
        label.setColor(normalColor);

        ResourcePack.AtlasRegion region = themeManager.getRegion("trash_delete_normal_holo");
        Sprite icon = new Sprite(region);
        icon.ignoreAnchorPointForPosition(true);
        icon.setSize(iconSize, iconSize);

        iconGroup = new TouchLayer();
        // The group is as tall as the taller of icon and label, and each child is centred
        // vertically in it. For example, a 48px icon with a 20px label gives a height of 48, and
        // the label sits at y = (48 - 20) / 2 = 14.
        float groupHeight = Math.max(icon.getHeight(), label.getHeight());
        iconGroup.setSize(icon.getWidth() + iconTextPadding + label.getWidth(), groupHeight);

        icon.setPosition(0, (groupHeight - icon.getHeight()) * 0.5f);
        iconGroup.addChild(icon);

        // The label starts after the icon width plus the padding, matching the group width
        // computed above.
        label.setPosition(icon.getWidth() + iconTextPadding, (groupHeight - label.getHeight()) * 0.5f);
        iconGroup.addChild(label);

        // With a centre anchor at half the button's size, the icon and text group sits in the
        // middle of the button.
        iconGroup.ignoreAnchorPointForPosition(false);
        iconGroup.setAnchorPoint(0.5f, 0.5f);
        iconGroup.setPosition(getWidth() * 0.5f, getHeight() * 0.5f);

        addChild(iconGroup, iconGroup.getZOrder(), "trash_delete_normal_holo");
    }

    public void onPressed()
    {
        highlight();
    }

    public void onReleased()
    {
        unhighlight();
    }

    /**
     * Entry point for a drop; all the work is done by animateDrop and the listener it attaches.
     */
    public void handleDrop(DragState dragState, String flag)
    {
        animateDrop(dragState, flag);
    }

    /**
     * Chooses one of three animations for the dragged proxy node, all using deleteDuration. The
     * listener attached to each animation decides what gets deleted or restored once it stops.
     */
    private void animateDrop(final DragState dragState, String dragMode)
    {
        float deleteDuration = 0.258f;
        // check the cp download App's icon
        if (AppContextHolder.getInstance().isReady())
        {
            // The proxy moves to the button's world position, then shrinks to scale 0.1, with both
            // steps inside one PowerEase of 2.5. It then fades to 0.1.
            float[] pos = getParent().convertToWorldSpace(getX(), getY());
            Action action = MoveToAction.to(deleteDuration, pos[0], pos[1]);
            Action scale = ScaleTo.create(deleteDuration, 0.1f);
            action = SequenceAction.sequence(PowerEase.create(SequenceAction.sequence(action, scale), 2.5f), FadeToAction.to(deleteDuration, 0.1f));
            ArrayList list = new ArrayList();

            // Only a ShortcutView proxy whose intent has the download category adds an intent. In
            // every other case the list stays empty, and the batch task then does nothing.
            if(dragState.proxyNode instanceof ShortcutView)
            {
                ItemInfo2 info = (ItemInfo2) dragState.data;
                if((info != null) && (info.getIntent() != null))
                {
                    Set<String> categories = info.getIntent().getCategories();
                    if((categories != null) &&
                            categories.contains("evvavo.intent.category.DOWNLOAD"))
                        list.add(info.getIntent());
                }
            }

            // On stop, DownloadCompleteCallback deletes the item and posts BatchDeleteTask with
            // this list.
            action.addListener(new DownloadCompleteCallback(this, dragState, list));
            dragState.proxyNode.runAction(action);
        }
        else
        {
            // Anything that is not an AppItemInfo, or is one with no items, goes to the trash. A
            // non-empty AppItemInfo falls to the restore branch below.
            if (!(dragState.data instanceof AppItemInfo) || ((AppItemInfo) dragState.data).items.isEmpty())
            {
                // motion vector in delete icon action
                float[] offset = getParent().convertToWorldSpace(getX(), getY());
                Action action = MoveToAction.to(deleteDuration, offset[0], offset[1]);
                Action scale = ScaleTo.create(deleteDuration, 0.1f);
                action = SequenceAction.sequence(PowerEase.create(SequenceAction.sequence(action, scale), 2.5f), FadeToAction.to(deleteDuration, 0.1f));

                ArrayList list = new ArrayList();
                if(dragState.proxyNode instanceof ShortcutView)
                {
                    ItemInfo2 info = (ItemInfo2) dragState.data;
                    if((info != null) && (info.getIntent() != null))
                    {
                        Set<String> categories = info.getIntent().getCategories();
                        if((categories != null) &&
                                categories.contains("evvavo.intent.category.DOWNLOAD"))
                            list.add(info.getIntent());
                    }
                }

                // Uses the same trash animation as above, but this listener posts
                // BatchDeleteAction instead of BatchDeleteTask.
                action.addListener(new DeleteCompleteCallback(this, dragState, list));
                dragState.proxyNode.runAction(action);
            }
            else
            {
                int[] toplocation = new int[2];
                float[] position = new float[2];
                ItemInfo2 info = (ItemInfo2) dragState.data;
                Workspace3 workspace = ((HomeScene) UIStage.getInstance().getCurrentScene()).getMainScreen().getWorkspace();
                // The item's stored screen is mapped to a page index to find its layout.
                // cellSpanCenter then writes the centre of the item's cell span into toplocation,
                // which is converted to world space as the move target.
                CellLayout2 currentScreen = (CellLayout2) workspace.getPage(workspace.getIndexOfScreen((int) info.screen));
                currentScreen.cellSpanCenter(info.cellX, info.cellY, info.spanX, info.spanY, toplocation);
                position[0] = toplocation[0];
                position[1] = toplocation[1];
                currentScreen.convertToWorldSpace(position);

                Action action = MoveToAction.to(deleteDuration, position[0], position[1]);
                // The return move is only eased at 2.5, with no scale or fade, so the proxy
                // arrives back unchanged in size.
                action = PowerEase.create(action, 2.5f);
                action.addListener(new FolderMoveCallback(this, dragState, currentScreen, info));
                // The source is paused, or its folder dismissed, before the move starts.
                // FolderMoveCallback undoes a Workspace pause when the move stops.
                stopAction2(dragState);
                dragState.proxyNode.runAction(action);
            }
        }
    }

    /**
     * A source that is neither a BaseFolderView nor a Workspace is left untouched.
     */
    private void stopAction2(DragState dragState)
    {
        if (dragState.source instanceof BaseFolderView)
            ((BaseFolderView) dragState.source).dismiss();
        else if (dragState.source instanceof Workspace)
            ((Workspace) dragState.source).pauseLayoutUpdates();
    }

    /**
     * Called by the listeners once the trash animation stops. The first matching kind check wins,
     * so the order of these tests decides the removal for an item that would match more than one.
     */
    final void deleteItem(DragState dragState)
    {
        ItemInfo2 info = (ItemInfo2) dragState.data;
        Context context = (Context) AppContext.contextHolder.getContext();

        // Shortcut drops recognised by ToolbarView return here without any removal.
        if (ToolbarView.isShortcutDrop(dragState.source, info))
        {
            return;
        }
        else if (ToolbarView.isAppItem(dragState))
        {
            HSModel.deleteItem(context, info);
        }
        else if (ToolbarView.isWidgetItem(dragState))
        {
            // The cast means any item that passes isWidgetItem must be an AppItemInfo. This branch
            // removes folder contents from the database instead of calling deleteItem.
            HSModel.deleteFolderContentsFromDatabase(context, (AppItemInfo) info);
        }
        else if (ToolbarView.isSmartWidgetItem(dragState))
        {
            HSModel.deleteItem(context, info);
        }
        else if (ToolbarView.isFolderItem(dragState))
        {
            // Folder items are removed only when the dragged node is a TouchableSprite; otherwise
            // nothing is deleted.
            if (!(dragState.dragNode instanceof TouchableSprite))
                return;

            // The context holder must return a VSLauncher here. The item leaves the launcher
            // before its model record is deleted.
            VSLauncher mLauncher = ((VSLauncher) AppContext.contextHolder.getContext());
            mLauncher.removeLaunchItem((LaunchItem) info);
            HSModel.deleteItem(context, info);

            // need to delete the folder's resident widget
            LaunchItem tmp = (LaunchItem) info;

            // remove resident widget id
            LauncherWidgetHost mAppWidgetHost = mLauncher.getWidgetHost();
            // The widget id is handed to a WidgetDeleteThread started here, and this step is
            // skipped when the launcher has no widget host.
            if (mAppWidgetHost != null)
                new WidgetDeleteThread(this, "deleteAppWidgetId", mAppWidgetHost, tmp).start();
        }
    }
}
