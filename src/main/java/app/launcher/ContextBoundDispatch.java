package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

/**
 * Places an item on the home screen, bound to the context current at creation.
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
    // notice. A missing home screen also drops it.
    if (curContext != null && curContext == this.context) {
      if (HSLauncher.getHomeScreen(this.launcher) != null)
        HSLauncher.getHomeScreen(this.launcher).addItemToHomePage(this.category); 
      return;
    } 
  }
}
