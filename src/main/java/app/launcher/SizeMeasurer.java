/*
 * Resolution strategy that takes the sizes straight from the width and height measure specs and
 * ignores their modes, so the measured size equals the size each spec carries.
 */
package app.launcher;

import android.view.View;

import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

public class SizeMeasurer implements ResolutionStrategy {
    @Override
    public MeasuredDimension calcMeasures(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        return new MeasuredDimension(widthSize, heightSize);
    }
}
