package app.launcher;

/**
 * Posts clearViews with AppContext.app.postRunnable rather than running it inside the stop callback.
 */
class PostRunListener extends Action.EmptyActionListener {
  final CellLayout2 layout;
  
  PostRunListener(CellLayout2 outer) {
    layout = outer;
  }
  
  @Override
  public void onStop(Action sender) {
    AppContext.app.postRunnable(new RunnableCall(this));
  }
}
