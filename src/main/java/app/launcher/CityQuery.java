package app.launcher;

import android.content.Context;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * Looks up city names on the server for the weather widget's search; the answer (a JSON list) goes
 * to the listener set last.
 */
public class CityQuery {
    private static CityQuery instance;
    private Context context;
    private ResponseCallback listener;

    private CityQuery(Context context) {
        this.context = context;
    }

    public static CityQuery getInstance(Context context) {
        if (instance == null) {
            instance = new CityQuery(context);
        }
        return instance;
    }

    public void setListener(ResponseCallback listener) {
        this.listener = listener;
    }

    /** Runs the request on the calling thread. */
    public void queryCity(String city) {
        String response = null;
        try {
            String params = "city=" + URLEncoder.encode(city, "UTF-8") + "&lang=" + Locale.getDefault().getLanguage();
            response = HttpPoster.getInstance(context).request("post",
                    StorageUtils.decodeHostPrefix(context) + "/sdk/city", params);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        if (listener != null) {
            listener.deliver(response);
        }
    }
}
