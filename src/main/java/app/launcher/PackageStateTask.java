/*
 * Clears the controller's loading flag, then checks whether the package of the given component
 * still returns any query results. It posts that answer through the app to a callback chosen by
 * the drop target's type.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;

class PackageStateTask implements Runnable {
  final AppListController owner;
  
  PackageStateTask(AppListController paramAppListController, ComponentName paramComponentName, Context paramContext, DropTarget paramDropTarget) {
    this.owner = paramAppListController;
    this.component = paramComponentName;
    this.context = paramContext;
    this.listener = paramDropTarget;
  }
  
  private final ComponentName component;
  
  private final Context context;
  
  private final DropTarget listener;
  
  @Override
  public void run() {
	// The flag is cleared first, so it drops even if the query below throws.
	owner.loading=false;
    String pkgName = this.component.getPackageName();
    // true when nothing is found for the package any more
    boolean notExist = (PackageQuery.queryPackage(this.context, pkgName).size() == 0);
    // Folder views and workspaces get different callbacks; any other drop target gets nothing
    // posted.
    if (this.listener instanceof BaseFolderView) {
      AppContext.app.postRunnable(new FlagCallRunnable(this, this.listener, notExist));
      return;
    } 
    if (this.listener instanceof Workspace)
      AppContext.app.postRunnable(new AltFlagCallRunnable(this, this.listener, notExist)); 
  }
}
