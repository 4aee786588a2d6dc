/*
 * A Thread that, once started, runs the given Runnable on its own thread and then ends.
 */
package app.launcher;

class RunnableThread2 extends Thread {

    final IconPackTheme owner;
	private final Runnable task;

	RunnableThread2(IconPackTheme host, Runnable task) {
		super();
		owner = host;
		this.task = task;
	}

	@Override
    public void run() {
        this.task.run();
    }

}
