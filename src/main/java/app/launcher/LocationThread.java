/*
 * Turns a named thread into a Looper thread for a shared ResourceHandle. It stores the thread's
 * looper on the handle, registers a status listener for GPS status and NMEA messages, creates a
 * MessageHandler, requests passive location updates, and then blocks in the message loop. The
 * handle's looper, statusListener and messageHandler fields are written from this thread.
 */
package app.launcher;

import android.os.Looper;
import android.util.Log;

import java.util.List;

final class LocationThread extends Thread {
	final ResourceHandle locationService;

	LocationThread(ResourceHandle aResourceHandle, String aName) {
		super(aName);
		this.locationService = aResourceHandle;
	}

	public final void run() {
		try {
			// prepare must run first: myLooper returns null on a thread without a looper, and
			// listener and update registrations attach to this thread's looper.
			Looper.prepare();
			this.locationService.looper = Looper.myLooper();
			this.locationService.statusListener = new LocationStatusListener(
					this.locationService);
			// A failure registering the GPS status or NMEA listener is swallowed, so location
			// updates are still requested.
			try {
				this.locationService.locationManager
						.addGpsStatusListener(this.locationService.statusListener);
				this.locationService.locationManager
						.addNmeaListener(this.locationService.statusListener);
			} catch (Exception e1) {
			}
			this.locationService.messageHandler = new MessageHandler(this);
			List list = this.locationService.locationManager.getAllProviders();
			if ((list != null) && (list.contains("gps")))
				list.contains("passive");
			try {
				// Asks the passive provider for updates at least 1000 ms apart and
				// ResourceHandle.MIN_DISTANCE apart, delivered on this thread's looper.
				this.locationService.locationManager.requestLocationUpdates(
						"passive", 1000L,
						ResourceHandle.MIN_DISTANCE,
						this.locationService.locationListener);
			} catch (Exception localException2) {
				Log.w(getName(), "Could not request passive location updates", localException2);
			}
			// Blocks here, dispatching callbacks, until the looper is quit.
			Looper.loop();
		} catch (Exception localException1) {
		}
	}
}
