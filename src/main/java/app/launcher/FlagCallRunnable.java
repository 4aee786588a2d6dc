/*
 * Defers a call that casts the stored drop target to BaseFolderView and passes it the stored flag
 * through applyFlag.
 */
package app.launcher;

class FlagCallRunnable implements Runnable {
   final PackageStateTask owner;
   private final DropTarget target;
   private final boolean flag;

   FlagCallRunnable(PackageStateTask owner, DropTarget target, boolean flag) {
      this.owner = owner;
      this.target = target;
      this.flag = flag;
   }

   @Override
   public void run() {
      ((BaseFolderView)target).applyFlag(flag);
   }

}
