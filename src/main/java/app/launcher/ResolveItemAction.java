/*
 * On tap, finds the barrel style whose icon name matches the tapped layer's user object and asks
 * the drawer's grid page to update to that style index, with a ChildVisibilityUpdater as callback.
 */
package app.launcher;

class ResolveItemAction extends TapGestureListener
{
  final DrawerMenu2 owner;


  ResolveItemAction(DrawerMenu2 paramDrawerMenu2)
  {
    super();
    this.owner = paramDrawerMenu2;
  }


  @Override
  public void dispatch(TouchLayer paramLayer, TouchEvent paramTouchEvent)
  {
    HomeScene localHomeScene = (HomeScene)UIStage.getInstance().getCurrentScene();
    DrawerScreen localDrawerLayer = localHomeScene.getDrawerLayer();
    GridPage localGridPage = localDrawerLayer.getPager();
    // A one-slot array lets the updater share the chosen index; with no matching style it stays 0.
    int[] arrayOfInt = new int[1];

    for (AnimationStyles.StyleEntry localStyleEntry : AnimationStyles.barrelStyles)
    {
      if (!localStyleEntry.iconName.contentEquals((String)paramLayer.getUserObject())) continue;
      arrayOfInt[0] = localStyleEntry.styleIndex;
      break;
    }

    ChildVisibilityUpdater local1 = new ChildVisibilityUpdater(this, paramLayer, arrayOfInt);

	localGridPage.updatePage(arrayOfInt[0], local1);
  }
}
