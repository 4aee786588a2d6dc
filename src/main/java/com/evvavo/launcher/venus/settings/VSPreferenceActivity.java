/*
 * Shows preference headers under a custom title bar, where tapping the title runs
 * FinishClickListener. It keeps the header list the framework fills through
 * loadHeadersFromResource and, if that list is non-empty, installs HeaderAdapter to draw each row
 * with an icon, a title, an optional summary and a trailing flag image. isValidFragment accepts
 * only fragment class names from a fixed set.
 */
package com.evvavo.launcher.venus.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavo.launcher.venus.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.launcher.FinishClickListener;

public class VSPreferenceActivity extends PreferenceActivity {

	List<Header> headers;

	/**
	 * The listed header fragments are the only ones the activity will instantiate;
	 * VSDesktopFragment appears twice, but the HashSet keeps one copy.
	 */
	Set<String> validFragments = new HashSet<String>(Arrays.asList(
	         "com.evvavo.launcher.venus.preference.fragment.VSDesktopFragment",
	         "com.evvavo.launcher.venus.preference.fragment.VSDrawerFragment",
	         "com.evvavo.launcher.venus.preference.fragment.VSHotseatFragment",
	         "com.evvavo.launcher.venus.preference.fragment.VSFolderFragment",
	         "com.evvavo.launcher.venus.preference.fragment.VSLookFeelFragment",
	         "com.evvavo.launcher.venus.preference.fragment.VSGestureFragment",
	         "com.evvavo.launcher.venus.preference.fragment.VSDesktopFragment",
	         "com.evvavo.launcher.venus.preference.fragment.VSNotificationFragment",
	         "com.evvavo.launcher.venus.preference.fragment.VSBackupFragment"));

	/**
	 * Keeps a reference to the list the superclass just filled, so onCreate can wrap it in
	 * HeaderAdapter; subclasses call this from onBuildHeaders, which PreferenceActivity invokes
	 * during super.onCreate.
	 */
	@Override
	public void loadHeadersFromResource(int resid, List<Header> target) {
		super.loadHeadersFromResource(resid, target);
		this.headers = target;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, for the same ordering reason as in any custom-title
		// activity.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setupTitleBar();
		// headers stays null when no headers were loaded; in that case, or when the list is empty,
		// the framework's own adapter is left in place.
		if (headers != null && (headers.size() > 0)) {
            setListAdapter(new HeaderAdapter(this, headers));
        }
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		return validFragments.contains(fragmentName);
	}

	private void setupTitleBar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.template_custom_title);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getTitle());
		title.setOnClickListener(new FinishClickListener(this));
	}

	public static class HeaderAdapter extends ArrayAdapter<Header> {
		private LayoutInflater inflater;

		public HeaderAdapter(Context context, List<Header> objects) {
			// The layout id 0 is never used, because getView always inflates its own row layout
			// instead of relying on ArrayAdapter's default views.
			super(context, 0, objects);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			ViewHolder holder;

			// Recycled rows reuse the ViewHolder stored in the view tag, which skips repeated
			// findViewById lookups.
			if (convertView == null) {
				v = inflater.inflate(R.layout.preference_header_item, parent, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) v.findViewById(R.id.preference_header_item_icon);
				holder.title = (TextView) v.findViewById(R.id.preference_header_item_title);
				holder.summary = (TextView) v.findViewById(R.id.preference_header_item_summary);
				holder.flag = (ImageView) v.findViewById(R.id.preference_header_item_flag);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}

			Header item = getItem(position);
			holder.icon.setImageResource(item.iconRes);
			holder.title.setText(item.getTitle(getContext().getResources()));
			CharSequence summary = item.getSummary(getContext().getResources());
			holder.flag.setImageResource(R.drawable.preference_screen_button);
			if (!TextUtils.isEmpty(summary)) {
				holder.summary.setVisibility(View.VISIBLE);
				holder.summary.setText(summary);
			} else {
				holder.summary.setVisibility(View.GONE);
			}
			
		    // Rows are recycled, so both branches must reset the background and the flag. Only row
		    // 0 with a non-empty summary is painted blue rgb(0,126,255); every other row is
		    // transparent, and the last row hides its flag. With 5 rows, position 4 has no flag.
		    if ((position == 0) && (!TextUtils.isEmpty(summary))) {
                v.setBackgroundColor(Color.rgb(0, 126, 255));
                holder.flag.setVisibility(View.VISIBLE);
            } else {
                v.setBackgroundColor(Color.TRANSPARENT);
                if (position == getCount() - 1)
					holder.flag.setVisibility(View.GONE);
				else
					holder.flag.setVisibility(View.VISIBLE);
            }
			return v;
		}

		static class ViewHolder {
			ImageView icon;
			TextView title;
			TextView summary;
			ImageView flag;

			private ViewHolder() {}
		}
	}
}
