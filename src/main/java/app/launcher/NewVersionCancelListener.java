/*
 * Click listener that only finishes the given NewVersionActivity, closing it without starting any
 * update.
 */
package app.launcher;

import android.view.View;

import com.evvavo.sdk.dialog.NewVersionActivity;

/**查询新版本cancel点击监听*
 */
public class NewVersionCancelListener implements View.OnClickListener {

	final NewVersionActivity activity;

	public NewVersionCancelListener(NewVersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
