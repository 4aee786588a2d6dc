package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The tick of the success dialog: a short stroke (pulse) and a long stroke (offset), turned 45
 * degrees. ResizeAnimation grows and settles the two strokes.
 */
public class WidgetFrameView extends View {
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /** While set, the short stroke is drawn growing from the corner outwards. */
    boolean frameVisible;
    float pulseSize;
    float pulseOffset;
    float pulseMax;
    float pulseMin;
    float pulseEnd;
    float offsetMax;
    float offsetMin;

    public WidgetFrameView(Context context) {
        this(context, null);
    }

    public WidgetFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(0xFFA5DC86);
        pulseMin = 7.5f * density;
        pulseEnd = 12.0f * density;
        offsetMax = 25.0f * density;
        offsetMin = 25.0f * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float thick = 3.0f * density;
        float radius = 1.5f * density;
        canvas.save();
        canvas.rotate(45, w / 2f, h / 2f);
        float bottom = h / 1.4f;
        float corner = w / 1.2f;
        // The long stroke stands upright, the short one lies along its foot.
        rect.set(corner - thick, bottom - pulseOffset, corner, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (frameVisible) {
            // Growing: the stroke starts at its far end and reaches towards the corner.
            float start = corner - pulseMax;
            rect.set(start, bottom - thick, start + pulseSize, bottom);
        } else {
            rect.set(corner - pulseSize, bottom - thick, corner, bottom);
        }
        canvas.drawRoundRect(rect, radius, radius, paint);
        canvas.restore();
    }

    /**
     * Starts from an empty tick and plays the stroke animation.
     */
    public void start() {
        pulseSize = 0;
        pulseOffset = 0;
        pulseMax = getWidth() / 2f + 1.5f * density;
        invalidate();
        ResizeAnimation animation = new ResizeAnimation(this);
        animation.setDuration(750);
        animation.setStartOffset(100);
        startAnimation(animation);
    }
}
