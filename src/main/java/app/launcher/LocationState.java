/*
 * Holds a Location and an untyped list of entries; the constructor ignores its LocationConfig
 * argument.
 */
package app.launcher;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class LocationState {

	Location location;
	List entries = new ArrayList();

	protected LocationState(LocationConfig aLocationConfig) {
	}
}
