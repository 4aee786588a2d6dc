/*
 * Deferred key-release task: when run, it hands its key code to the stage's key dispatcher as a
 * key-up event.
 */
package app.launcher;

class KeyUpTask implements Runnable {
   final UIStage stage;
   private final int keycode;

   KeyUpTask(UIStage stage, int keycode) {
      this.stage = stage;
      this.keycode = keycode;
   }

   @Override
   public void run() {
      this.stage.inputListener.dispatchKeyEvent(this.keycode, TouchEvent.EventType.keyUp);
   }
}
