/*
 * Parcelable creator for the AMap GeoPoint. createFromParcel reads a point through GeoPoint's
 * (Parcel, null) constructor, newArray allocates an empty array, and the typed methods back the
 * raw Object interface methods.
 */
package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.core.GeoPoint;

public final class GeoPointCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createGeoPoint(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newGeoPointArray(i);
    }

    public GeoPoint createGeoPoint(Parcel parcel) {
        return new GeoPoint(parcel, null);
    }

    public GeoPoint[] newGeoPointArray(int i) {
        return new GeoPoint[i];
    }
}
