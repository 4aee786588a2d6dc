/*
 * Places an AppWidgetHostView into the launcher workspace over the sprite that stands for it,
 * using the sprite's item info for cell and span.
 */
package app.launcher;

import android.appwidget.AppWidgetHostView;
import android.view.View;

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
        Workspace2 mWorkspace = ((HSLauncher) AppContext.contextHolder.getContext()).getWorkspace2();
        // Nothing is added when the workspace is missing or the sprite's page holds no layout.
        if (mWorkspace != null) {
            // The page's widget layout is kept in attach property 257.
            ItemInfo2 info = sprite.getItemInfo();
            // The sprite's grandparent node holds the View whose workspace child index receives
            // the widget.
            View layout = (View) sprite.getParent().getParent().getAttachProperty(257);
            if (layout != null) {
                // The view takes the sprite's place on the screen, as a resize gives it.
                IntRect rect = TouchableSprite.computeHitRect(sprite, null);
                ViewLayout.LayoutParams params = new ViewLayout.LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY);
                // Hit rect edges become width and height: left 10, top 20, right 110, bottom 220
                // gives 100 by 200.
                params.setBounds(rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
                view.setLayoutParams(params);
                mWorkspace.addWidget(view, mWorkspace.indexOfChild(layout), info.cellX, info.cellY, info.spanX, info.spanY);
            }
        }
    }

}
