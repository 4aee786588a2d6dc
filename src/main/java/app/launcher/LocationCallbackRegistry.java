package app.launcher;

import android.content.Context;
import android.util.SparseArray;

/**
 * Callbacks waiting for the SDK's location answer (InternalService GET_LOCATION), by id.
 */
public class LocationCallbackRegistry {
    private static LocationCallbackRegistry instance;
    private static int lastId;
    private final SparseArray<ResponseCallback> callbacks = new SparseArray<ResponseCallback>();

    private LocationCallbackRegistry(Context context) {
    }

    public static LocationCallbackRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new LocationCallbackRegistry(context);
        }
        return instance;
    }

    /** Returns the id (from 1 up) to send with the request. */
    public synchronized int register(ResponseCallback callback) {
        callbacks.put(++lastId, callback);
        return lastId;
    }

    /** Answers the callback of this id once and forgets it. */
    public void deliver(int id, String result) {
        ResponseCallback callback;
        synchronized (this) {
            callback = callbacks.get(id);
            callbacks.remove(id);
        }
        if (callback != null) {
            callback.deliver(result);
        }
    }
}
