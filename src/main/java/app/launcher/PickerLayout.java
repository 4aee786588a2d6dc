/*
 * RelativeLayout that must be inflated with a WallpaperPickerActivity context, because any other
 * context fails the cast. It passes the bottom system-window inset on to that activity.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evvavo.launcher.framework.activity.wallpaper.picker.WallpaperPickerActivity;

public class PickerLayout extends RelativeLayout {
    private final WallpaperPickerActivity activity;

    public PickerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.activity = (WallpaperPickerActivity) context;
    }

    public PickerLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.activity = (WallpaperPickerActivity) context;
    }

    protected boolean fitSystemWindows(Rect rect) {
        this.activity.setBottomInset(rect.bottom);
        // Returning true marks the insets as consumed, so child views get no padding for them.
        return true;
    }
}
