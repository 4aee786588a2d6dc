/*
 * Shows the pressed overlay for one of the four dialog buttons while a finger is down on it and
 * hides it again on release. The view id picks index 0 to 3 into the array that
 * CommDialog.getButtonPressViews returns for this dialog.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.evvavo.sdk.dialog.CommDialog;

public class CommDialogTouchListener implements View.OnTouchListener {

    final CommDialog dialog;

    public CommDialogTouchListener(CommDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouch(View view, MotionEvent event) {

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

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CommDialog.getButtonPressViews(dialog)[index].setVisibility(View.VISIBLE);

        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            CommDialog.getButtonPressViews(dialog)[index].setVisibility(View.GONE);
        }

        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs after the overlay changes.
        return false;
    }
}
