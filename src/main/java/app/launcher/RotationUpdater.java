/*
 * Rocks the target actor on each property change, setting its rotation to ten times the sine of
 * the value in degrees. It stays within -10 to 10; for example, 90 gives 10 and 30 gives 5.
 */
package app.launcher;

class RotationUpdater implements PropertyListener {
   final PrismPreview owner;
   private final FactoryQuadActor target;

   RotationUpdater(PrismPreview owner, FactoryQuadActor target) {
      this.owner = owner;
      this.target = target;
   }

   @Override
   public void onValueChanged(float value, String name, Object data) {
      this.target.setRotation(MathUtil.sinDegrees(value) * 10.0F);
   }
}
