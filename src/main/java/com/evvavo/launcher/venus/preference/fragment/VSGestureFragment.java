/*
 * Settings screen that loads the gesture preferences from XML and passes preference clicks
 * straight to the base fragment.
 */
package com.evvavo.launcher.venus.preference.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.evvavo.launcher.venus.R;

public class VSGestureFragment extends VSBaseFragment{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_gesture);
	}
	@SuppressWarnings("deprecation")
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
