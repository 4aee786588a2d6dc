/*
 * Shows a preference row with an image, a title and its own summary text. The attribute
 * constructors read a drawable at index 0 and a string at index 1 of the ResourceIds2 styleable.
 * onCreateView inflates preference_icon, and onBindView fills its three views on every bind.
 */
package com.evvavo.launcher.venus.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavo.launcher.venus.R;

import app.launcher.ResourceIds2;

public class IconPreference extends Preference {

	/**
	 * Stays null when the context-only constructor is used, so setImageDrawable(null) leaves the
	 * image empty.
	 */
	private Drawable mItemDrawable;
	/**
	 * Kept apart from the inherited summary, so calling setSummary does not change the text in the
	 * item's summary view.
	 */
	private String mSummary;

	public IconPreference(Context context) {
		super(context);
	}

	public IconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				ResourceIds2.Styleable.com_evvavo_launcher_preference_IconPreference);
		mItemDrawable = ta.getDrawable(0);
		mSummary = ta.getString(1);

		ta.recycle();
	}

	public IconPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				ResourceIds2.Styleable.com_evvavo_launcher_preference_IconPreference, defStyle, 0);
		mItemDrawable = ta.getDrawable(0);
		mSummary = ta.getString(1);

		ta.recycle();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// The preference_icon layout must contain all three ids looked up here.
		ImageView imageView = (ImageView) view.findViewById(R.id.preference_icon_item_image);
		imageView.setImageDrawable(mItemDrawable);

		TextView title = (TextView) view.findViewById(R.id.preference_icon_item_title);
		title.setText(this.getTitle());

		TextView summary = (TextView) view.findViewById(R.id.preference_icon_item_summary);
		summary.setText(mSummary);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		return inflater.inflate(R.layout.preference_icon, parent, false);
	}

}
