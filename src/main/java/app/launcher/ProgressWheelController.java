/*
 * Holds the wanted look and state of a progress wheel, seeded from resources, and applies it once
 * a wheel is attached. attachWheel stores the wheel and runs syncWheel, which compares each
 * setting with the wheel's getter and calls the setter only on a mismatch.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.view.ProgressWheel;
import com.evvavo.launcher.venus.R;

public class ProgressWheelController {

   private float progress;
   private int circleRadius;
   private int barWidth;
   private boolean spinning = true;
   private boolean instantProgress;
   private int barColor;
   private float spinSpeed = 0.75f;
   private int rimWidth;
   private int rimColor;
   private ProgressWheel wheel;


   public ProgressWheelController(Context context) {
      // Bar width is the circle-width dimension plus one pixel.
      barWidth = context.getResources().getDimensionPixelSize(R.dimen.common_circle_width) + 1;
      barColor = context.getResources().getColor(R.color.success_stroke_color);
      rimWidth = 0;
      rimColor = 0;
      instantProgress = false;
      // Starts at -1, so syncing pushes it whenever the wheel reports another value.
      progress = -1;
      circleRadius = context.getResources().getDimensionPixelOffset(R.dimen.progress_circle_radius);
   }

   public void attachWheel(ProgressWheel wheel) {
      this.wheel = wheel;
      syncWheel();
   }

   // Pushes only the settings that differ from the wheel's current state.
   private void syncWheel() {
      // With no wheel attached nothing happens; the settings wait for attachWheel.
      if (wheel != null) {
         if (!spinning && wheel.isSpinning()) {
            wheel.stopSpinning();
         } else if (spinning && !wheel.isSpinning()) {
            wheel.startSpinning();
         }
         // Exact float comparison, so any difference triggers the setter.
         if (spinSpeed != wheel.getSpinSpeed()) {
            wheel.setSpinSpeed(spinSpeed);
         }
         if (barWidth != wheel.getBarWidth()) {
            wheel.setBarWidth(barWidth);
         }
         if (barColor != wheel.getBarColor()) {
            wheel.setBarColor(barColor);
         }
         if (rimWidth != wheel.getRimWidth()) {
            wheel.setRimWidth(rimWidth);
         }
         if (rimColor != wheel.getRimColor()) {
            wheel.setRimColor(rimColor);
         }
         if (progress != wheel.getProgress()) {
            // instantProgress picks setInstantProgress over setProgress; it is false after
            // construction.
            if (instantProgress) {
               wheel.setInstantProgress(progress);
            } else {
               wheel.setProgress(progress);
            }
         }
         if (circleRadius != wheel.getCircleRadius()) {
            wheel.setCircleRadius(circleRadius);
         }
      }
   }

}
