/*
 * EditText that paints nothing and consumes every key press after its normal handling; Back also
 * moves focus to the libGDX view, taking focus off the field.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.badlogic.gdx.backends.android.AndroidGraphics;

public final class BackKeyEditText extends EditText {
    public BackKeyEditText(Context context) {
        super(context);
    }

    public BackKeyEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BackKeyEditText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public boolean onKeyDown(int n, KeyEvent keyEvent) {
        super.onKeyDown(n, keyEvent);
        if (n == KeyEvent.KEYCODE_BACK) {
            ((AndroidGraphics) AppContext.graphics).getView().requestFocus();
        }
        // Returning true stops every key, Back included, from reaching other handlers, whatever
        // super returned.
        return true;
    }
}
