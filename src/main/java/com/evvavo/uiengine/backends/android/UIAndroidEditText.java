/*
 * A text field that draws nothing and consumes every key press, used as an invisible target for
 * the soft keyboard; the back key hands focus back to the libGDX rendering view.
 */
package com.evvavo.uiengine.backends.android;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.Gdx;

public final class UIAndroidEditText extends EditText {
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The superclass still handles the key first, so editing keys change the field's text
    	// before the event is consumed.
    	super.onKeyDown(keyCode, event); 
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
        	View view = graphics.getView();
        	view.requestFocus();
        }      
        // Returning true for every key stops the event from propagating any further.
        return true; 
    }   
	
	@Override
	public void draw (Canvas canvas) {
		return;
	}
	
    public UIAndroidEditText (Context context) { 
        super(context);
    } 
  
    public UIAndroidEditText (Context context, AttributeSet attrs) { 
        super(context, attrs);  
    } 
  
    public UIAndroidEditText (Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle); 
    }
}
