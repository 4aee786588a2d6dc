/*
 * Base for animations that swap two sibling TouchLayer screens. A subclass calls prepare to check
 * the pair and record their z-orders; play then runs startTransition, which blocks all input on
 * the UIStage, resets both screens, moves one behind the other, shows both and notifies the
 * listener. finishTransition resets the screens again, leaving only the incoming one visible,
 * unblocks input and reports the end. Calling play before prepare throws NullPointerException in
 * resetScreens, because inScreen and outScreen are still null.
 */
package app.launcher;

public class ScreenTransition {
   public static interface TransitionListener {
      public void onStart(ScreenTransition s);
      public void onEnd(ScreenTransition s);
   }
   
   public static class NoOpTransitionListener implements TransitionListener {
      @Override
      public void onStart(ScreenTransition s) {}
      @Override
      public void onEnd(ScreenTransition s) {} 
   }
   
   protected TouchLayer outScreen;
   protected TouchLayer inScreen;
   
   protected float duration;
   
   protected boolean outgoingToBack;
   protected int incomingZOrder;
   protected int outgoingZOrder;
   
   protected TransitionListener listener;
   
   protected ScreenTransition() {}
   
   public void setListener(TransitionListener listener) {
      this.listener = listener;
   }
   
   public void play() {
      startTransition();
   }
   
   /**
    * Either returns true or throws; the checks reject null screens, screens under different
    * parents, and the same screen passed as both.
    */
   protected boolean prepare(float duration, TouchLayer in, TouchLayer out) {
      if (in == null || out == null) {
         throw new LauncherRuntimeException("Argument screens must be non-nil");
      }
      if (in.getParent() != out.getParent()) {
         throw new LauncherRuntimeException("Argument screens must have the same parent");
      }
      if (in == out) {
         throw new LauncherRuntimeException("Incoming screen must be different from the outgoing screen");
      }
   
      this.duration = duration;
      
      // Z-orders are captured here so resetScreens can restore them after the animation has moved
      // the screens.
      this.incomingZOrder = in.getZOrder();
      this.outgoingZOrder = out.getZOrder();

      this.inScreen = in;
      this.outScreen = out;
   
      setOutgoingToBack();
      return true;
   }
   
   protected void showScreens() {
      inScreen.setVisible(true);
      outScreen.setVisible(true);
   }
   
   /**
    * Called from prepare, so outgoingToBack is true unless a subclass overrides this method to
    * leave the incoming screen behind instead.
    */
   protected void setOutgoingToBack() {
      outgoingToBack = true;
   }
   
   protected void startTransition() {
      UIStage.getInstance().setAllBlocked(true);
      resetScreens();
      
      if (outgoingToBack) {
         outScreen.toBack();
      } else {
         inScreen.toBack();
      }
      showScreens();
      
      if (listener != null) {
         listener.onStart(this);
      }
   }
   
   protected void finishTransition() {
      // Resetting before unblocking means input resumes only after the outgoing screen is hidden
      // and both transforms are cleared.
      resetScreens();
      UIStage.getInstance().setAllBlocked(false);
      
      if (listener != null) {
         listener.onEnd(this);
      }
   }
   
   protected void resetScreens() {
      inScreen.setVisible(true);
      inScreen.setZOrder(incomingZOrder);
      inScreen.setPosition(0, 0, 0);
      inScreen.setAnchorPoint(0.5f, 0.5f);
      inScreen.setScale(1);
      inScreen.setRotation(0);
      inScreen.setOpacity(1);
      inScreen.setGrid(null);
      inScreen.disableTransformVisual3D();
      
      outScreen.setVisible(false);
      outScreen.setZOrder(outgoingZOrder);
      outScreen.setPosition(0, 0, 0);
      outScreen.setAnchorPoint(0.5f, 0.5f);
      outScreen.setScale(1);
      outScreen.setRotation(0);
      outScreen.setOpacity(1);
      outScreen.setGrid(null);
      outScreen.disableTransformVisual3D();
   }
}
