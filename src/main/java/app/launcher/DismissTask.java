/*
 * Removes a finished popup from the current scene and disposes it. For queued dialogs it also
 * drops the queue head and presents the next one.
 */
package app.launcher;

class DismissTask implements Runnable {
    final PopupDialog dialog;

    DismissTask(PopupDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public void run() {
      PhysicsWorldNode scene = UIStage.getInstance().getCurrentScene();
      // With no scene, nothing is removed or dequeued.
      if (scene == null) return;

      PopupDialog dialog = this.dialog;
      scene.removeChild(dialog);
      dialog.dispose();

      if (!this.dialog.persistent) {
        ToastFrameHolder tfh = ToastFrameHolder.getInstance();
        tfh.removeEntry();

        dialog = tfh.peekEntry();
        if (dialog != null) {
          dialog.present();
        }
      }
    }
  }
