package app.launcher;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the SDK helpers' form requests and returns the response body.
 */
public class HttpPoster {
    private static HttpPoster instance;
    private Context context;

    private HttpPoster(Context context) {
        this.context = context;
    }

    public static HttpPoster getInstance(Context context) {
        if (instance == null) {
            instance = new HttpPoster(context);
        }
        return instance;
    }

    /**
     * method "post" sends data as the form body, any other method appends it to the url as the
     * query. Returns the body of a 200 response, else null (also on any failure).
     */
    public String request(String method, String url, String data) {
        if (url == null || !NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            boolean post = "post".equalsIgnoreCase(method);
            String target = url;
            if (!post && data != null && data.length() > 0) {
                target = url + (url.indexOf('?') >= 0 ? "&" : "?") + data;
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write((data == null ? "" : data).getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
