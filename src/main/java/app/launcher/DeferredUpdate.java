package app.launcher;

class DeferredUpdate implements Runnable
{
	final Workspace3 scene;

	private final CellLayout2 request;

	DeferredUpdate(Workspace3 scene, CellLayout2 request)
	{
		this.scene = scene;
		this.request = request;
	}

	@Override
	public void run()
	{
		this.scene.removePage(this.request);
		// The stage is unblocked, and the pages left are saved, only once the page is gone.
		new AfterAddAction(this.scene).run();
	}
}
