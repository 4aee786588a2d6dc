package com.evvavo.launcher.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import app.launcher.ResourceIds2;

/**
 * A round progress bar: a bar arc drawn over a rim circle. While spinning, a quarter arc turns
 * at spinSpeed full turns per second; otherwise the arc shows the progress (0 to 1) and grows or
 * shrinks towards a new value at the same speed.
 */
public class ProgressWheel extends View {
    private static final float SPIN_SWEEP = 90;

    private int circleRadius;
    private int barWidth;
    private int rimWidth;
    private int barColor = 0xAA000000;
    private int rimColor = 0x00FFFFFF;
    private float spinSpeed = 0.64f;
    private boolean spinning;

    /** Degrees: the arc's start while spinning, else the sweep shown now and the one asked for. */
    private float angle;
    private float sweep;
    private float targetSweep;
    private long lastFrame;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds2.Styleable.ProgressWheel);
        circleRadius = a.getDimensionPixelSize(ResourceIds2.Styleable.ProgressWheel_circleRadius,
                (int) (28 * density));
        barWidth = a.getDimensionPixelSize(ResourceIds2.Styleable.ProgressWheel_barWidth, (int) (4 * density));
        rimWidth = a.getDimensionPixelSize(ResourceIds2.Styleable.ProgressWheel_rimWidth, (int) (4 * density));
        spinSpeed = a.getFloat(ResourceIds2.Styleable.ProgressWheel_spinSpeed, spinSpeed);
        barColor = a.getColor(ResourceIds2.Styleable.ProgressWheel_barColor, barColor);
        rimColor = a.getColor(ResourceIds2.Styleable.ProgressWheel_rimColor, rimColor);
        if (a.getBoolean(ResourceIds2.Styleable.ProgressWheel_progressIndeterminate, false)) {
            startSpinning();
        }
        a.recycle();
        setupPaints();
    }

    private void setupPaints() {
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setColor(barColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
        rimPaint.setColor(rimColor);
    }

    private void setupBounds() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(circleRadius, Math.min(w, h) / 2f) - barWidth / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = 2 * circleRadius;
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(bounds, 360, 360, false, rimPaint);
        long now = SystemClock.uptimeMillis();
        float step = (now - lastFrame) / 1000f * spinSpeed * 360;
        lastFrame = now;
        if (spinning) {
            angle = (angle + step) % 360;
            canvas.drawArc(bounds, angle - 90, SPIN_SWEEP, false, barPaint);
            invalidate();
        } else {
            if (sweep != targetSweep) {
                sweep = sweep < targetSweep ? Math.min(sweep + step, targetSweep) : Math.max(sweep - step, targetSweep);
                invalidate();
            }
            canvas.drawArc(bounds, -90, sweep, false, barPaint);
        }
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void startSpinning() {
        lastFrame = SystemClock.uptimeMillis();
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        sweep = 0;
        targetSweep = 0;
        invalidate();
    }

    /** The shown progress from 0 to 1, or -1 while spinning. */
    public float getProgress() {
        return spinning ? -1 : targetSweep / 360;
    }

    /** Stops a spin; values above 1 wrap and values below 0 count as 0. */
    public void setProgress(float progress) {
        if (spinning) {
            stopSpinning();
        }
        if (progress > 1) {
            progress -= 1;
        } else if (progress < 0) {
            progress = 0;
        }
        lastFrame = SystemClock.uptimeMillis();
        targetSweep = progress * 360;
        invalidate();
    }

    /** Like setProgress, without the arc growing towards the value. */
    public void setInstantProgress(float progress) {
        setProgress(progress);
        sweep = targetSweep;
    }

    public float getSpinSpeed() {
        return spinSpeed;
    }

    /** In full turns per second. */
    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        setupBounds();
        requestLayout();
        invalidate();
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        setupPaints();
        setupBounds();
        invalidate();
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        setupPaints();
        invalidate();
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        setupPaints();
        invalidate();
    }

    public int getRimColor() {
        return rimColor;
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        setupPaints();
        invalidate();
    }
}
