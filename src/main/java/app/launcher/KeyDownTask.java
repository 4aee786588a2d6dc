/*
 * Deferred key-press task: when run, it hands its key code to the stage's key dispatcher as a
 * key-down event.
 */
package app.launcher;

class KeyDownTask implements Runnable {
   final UIStage stage;
   private final int keycode;

   KeyDownTask(UIStage stage, int keycode) {
      this.stage = stage;
      this.keycode = keycode;
   }

   @Override
   public void run() {
      this.stage.inputListener.dispatchKeyEvent(this.keycode, TouchEvent.EventType.keyDown);
   }
}
