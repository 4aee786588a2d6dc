/*
 * Forwards each delivered string result to InternalService.insertCpaRecordFor, together with the
 * service and task supplied at construction.
 */
package app.launcher;

import com.evvavo.sdk.InternalService;

public class ServiceResultCallback implements ResponseCallback {

	final InternalService service;
	private final TaskQueue.Task callback;

	public ServiceResultCallback(InternalService service, TaskQueue.Task callback) {
		this.service = service;
		this.callback = callback;
	}

	@Override
	public void deliver(String result) {
		InternalService.insertCpaRecordFor(service, result, callback);
	}
}
