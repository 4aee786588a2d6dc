/*
 * Animates a pulse on a WidgetFrameView by writing its frameVisible, pulseSize and pulseOffset
 * fields for the current time and invalidating it; times up to 0.54 leave the view untouched.
 */
package app.launcher;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ResizeAnimation extends Animation {
    final WidgetFrameView view;

    ResizeAnimation(WidgetFrameView view) {
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Rising phase: pulseSize ramps from 0 to pulseMax between 0.54 and 0.7, so at 0.62 it is
        // half of pulseMax.
        if (0.54 < interpolatedTime && 0.7 >= interpolatedTime) {

            view.frameVisible = true;
            view.pulseSize = view.pulseMax * ((interpolatedTime - 0.54f) / 0.16f);
            if (0.65 < interpolatedTime) {
                view.pulseOffset = view.offsetMax * ((interpolatedTime - 0.65f) / 0.19f);
            }
            view.invalidate();

        } else if (0.7 < interpolatedTime && 0.84 >= interpolatedTime) {

            view.frameVisible = false;
            // Shrinks from pulseMax, floored at pulseMin, while pulseOffset keeps the ramp started
            // at 0.65 and reaches offsetMax at 0.84.
            view.pulseSize = view.pulseMax * (1 - (interpolatedTime - 0.7f) / 0.14f);
            view.pulseSize = view.pulseSize < view.pulseMin ? view.pulseMin : view.pulseSize;
            view.pulseOffset = view.offsetMax * ((interpolatedTime - 0.65f) / 0.19f);
            view.invalidate();

        } else if (0.84 < interpolatedTime && 1.f >= interpolatedTime) {

            view.frameVisible = false;
            // Last phase: size moves from pulseMin to pulseEnd and offset returns from offsetMax
            // to offsetMin.
            view.pulseSize = view.pulseMin + (view.pulseEnd - view.pulseMin) * ((interpolatedTime - 0.84f) / 0.16f);
            view.pulseOffset = view.offsetMin + (view.offsetMax - view.offsetMin) * (1 - (interpolatedTime - 0.84f) / 0.16f);
            view.invalidate();
        }
    }
}
