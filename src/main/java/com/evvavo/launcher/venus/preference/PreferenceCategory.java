/*
 * Preference category that re-applies android:title and android:summary when they are resource
 * references, then switches to preference_category_layout. Only the constructors that take
 * attributes do this; the context-only constructor keeps the default layout.
 */
package com.evvavo.launcher.venus.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.evvavo.launcher.venus.R;

public class PreferenceCategory extends android.preference.PreferenceCategory {

	public PreferenceCategory(Context context) {
		super(context);
	}

	public PreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPreferenceCategory(context, attrs);
	}

	public PreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPreferenceCategory(context, attrs);
	}

	private void initPreferenceCategory(Context context, AttributeSet attrs) {
		int titleID = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "title",
				0);
		// getAttributeResourceValue returns 0 for a literal string or a missing attribute, so in
		// those cases the value the superclass set is kept.
		if (titleID > 0) {
			setTitle(titleID);
		}

		int summaryID = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android",
				"summary", 0);
		if (summaryID > 0) {
			setSummary(summaryID);
		}
		setLayoutResource(R.layout.preference_category_layout);
	}
}
