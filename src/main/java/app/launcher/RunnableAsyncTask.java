/*
 * Wraps a Runnable so it runs on an AsyncTask worker thread when the task is executed, with no
 * progress or result reported.
 */
package app.launcher;

import android.os.AsyncTask;

class RunnableAsyncTask extends AsyncTask<Void, Void, Void> {
    final ThemePackage owner;
    private final Runnable action;
    
    RunnableAsyncTask(ThemePackage owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        action.run();
        return null;
    }
}
