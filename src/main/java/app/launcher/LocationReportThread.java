/*
 * Background thread that reports one AMap location through the client. Mode 1 sends it tagged
 * "base", mode 2 sends it tagged "all", and any other mode sends nothing. Any throwable, including
 * errors, is printed rather than propagated, and the thread then ends.
 */
package app.launcher;

import com.amap.api.location.AMapLocation;

class LocationReportThread extends Thread {
    final LocationClient.LocationCallback listener;
    final LocationClient client;
    final AMapLocation location;

    LocationReportThread(LocationClient.LocationCallback listener, LocationClient client, AMapLocation location) {
        super();
        this.listener = listener;
        this.client = client;
        this.location = location;
    }

    @Override
    public void run() {
        try {
            if (client.mode == 1) {
                client.reportLocation(location, "base", client.extra);
            }
            if (client.mode == 2) {
                client.reportLocation(location, "all", client.extra);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
