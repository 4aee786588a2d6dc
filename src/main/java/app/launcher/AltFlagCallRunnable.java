/*
 * Defers a call that casts the stored drop target to Workspace and passes the stored flag to
 * resumeLayoutUpdates.
 */
package app.launcher;

class AltFlagCallRunnable implements Runnable {
   final PackageStateTask owner;
   private final DropTarget target;
   private final boolean flag;

   AltFlagCallRunnable(PackageStateTask owner, DropTarget target, boolean flag) {
      this.owner = owner;
      this.target = target;
      this.flag = flag;
   }

   @Override
   public void run() {
      ((Workspace)target).resumeLayoutUpdates(flag);
   }

}
