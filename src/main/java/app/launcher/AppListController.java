package app.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Toolbar slot for uninstalling. An app dropped here shrinks into the slot and the system uninstall
 * starts for its package. The drag source holds its drop result until PackageStateTask has checked,
 * after the launcher comes back, whether the package is gone.
 */
public class AppListController extends TouchLayer {

    private Color2 normalColor = new Color2(Color2.DEFAULT_COLOR);
    private Color2 highlightColor = new Color2(Color2.HIGHLIGHT_COLOR);
    private TextLabel label;
    private TouchLayer iconGroup;
    /**
     * Set while a package check is pending; PackageStateTask clears it.
     */
    boolean loading;

    public AppListController(ToolbarView toolbarView) {
    }

    public void onPressed() {
        if (label != null)
            label.setOutlineColor(highlightColor);
        setColor(highlightColor);
    }

    public void unhighlight() {
        if (label != null)
            label.setOutlineColor(normalColor);
        setColor(normalColor);
    }

    @Override
    public void dispose() {
        super.dispose();
        normalColor = null;
        label = null;
    }

    public void buildLayout() {
        ResourceCache themeManager = ResourceCache.getInstance();
        AppConfig appConfig = AppConfig.getInstance();
        int iconSize = (Integer) appConfig.get("toolbar_icon_size");
        int iconFontSize = (Integer) appConfig.get("toolbar_icon_font_size");
        int iconTextPadding = (Integer) appConfig.get("toolbar_icon_text_padding");
        int toolbarHeight = (Integer) appConfig.get("toolbar_height");
        setSize(AppContext.graphics.getWidth() / 3, toolbarHeight);

        label = new TextLabel(ThemeResources.getThemeString("toolbar_uninstall"), "sans-serif-condensed",
                iconFontSize, 0, 0, TextRenderer.HorizontalAlign.LEFT);
        label.ignoreAnchorPointForPosition(true);
        label.setColor(normalColor);

        Sprite icon = new Sprite(themeManager.getRegion("trash_uninstall_normal_holo"));
        icon.ignoreAnchorPointForPosition(true);
        icon.setSize(iconSize, iconSize);
        // Shown over the icon while the dragged app cannot be uninstalled (TrashUninstallAction).
        Sprite disabled = new Sprite(themeManager.getRegion("trash_uninstall_disabled_holo"));
        disabled.ignoreAnchorPointForPosition(true);
        disabled.setSize(iconSize, iconSize);
        disabled.setVisible(false);

        iconGroup = new TouchLayer();
        float groupHeight = Math.max(icon.getHeight(), label.getHeight());
        iconGroup.setSize(icon.getWidth() + iconTextPadding + label.getWidth(), groupHeight);
        icon.setPosition(0, (groupHeight - icon.getHeight()) * 0.5f);
        iconGroup.addChild(icon);
        disabled.setPosition(icon.getX(), icon.getY());
        iconGroup.addChild(disabled, 1, "disabled");
        label.setPosition(icon.getWidth() + iconTextPadding, (groupHeight - label.getHeight()) * 0.5f);
        iconGroup.addChild(label);
        iconGroup.ignoreAnchorPointForPosition(false);
        iconGroup.setAnchorPoint(0.5f, 0.5f);
        iconGroup.setPosition(getWidth() * 0.5f, getHeight() * 0.5f);
        addChild(iconGroup, iconGroup.getZOrder(), "trash_uninstall_normal_holo");
    }

    /**
     * The source keeps its item until the check answers: a folder through dismiss and applyFlag, a
     * workspace through pauseLayoutUpdates and resumeLayoutUpdates. The check is posted to the
     * render loop, which does not run while the uninstall screen covers the launcher.
     */
    public void onSelected(DragState dragState, String packageName) {
        unhighlight();
        if (packageName == null || loading) {
            return;
        }
        float[] pos = getParent().convertToWorldSpace(getX(), getY());
        Action action = SequenceAction.sequence(PowerEase.create(SequenceAction.sequence(
                MoveToAction.to(0.258f, pos[0], pos[1]), ScaleTo.create(0.258f, 0.1f)), 2.5f),
                FadeToAction.to(0.258f, 0.1f));
        dragState.proxyNode.runAction(action);
        if (dragState.source instanceof BaseFolderView)
            ((BaseFolderView) dragState.source).dismiss();
        else if (dragState.source instanceof Workspace)
            ((Workspace) dragState.source).pauseLayoutUpdates();

        Context context = (Context) AppContext.contextHolder.getContext();
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
        LauncherUtils.startActivitySafely((Activity) context, intent, 0);
        loading = true;
        AppContext.app.postRunnable(new PackageStateTask(this, new ComponentName(packageName, ""), context,
                dragState.source));
    }
}
