/*
 * Runnable that calls clearViews on the layout held by its PostRunListener.
 */
package app.launcher;

class RunnableCall implements Runnable {
  final PostRunListener listener;
  
  RunnableCall(PostRunListener outer) {
    listener = outer;
  }
  
  @Override
  public void run() {
    listener.layout.clearViews();
  }
}
