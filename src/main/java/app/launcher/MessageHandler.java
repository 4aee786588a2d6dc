/*
 * Handles messages for a LocationThread: what 1 casts obj to String and passes it to the host
 * listener when one is set, and every other code is ignored.
 */
package app.launcher;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	private LocationThread owner;

	MessageHandler(LocationThread host) {
		super();
		owner = host;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Any exception, including a ClassCastException from a non-String obj, is swallowed here.
		try {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				if (owner.host.listener != null) {
					owner.host.listener.onMessage((String) msg.obj);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}
}
