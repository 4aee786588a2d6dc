/*
 * A Parcelable creator that rebuilds WaveView.SavedState from a parcel and makes typed arrays of
 * it. The Object-returning overrides delegate to the typed methods, and null is passed as the
 * SavedState constructor's second argument.
 */
package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvavo.launcher.framework.view.WaveView.WaveView;

public class WaveViewStateCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createSavedState(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newSavedStateArray(size);
    }

    public WaveView.SavedState createSavedState(Parcel parcel)
    {
        return new WaveView.SavedState(parcel, null);
    }

    public WaveView.SavedState[] newSavedStateArray(int size)
    {
        return new WaveView.SavedState[size];
    }
}
