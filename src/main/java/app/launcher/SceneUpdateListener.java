/*
 * A tap listener that asks its workspace to start adding a screen on every dispatched tap.
 */
package app.launcher;

class SceneUpdateListener extends TapGestureListener
{
	final Workspace3 scene;

	SceneUpdateListener(Workspace3 scene)
	{
		this.scene = scene;
	}

	@Override
	public void dispatch(TouchLayer layer, TouchEvent event)
	{
		this.scene.startAddScreen();
	}
}
