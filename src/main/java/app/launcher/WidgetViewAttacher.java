package app.launcher;

import android.appwidget.AppWidgetHostView;

import com.evvavo.launcher.framework.HSLauncher;

class WidgetViewAttacher implements Runnable {

    private final AppWidgetHostView view;
    final TouchableSprite sprite;

    WidgetViewAttacher(TouchableSprite sprite, AppWidgetHostView view) {
        this.sprite = sprite;
        this.view = view;
    }

    @Override
    public void run() {
        // The held context is cast to HSLauncher. With no workspace, the view is not added.
        Workspace2 mWorkspace = ((HSLauncher) AppContext.contextHolder.getContext()).getWorkspace2();
        if (mWorkspace != null) {
            mWorkspace.addWidget(view);
        }
    }

}
