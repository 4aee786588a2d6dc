/*
 * A thread that runs the Runnable given at construction once started, and holds its ThemePackage
 * owner.
 */
package app.launcher;

class RunnableThread extends Thread {

	final ThemePackage owner;
	private final Runnable task;
	
	RunnableThread(ThemePackage thememanager, Runnable runnable) {
		super();
		this.owner = thememanager;
		this.task = runnable;
	}
	
	@Override
	public void run() {
		task.run();
	}

}
