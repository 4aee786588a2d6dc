/*
 * Shows a modal info dialog on click, built from an inflated layout with the permission title and
 * an OK button that only closes it.
 */
package app.launcher;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.settings.VSAboutActivity;

public class AboutPermissionListener implements View.OnClickListener {

  final VSAboutActivity activity;

  public AboutPermissionListener(final VSAboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    final AlertDialog dialog = new AlertDialog.Builder(activity)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setTitle(R.string.permission_title)
            .setView(LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.about_permission, null))
            .setPositiveButton(android.R.string.ok, null)
            .create();

    dialog.show();
  }
}
