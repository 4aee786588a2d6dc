/*
 * Base preference that uses the preference_layout row. The shorter constructors chain to the
 * three-argument one with android.R.attr.preferenceStyle, so every instance gets that layout.
 */
package com.evvavo.launcher.venus.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.evvavo.launcher.venus.R;

public class Preference extends android.preference.Preference {

	public Preference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setLayoutResource(R.layout.preference_layout);
	}

	public Preference(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.preferenceStyle);
	}

	public Preference(Context context) {
		this(context, null);
	}
}
