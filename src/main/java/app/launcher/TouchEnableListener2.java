/*
 * Enables touch on the owning FolderView2 again once the action it listens to stops.
 */
package app.launcher;

class TouchEnableListener2 extends Action.EmptyActionListener {
    final FolderView2 owner;
    TouchEnableListener2(FolderView2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void onStop(Action target) {
        owner.enableTouch();
    }
}
