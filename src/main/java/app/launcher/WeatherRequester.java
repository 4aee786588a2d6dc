package app.launcher;

import android.content.Context;
import android.util.SparseArray;

/**
 * Listeners waiting for the SDK's weather answer (InternalService GET_WEATHER), by id.
 */
public class WeatherRequester {
    private static WeatherRequester instance;
    private static int lastId;
    private final SparseArray<TextCallback> listeners = new SparseArray<TextCallback>();

    private WeatherRequester(Context context) {
    }

    public static WeatherRequester getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherRequester(context);
        }
        return instance;
    }

    /** Returns the id (from 1 up) to send with the request. */
    public synchronized int addListener(TextCallback listener) {
        listeners.put(++lastId, listener);
        return lastId;
    }

    /** Answers the listener of this id once and forgets it. */
    public void deliver(int id, String result) {
        TextCallback listener;
        synchronized (this) {
            listener = listeners.get(id);
            listeners.remove(id);
        }
        if (listener != null) {
            listener.onSelected(result);
        }
    }
}
