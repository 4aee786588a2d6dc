/*
 * One-shot layout listener: after the next global layout, it scrolls the horizontal view right by
 * the wallpaper list's measured width and then unregisters itself.
 */
package app.launcher;

import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evvavo.launcher.framework.activity.wallpaper.picker.WallpaperPickerActivity;
import com.evvavo.launcher.venus.R;

public class ScrollToEndListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WallpaperPickerActivity activity;
    private final HorizontalScrollView scrollView;

    public ScrollToEndListener(WallpaperPickerActivity wallpaperPickerActivity, HorizontalScrollView horizontalScrollView) {
        this.activity = wallpaperPickerActivity;
        this.scrollView = horizontalScrollView;
    }

    public void onGlobalLayout() {
        LinearLayout wallpaperList = (LinearLayout) this.activity.findViewById(R.id.master_wallpaper_list);
        // Measured width is only known after layout, which is why this waits for the layout
        // callback; scrollTo clamps to the real maximum.
        this.scrollView.scrollTo(wallpaperList.getWidth(), 0);
        // Removing itself keeps later layouts from jumping the scroll back to the end.
        this.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
