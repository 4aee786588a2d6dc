package app.launcher;

import android.content.Context;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.evvavo.launcher.venus.R;

/**
 * A tile of the wallpaper strip. Its frame (the padding around the image) shows when it is
 * selected or checked for deletion.
 */
public class WallpaperThumb extends FrameLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    private boolean checked;

    public WallpaperThumb(Context context) {
        super(context);
        int frame = getResources().getDimensionPixelSize(R.dimen.wallpaper_thumb_frame);
        setPadding(frame, frame, frame, frame);
        setBackgroundResource(R.drawable.wallpaper_thumb_frame);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
    }

    public boolean isChecked() {
        return checked;
    }

    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
