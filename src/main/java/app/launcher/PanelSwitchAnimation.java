/*
 * Switches between two layers by growing the incoming one from scale 0.001 to 1 while shrinking
 * the outgoing one from 1 to 0.01, both eased with power 2. Their anchors sit at 2/3 and 1/3 of
 * the width. RefreshTask2 runs only after the outgoing shrink has finished.
 */
package app.launcher;

public class PanelSwitchAnimation extends ScreenTransition {
   public PanelSwitchAnimation(float duration, TouchLayer inLayer, TouchLayer outLayer) {
      this.prepare(duration, inLayer, outLayer);
   }

   @Override
   protected void startTransition() {
      super.startTransition();
      this.inScreen.setScale(0.001F);
      this.outScreen.setScale(1.0F);
      this.inScreen.setAnchorPoint(0.6666667F, 0.5F);
      this.outScreen.setAnchorPoint(0.33333334F, 0.5F);
      ScaleTo shrink = ScaleTo.create(this.duration, 0.01F);
      ScaleTo grow = ScaleTo.create(this.duration, 1.0F);
      this.inScreen.runAction(this.applyEase(grow));
      this.outScreen.runAction(Sequence.create(this.applyEase(shrink), CallbackAction2.create(new RefreshTask2(this))));
   }

   /**
    * Both tweens go through this method, so overriding it changes the easing of both layers.
    */
   public TimedTween applyEase(TimedTween action) {
      return PowerEase.create(action, 2.0F);
   }
}
