package app.launcher;

import android.view.View;

/**
 * Returns the sizes taken from the measure specs as they are. The spec modes are ignored.
 */
public class SizeMeasurer implements Measurer {
    @Override
    public Result measure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        return new Result(widthSize, heightSize);
    }
}
