/*
 * Keeps a list of location callback entries and starts the GPS provider. For the "lbs" mode it
 * also starts a background thread running LbsProvider. Results arrive as what-100 messages on
 * LocationHandler, which delivers them to the entries. The interval and distance of the latest
 * request are shared with setLocating, which restarts GPS updates with them. One-shot entries are
 * removed after delivery, and removing the last entry stops GPS and interrupts the lbs thread.
 */
package app.launcher;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.location.AMapLocation;

import java.util.Vector;

public class LocationHelper {
	long lastFixTime;
	private Context context;

	LocationClient locationRecorder;
	private Vector<CacheEntry> listeners = null;
	// 位置
	private AMapLocation lastLocation = null;
	private AMapLocation lastValidLocation = null;

	private LocationHandler handler = null;
	private Vector<CacheEntry> pendingRemoval = new Vector<CacheEntry>();

	GpsProvider gpsProvider = null;
	LbsProvider lbsProvider = null;

	boolean running = false;
	boolean active = true;
	boolean useGps = true;

	private long intervalMs = 2000;
	private float minDistance = 10;
	private Thread locateThread;

	LocationHelper(Context ctx, LocationManager locationManager) {
		context = ctx;
		initListeners();
		// The handler binds to the main looper when the calling thread has none.
		if (Looper.myLooper() == null)
			handler = new LocationHandler(ctx.getMainLooper());
		else
			handler = new LocationHandler();

		gpsProvider = new GpsProvider(ctx, locationManager, handler, this);
		lbsProvider = new LbsProvider(ctx, handler, this);

		setRunning(false);
		setActive(true);
		setUseGps(true);
		locationRecorder = new LocationClient(this, ctx);
	}

	private void initListeners() {
		listeners = new Vector<CacheEntry>();
	}

	/**
	 * 请求定位消息
	 * 
	 * @param interval
	 *            `````int`````单位：毫秒
	 * @param distance
	 *            ```````float`````单位：米
	 * @param l
	 *            ```````接收回调的接口
	 * @param provider
	 *            ```````定位的模式
	 * @param useOnce
	 *            ```````只需要返回一次的开关
	 */
	void requestLocation(long interval, float distance, LocationCallback l,
			String provider, boolean useOnce) {
		// The latest interval and distance overwrite shared state even when l is null, and a null
		// l still starts the providers.
		this.intervalMs = interval;
		this.minDistance = distance;
		if (l != null) {
			CacheEntry e = new CacheEntry(interval, distance, l, provider,
					useOnce);
			listeners.add(e);
		}

		if (LocationManager.GPS_PROVIDER.equals(provider))
			gpsProvider.requestUpdates(interval, distance);
		else if ("lbs".equals(provider)) {
			if (useGps)
				gpsProvider.requestUpdates(interval, distance);
			lbsProvider.setInterval(interval);
			setActive(true);
			if (locateThread == null) {
				locateThread = new Thread(lbsProvider);
				locateThread.start();
			}
		}
	}

	private void setActive(boolean ac) {
		active = ac;
	}

	void removeListener(LocationCallback l) {
		// Every entry matching l is removed; i and N step back so the element shifted into slot i
		// is not skipped.
		for (int i = 0, N = listeners.size(); i < N; i++) {
			CacheEntry e = listeners.get(i);
			if (l.equals(e.data)) {
				listeners.remove(e);
				N--;
				i--;
			}
		}

		if (gpsProvider != null) {
			// With no entries left, GPS stops and the thread reference is cleared, so a later lbs
			// request starts a new thread.
			if (listeners.size() == 0) {
				gpsProvider.removeUpdates();
				setRunning(false);
				setActive(false);
				if (locateThread != null) {
					locateThread.interrupt();
					locateThread = null;
				}
			}
		}

	}

	void setLocating(boolean use) {
		setUseGps(use);

		// The flag is stored even without listeners; with listeners, GPS is restarted using the
		// last requested interval and distance.
		if (listeners != null) {
			if (listeners.size() <= 0)
				return;

			if (use) {
				gpsProvider.removeUpdates();
				gpsProvider.requestUpdates(intervalMs, minDistance);
			} else {
				gpsProvider.removeUpdates();
			}
		}
	}

	private void setUseGps(boolean use) {
		useGps = use;
	}

	/**
	 * Delivers location results to the registered listeners.
	 */
	class LocationHandler extends Handler {

		public LocationHandler(Looper wq) {
			super(wq);
			Looper.prepare();
		}

		public LocationHandler() {

		}

		@Override
		public void handleMessage(Message msg) {

			if (msg == null)
				return;
			try {
				if (msg.what == 100 && listeners != null) {
					try {
						lastLocation = (AMapLocation) msg.obj;
						if (lastLocation != null
								&& lastLocation.ʻ() != null
								&& lastLocation
										.ʻ().length() > 0) {
							lastValidLocation = lastLocation;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Entries with flag set get every message; the others get it only when
					// loc.ˊ().ˊ() equals 0.
					for (CacheEntry l : listeners) {
						if (l.data != null) {
							AMapLocation loc = (AMapLocation) msg.obj;
							if (l.flag || (loc != null && loc.ˊ() != null && loc.ˊ()
									.ˊ() == 0)) {
								l.data.onLocation(loc);
								if (l.flag && l.time == -1) {
									// 移除监听
									if (pendingRemoval != null)
										pendingRemoval.add(l);
								}
							}
						}
					}

					// One-shot entries are removed after the loop, since removing from listeners
					// during for-each iteration would throw ConcurrentModificationException.
					if (pendingRemoval != null && pendingRemoval.size() > 0) {
						for (int i = 0; i < pendingRemoval.size(); i++) {
							removeListener(pendingRemoval.get(i).data);
						}
						pendingRemoval.clear();
					}

					// The last location is stored even when it did not update lastValidLocation.
					if (lastLocation != null) {
						LocationStore.save(context, lastLocation);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	void setRunning(boolean run) {
		running = run;
	}

}
