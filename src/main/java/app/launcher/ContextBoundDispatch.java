package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

/**
 * Passes an item to the launcher's item handler, bound to the context current at creation.
 */
public class ContextBoundDispatch implements Runnable {
  public ContextBoundDispatch(HSLauncher owner, Context paramContext, ItemInfo2 paramItemInfo) {
    this.launcher = owner;
    this.context = paramContext;
    this.category = paramItemInfo;
  }
  
  final HSLauncher launcher;
  
  private final Context context;
  
  private final ItemInfo2 category;
  
  @Override
  public void run() {
    // only dispatch while the captured context is still the current one
    Context curContext = (Context)AppContext.contextHolder.getContext();
    // Compares by reference. If the context was replaced or cleared, the item is dropped without
    // notice. A null handler also drops it.
    if (curContext != null && curContext == this.context) {
      if (HSLauncher.getItemHandler(this.launcher) != null)
        HSLauncher.getItemHandler(this.launcher).handle(this.category); 
      return;
    } 
  }
}
