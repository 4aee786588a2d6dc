/*
 * Each animated value change sets the folder background's scale and opacity to that same value and
 * makes it visible; 0.5 gives half size at half opacity.
 */
package app.launcher;

class ScaleOpacityUpdater implements PropertyListener
{
  final FolderView3.FolderBackground owner;


  ScaleOpacityUpdater(FolderView3.FolderBackground paramFolderBackground)
  {
    this.owner = paramFolderBackground;
  }


  @Override
  public void onValueChanged(float paramFloat, String paramString, Object paramObject)
  {
    this.owner.background.setScale(paramFloat);
    this.owner.background.setVisible(true);
    this.owner.background.setOpacity(paramFloat);
  }
}
