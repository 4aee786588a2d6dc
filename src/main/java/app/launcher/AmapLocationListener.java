/*
 * Receives Android location updates and converts each into an AMapLocation, shifting the
 * coordinates through CoordinateTransform when ChinaBoundsChecker reports the point inside China.
 * Every outcome is delivered two ways: as a message with what 100 sent to the controller's
 * handler, and to the listener held in controller.state. This includes a null location and a
 * conversion that throws. Both paths mark the shared state as fixed and stamp lastFixTime, so the
 * controller can see that a result arrived.
 */
package app.launcher;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Message;

import com.amap.api.location.AMapLocation;

class AmapLocationListener implements LocationListener {
    final LocationController controller;

    AmapLocationListener(LocationController locationController) {
        this.controller = locationController;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            this.controller.state.setLocating(true);
            // lastFixTime is written here and again after delivery, so it ends up holding the
            // later time.
            this.controller.state.lastFixTime = System.currentTimeMillis();
            AMapLocation aMapLocation = null;
            // A null location still counts as a fix: a null result goes to the handler and the
            // listener, and fixed is set before returning.
            if (location == null) {
                Message message = new Message();
                message.obj = null;
                message.what = 100;
                if (this.controller.handler != null) {
                    this.controller.handler.sendMessage(message);
                }
                this.controller.state.fixed = true;
                this.controller.state.lastFixTime = System.currentTimeMillis();
                if (this.controller.state.listenerHolder != null && this.controller.state.listenerHolder.listener != null) {
                    this.controller.state.listenerHolder.listener.onLocationResult((AMapLocation) null);
                }
                return;
            }
            try {
                if (ChinaBoundsChecker.isInChina(location.getLatitude(), location.getLongitude())) {
                    // transform takes longitude first and returns it at index 0, so index 1 is the
                    // latitude and index 0 is the longitude.
                    double[] transform = CoordinateTransform.transform(location.getLongitude(), location.getLatitude());
                    aMapLocation = new AMapLocation(location);
                    aMapLocation.setLatitude(transform[1]);
                    aMapLocation.setLongitude(transform[0]);
                } else {
                    aMapLocation = new AMapLocation(location);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Message message = new Message();
                message.obj = aMapLocation;
                message.what = 100;
                if (this.controller.handler != null) {
                    this.controller.handler.sendMessage(message);
                }
                this.controller.state.fixed = true;
                this.controller.state.lastFixTime = System.currentTimeMillis();
                if (this.controller.state.listenerHolder != null && this.controller.state.listenerHolder.listener != null) {
                    this.controller.state.listenerHolder.listener.onLocationResult(aMapLocation);
                }
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Provider and status changes are ignored; only new locations matter here.
     */
    @Override
    public void onProviderDisabled(String str) {
    }

    @Override
    public void onProviderEnabled(String str) {
    }

    @Override
    public void onStatusChanged(String str, int i, Bundle bundle) {
    }
}
