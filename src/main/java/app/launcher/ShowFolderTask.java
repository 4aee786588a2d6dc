/*
 * Starts the folder scan, registers ItemCollectListener for its result, and schedules
 * FadeInListener on the folder for 5 s later. The listener cancels that task if it grows the
 * folder back.
 */
package app.launcher;

class ShowFolderTask implements Runnable {
	final EffectEndListener listener;
	
	private final Workspace3 page;
	
	ShowFolderTask (EffectEndListener listener, Workspace3 page) {
		this.listener = listener;
		this.page = page;
	}
	
	@Override
	public void run() {
		AssortFolderManager.getInstance().startScan();
		AssortFolderManager.getInstance().setListener(new ItemCollectListener(this, page));
		
		listener.folder.dismissTimer = new FadeInListener(this);
		listener.folder.scheduleOnce(listener.folder.dismissTimer, 5.0f);
	}
}
