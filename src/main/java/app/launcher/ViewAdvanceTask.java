/*
 * A runnable that advances a view one step through Advanceable.advance; the view must implement
 * Advanceable, or run throws a ClassCastException.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Advanceable;

import com.evvavo.launcher.framework.HSLauncher;

public class ViewAdvanceTask implements Runnable {
  public ViewAdvanceTask(HSLauncher.AdvanceHandler paramHandler, View paramView) {
    this.listener = paramHandler;
    this.view = paramView;
  }
  
  final HSLauncher.AdvanceHandler listener;
  
  private final View view;
  
  @Override
  @SuppressLint("NewApi")
  public void run() {
    ((Advanceable)this.view).advance();
  }
}
