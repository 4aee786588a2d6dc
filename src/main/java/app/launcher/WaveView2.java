/*
 * Draws two filled sine waves, one over the other, that scroll as their phases advance. configure
 * maps codes 1 to 3 to amplitude, wavelength ratio and speed, and sizes the view to twice the
 * amplitude. setupPaints must run after the color setters, because it is what applies the colors.
 * After the window gains focus and the view has a width, initWidth fixes the wavelength and
 * bounds. While the window is visible, a WaveRefresher rebuilds both paths and invalidates about
 * every 16 ms.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WaveView2 extends View {
	
	/**
	 * View bounds captured by initWidth; each path starts at left,bottom and closes at
	 * right,bottom.
	 */
	private int left, right, bottom;
	/**
	 * maxX is one step past right so that sampling reaches the edge; waveLength stays 0 until
	 * initWidth succeeds, and 0 means not yet measured.
	 */
	private float maxX, waveLength;
	/**
	 * Set to 2π divided by waveLength; until initWidth runs, this and maxX are 0, so each path
	 * holds a single sample at x 0.
	 */
	private double angularFrequency;
	private float waveSpeed;
	/**
	 * configure starts blowPhase at 0.4 times the amplitude while abovePhase starts at 0, so the
	 * waves are offset; for example, amplitude 8 gives 3.2 radians.
	 */
	private float blowPhase;
	private float abovePhase;
	private Path abovePath;
	private Path blowPath;
	private Paint abovePaint;
	private Paint blowPaint;
	private int aboveWaveColor;
	private int blowWaveColor;
	private float widthRatio;
	private int amplitude;
	private WaveRefresher refresher;
	private final int amplitudeLarge = 16;
	private final int amplitudeMedium = 8;
	private final int amplitudeSmall = 5;
	private final float widthRatioLarge = 1.5F;
	private final float widthRatioMedium = 1.0F;
	private final float widthRatioSmall = 0.5F;
	private final float speedLarge = 0.13F;
	private final float speedMedium = 0.09F;
	private final float speedSmall = 0.05F;
	public final int aboveAlpha = 50;
	public final int blowAlpha = 30;
	private final float stepSize = 20.0F;
	private final double twoPi = 6.283185307179586D;
	
	public WaveView2(Context context, AttributeSet attrs) {
		this(context, attrs, ResourceIds.Attr.waveViewStyle);
	}
	
	public WaveView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.abovePath = new Path();
		this.blowPath = new Path();
		this.abovePaint = new Paint();
		this.blowPaint = new Paint();
		this.abovePhase = 0.0F;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(this.blowPath, this.blowPaint);
		canvas.drawPath(this.abovePath, this.abovePaint);
	}
	
	public void setAboveWaveColor(int colorResId) {
		// The value goes straight to Paint.setColor, so it is used as an ARGB color and not looked
		// up as a resource.
		this.aboveWaveColor = colorResId;
	}
	
	public void setBlowWaveColor(int colorResId) {
		this.blowWaveColor = colorResId;
	}
	
	public Paint getAbovePaint() {
		return this.abovePaint;
	}
	
	public Paint getBlowPaint() {
		return this.blowPaint;
	}
	
	/**
	 * Each code maps 1 to large, 2 to medium and 3 to small, and any other code gives 0. For
	 * example, configure(2, 1, 3) yields ratio 1.0, amplitude 16, speed 0.05 and a height of 32
	 * px.
	 */
	public void configure(int waveWidth, int waveGrewth, int waveSpeed) {
		this.widthRatio = widthRatioFor(waveWidth);
		this.amplitude = amplitudeFor(waveGrewth);
		this.waveSpeed = speedFor(waveSpeed);
		this.blowPhase = this.amplitude * 0.4F;
		// -1 is MATCH_PARENT; a height of twice the amplitude fits waves whose y runs from 0 to
		// 2×amplitude.
		this.setLayoutParams(new ViewGroup.LayoutParams(-1, this.amplitude * 2));
	}
	
	public void setupPaints() {
		this.abovePaint.setColor(this.aboveWaveColor);
		// Alpha is set after the color because setColor also replaces the alpha.
		this.abovePaint.setAlpha(this.aboveAlpha);
		this.abovePaint.setStyle(Paint.Style.FILL);
		this.abovePaint.setAntiAlias(true);
		this.blowPaint.setColor(this.blowWaveColor);
		this.blowPaint.setAlpha(this.blowAlpha);
		this.blowPaint.setStyle(Paint.Style.FILL);
		this.blowPaint.setAntiAlias(true);
	}
	
	private float widthRatioFor(int value) {
		switch (value) {
			case 1:
				return this.widthRatioLarge;
			case 2:
				return this.widthRatioMedium;
			case 3:
				return this.widthRatioSmall;
			default:
				return 0.0F;
		}
	}
	
	private int amplitudeFor(int value) {
		switch (value) {
			case 1:
				return this.amplitudeLarge;
			case 2:
				return this.amplitudeMedium;
			case 3:
				return this.amplitudeSmall;
			default:
				return 0;
		}
	}
	
	private float speedFor(int value) {
		switch (value) {
			case 1:
				return this.speedLarge;
			case 2:
				return this.speedMedium;
			case 3:
				return this.speedSmall;
			default:
				return 0.0F;
		}
	}
	
	/**
	 * Each sample is y = amplitude·sin(ω·x + phase) + amplitude, which ranges from 0 to
	 * 2×amplitude; for example, amplitude 8 keeps y between 0 and 16.
	 */
	private void computePath() {
		this.abovePath.reset();
		this.blowPath.reset();
		advancePhases();
		
		this.abovePath.moveTo(this.left, this.bottom);
		float x;
		// Samples every 20 px from 0 to maxX inclusive; with right 400, maxX is 420, which gives
		// 22 points.
		for (x = 0.0F; x <= this.maxX; x += this.stepSize) {
			float y = (float) (this.amplitude * Math.sin(this.angularFrequency * x + this.abovePhase) + this.amplitude);
			this.abovePath.lineTo(x, y);
		}
		this.abovePath.lineTo(this.right, this.bottom);
		
		this.blowPath.moveTo(this.left, this.bottom);
		for (x = 0.0F; x <= this.maxX; x += this.stepSize) {
			float y = (float) (this.amplitude * Math.sin(this.angularFrequency * x + this.blowPhase) + this.amplitude);
			this.blowPath.lineTo(x, y);
		}
		this.blowPath.lineTo(this.right, this.bottom);
	}
	
	/**
	 * Re-posts itself at the end of each run, so one instance keeps the animation going until
	 * removeCallbacks stops it.
	 */
	class WaveRefresher implements Runnable {
		private WaveRefresher() {
		}
		
		@Override
		public void run() {
			synchronized (WaveView2.this) {
				long start = System.currentTimeMillis();
				WaveView2.this.computePath();
				WaveView2.this.invalidate();
				long gap = System.currentTimeMillis() - start;
				// Aims for 16 ms per frame minus the work time; for example, 5 ms of work gives an
				// 11 ms delay, and work longer than 16 ms posts with no delay.
				long interval = 16L - gap;
				WaveView2.this.postDelayed(this, interval < 0L ? 0L : interval);
			}
		}
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// 8 is View.GONE, which stops the loop; any other visibility restarts it, and removing
		// first keeps only one refresher loop running.
		if (8 == visibility) {
			removeCallbacks(this.refresher);
		} else {
			removeCallbacks(this.refresher);
			this.refresher = new WaveRefresher();
			post(this.refresher);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// initWidth leaves waveLength at 0 while the width is still 0, so a later focus gain
		// retries.
		if (hasWindowFocus && this.waveLength == 0.0F) {
			initWidth();
		}
	}
	
	private void initWidth() {
		if (getWidth() != 0) {
			// For example, width 400 and ratio 1.5 give a wavelength of 600 px, so ω is 2π/600.
			this.waveLength = (getWidth() * this.widthRatio);
			this.left = getLeft();
			this.right = getRight();
			this.bottom = getBottom();
			this.maxX = (this.right + this.stepSize);
			this.angularFrequency = (this.twoPi / this.waveLength);
		}
	}
	
	/**
	 * Both phases advance by waveSpeed each frame and wrap by 2π once past it; with speed 0.09,
	 * 6.25 becomes 6.34 and then about 0.057.
	 */
	private void advancePhases() {
		this.blowPhase += this.waveSpeed;
		if (this.blowPhase > this.twoPi) {
			this.blowPhase -= this.twoPi;
		}
		this.abovePhase += this.waveSpeed;
		if (this.abovePhase > this.twoPi) {
			this.abovePhase -= this.twoPi;
		}
	}
}
