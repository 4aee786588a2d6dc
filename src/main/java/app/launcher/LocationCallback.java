/*
 * Location listener that also receives AMap location results through onLocation.
 */
package app.launcher;

import android.location.LocationListener;

import com.amap.api.location.AMapLocation;

public interface LocationCallback extends LocationListener {
    public void onLocation(AMapLocation aMapLocation);
}
