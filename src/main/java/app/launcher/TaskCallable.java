package app.launcher;

import java.util.concurrent.Callable;

/**
 * Adapts a Task to Callable. call() returns task.execute()'s result unchanged.
 */
class TaskCallable implements Callable {
    
    final TaskHost owner;
	private final Task task;

	TaskCallable(TaskHost host, Task task) {
		super();
		owner = host;
		this.task = task;
	}

	@Override
	public Object call() {
		return task.execute();
	}

}
