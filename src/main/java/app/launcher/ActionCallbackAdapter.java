/*
 * Action listener whose only work happens on stop, when it queues an ActionStopTask on the
 * application's runnable queue. Start and update are ignored.
 */
package app.launcher;

class ActionCallbackAdapter implements Action.ActionListener {
	
	@Override
	public void onStart(Action action) {
	}
	
	@Override
	public void onStop(Action action) {
		AppContext.app.postRunnable(new ActionStopTask(this));
	}
	
	@Override
	public void onUpdate(Action action, float elapsed) {
	}
}
