/*
 * When the action stops, hides the holder's own background if it has one and, when the holder's
 * target is a FolderView3, shows that folder's background instead.
 */
package app.launcher;

class HideViewCallback2 extends Action.EmptyActionListener
{
  final FolderView3.FolderBackground holder;


  HideViewCallback2(FolderView3.FolderBackground paramFolderBackground)
  {
    super();
    this.holder = paramFolderBackground;
  }


  @Override
  public void onStop(Action paramAction)
  {
    if (this.holder.background != null)
      this.holder.background.setVisible(false);
    if ((this.holder.target instanceof FolderView3)) {
      ((FolderView3)this.holder.target).setBackgroundVisible(true);
    }
  }
}
