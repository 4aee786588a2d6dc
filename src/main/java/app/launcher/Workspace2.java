/*
 * ViewGroup of full-size widget screens laid side by side, where setCurrentScreen scrolls by whole
 * widths. Screens are ViewLayout children that can be created, attached, removed or detached by
 * index, and addWidget places a widget view into one screen's cells. The constructor casts its
 * context to HSLauncher, so it needs one.
 */
package app.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evvavo.launcher.framework.HSLauncher;

import java.util.ArrayList;

public class Workspace2 extends ViewGroup {
	protected final HSLauncher launcher;

	public Workspace2(Context context) {
		super(context);
		launcher = (HSLauncher) context;
	}

	public void setCurrentScreen(int screen) {
		// Clamps to the existing screens: with 3 screens 720 wide, screen 5 scrolls to x 1440;
		// with none, the index becomes 0.
		int max = Math.max(0, Math.min(screen, getChildCount() - 1));
		scrollTo(getWidth() * max, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		if (widthMode == 0 || heightMode == 0) {
			throw new RuntimeException("HSAppWidgetController cannot have UNSPECIFIED dimensions");
		}
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Each child is measured with this group's own specs, and the group takes the given
			// sizes exactly.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	// Lays the screens out side by side, skipping gone children.
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = getChildAt(i);
			if (childAt.getVisibility() != 8) {
				int measuredWidth = childAt.getMeasuredWidth();
				// The passed bounds are ignored: each child starts at the running left edge and
				// top 0, so with 720-wide screens the second spans 720 to 1440.
				childAt.layout(childLeft, 0, childLeft + measuredWidth, childAt.getMeasuredHeight());
				childLeft += measuredWidth;
			}
		}
	}

	public View addScreen() {
		return addScreen(-1);
	}

	public View addScreen(int index) {
		// Both -1 values mean MATCH_PARENT; index -1 appends.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
		View viewLayout = new ViewLayout(getContext());
		viewLayout.setLayoutParams(layoutParams);
		addView(viewLayout, index);
		return viewLayout;
	}

	public View attachScreen(View view) {
		return attachScreen(view, -1);
	}

	public View attachScreen(View view, int index) {
		if (view == null || !(view instanceof ViewLayout)) {
			throw new RuntimeException("Invalid screen, should be valid instance of HSAppWidgetLayout!");
		}
		addView(view, index);
		return view;
	}

	public View removeScreen(int index) {
		View view;
		// Out-of-range indexes change nothing and return null.
		if (index < 0 || index >= getChildCount()) {
			view = null;
		} else {
			view = getChildAt(index);
			removeViewAt(index);
		}
		return view;
	}

	public ArrayList<View> detachAllScreens() {
		// Children are collected in order before removal, so they can be reattached later through
		// attachScreen.
		ArrayList<View> arrayList = new ArrayList<>();
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			arrayList.add(getChildAt(i));
		}
		removeAllViews();
		return arrayList;
	}

	public void reset() {
	}

	public void addWidget(AppWidgetHostView appWidgetHostView, int screen, int cellX, int cellY, int spanX, int spanY) {
		if (screen < 0 || screen >= getChildCount()) {
			Log.e("HSAppWidgetController", "The screen must be >= 0 and < " + getChildCount() + " (was " + screen + "); skipping child");
			return;
		}
		ViewLayout viewLayout = (ViewLayout) getChildAt(screen);
		ViewLayout.LayoutParams layoutParams = (ViewLayout.LayoutParams) appWidgetHostView.getLayoutParams();
		// Params already on the view are reused in place and must be ViewLayout params; otherwise
		// new ones are made for the cell.
		if (layoutParams == null) {
			layoutParams = new ViewLayout.LayoutParams(cellX, cellY, spanX, spanY);
		} else {
			layoutParams.setCell(cellX, cellY, spanX, spanY);
		}
		viewLayout.addView(appWidgetHostView, layoutParams);
	}

	public void removeWidget(AppWidgetHostView appWidgetHostView) {
		if (appWidgetHostView == null) {
			return;
		}
		ViewGroup viewGroup = (ViewGroup) appWidgetHostView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(appWidgetHostView);
		}
	}
}
