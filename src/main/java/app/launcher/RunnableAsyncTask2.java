/*
 * Runs a given Runnable on an AsyncTask background thread: doInBackground forwards to runTask,
 * which runs it and returns null.
 */
package app.launcher;

import android.os.AsyncTask;

class RunnableAsyncTask2 extends AsyncTask {

    final IconPackTheme owner;
	private final Runnable task;

	RunnableAsyncTask2(IconPackTheme host, Runnable task) {
		super();
		owner = host;
		this.task = task;
	}

	@Override
    protected Object doInBackground(Object... params) {
        return this.runTask((Void[])params);
    }

    protected Void runTask(Void... voids) {
        this.task.run();
        return null;
    } 
}
