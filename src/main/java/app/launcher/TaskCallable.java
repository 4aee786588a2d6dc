package app.launcher;

import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;

import java.util.concurrent.Callable;

/**
 * Adapts an AsyncTask to Callable. call() returns task.call()'s result unchanged.
 */
class TaskCallable implements Callable {
    
    final AsyncExecutor owner;
	private final AsyncTask task;

	TaskCallable(AsyncExecutor host, AsyncTask task) {
		super();
		owner = host;
		this.task = task;
	}

	@Override
	public Object call() throws Exception {
		return task.call();
	}

}
