/*
 * Maps a click on one of the four dialog buttons to index 0 to 3 and forwards it to the listener
 * held in the dialog data that CommDialog.getDialogData() returns.
 */
package app.launcher;

import android.view.View;

import com.evvavo.sdk.dialog.CommDialog;

public class CommDialogClickListener implements View.OnClickListener {

    final CommDialog dialog;

    public CommDialogClickListener(CommDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int index = -1;
        if (view.getId() == AppResources.DialogIds.comm_dialog_button1) {
            index = 0;
        } else if (view.getId() == AppResources.DialogIds.comm_dialog_button2) {
            index = 1;
        } else if (view.getId() == AppResources.DialogIds.comm_dialog_button3) {
            index = 2;
        } else if (view.getId() == AppResources.DialogIds.comm_dialog_button4) {
            index = 3;
        }
        // Views with any other id keep index -1 and are ignored, and a click is also dropped when
        // there is no dialog data or no listener.
        if (CommDialog.getDialogData() != null && CommDialog.getDialogData().getListener() != null && index != -1) {
            CommDialog.getDialogData().getListener().onButtonClick(index);
        }
    }
}
