package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

/**
 * Where an open folder asks for its recommended apps. The answer comes back through the launcher's
 * panel action (CpaLaunchTask) into FolderView.loadItems and updateItems.
 */
public class PushHost {
    private final HSLauncher launcher;

    public PushHost(HSLauncher launcher) {
        this.launcher = launcher;
    }

    /**
     * Recommendations follow the folder setting, on when unset.
     */
    public boolean supportsPush() {
        return LauncherSettings.isFolderAppRecommendations();
    }

    /**
     * index counts the answers already shown in this opening of the folder.
     */
    public void requestPush(FolderView folder, int index) {
        launcher.getLauncherApi().onPanelAction(folder, index);
    }
}
