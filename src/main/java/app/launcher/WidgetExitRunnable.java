package app.launcher;

import android.appwidget.AppWidgetHostView;

import com.evvavo.launcher.framework.HSLauncher;

/**
 * Takes the widget's view out of the widget pages once its sprite leaves the scene.
 */
class WidgetExitRunnable implements Runnable {
    final TouchableSprite sprite;
    private final AppWidgetHostView view;

    WidgetExitRunnable(TouchableSprite sprite, AppWidgetHostView view) {
        this.sprite = sprite;
        this.view = view;
    }

    @Override
    public void run() {
        Workspace2 workspace = ((HSLauncher) AppContext.contextHolder.getContext()).getWorkspace2();
        if (workspace != null) {
            workspace.removeWidget(view);
        }
    }
}
