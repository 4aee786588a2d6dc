package app.launcher;

import android.content.Context;

import java.util.ArrayList;

/**
 * Built-in app installs waiting for the SDK's InternalService (BUILDIN_APP with the task's id).
 */
public class TaskQueue {
    private static TaskQueue instance;
    private static int lastId;
    private final ArrayList<Task> tasks = new ArrayList<Task>();

    private TaskQueue(Context context) {
    }

    public static TaskQueue getInstance(Context context) {
        if (instance == null) {
            instance = new TaskQueue(context);
        }
        return instance;
    }

    /**
     * Queues an install and returns its id (from 1 up).
     */
    public synchronized int enqueue(String packageName, String cpId, String owner, String extra, ResultListener listener) {
        Task task = new Task(++lastId, packageName, cpId, owner, extra, listener);
        tasks.add(task);
        return task.id;
    }

    /**
     * Takes the task with this id out of the queue; null when there is none.
     */
    public synchronized Task take(int id) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).id == id) {
                return tasks.remove(i);
            }
        }
        return null;
    }

    public static class Task {
        public final int id;
        public final String packageName;
        public final String cpId;
        public final String owner;
        public final String extra;
        public final ResultListener listener;

        Task(int id, String packageName, String cpId, String owner, String extra, ResultListener listener) {
            this.id = id;
            this.packageName = packageName;
            this.cpId = cpId;
            this.owner = owner;
            this.extra = extra;
            this.listener = listener;
        }
    }
}
