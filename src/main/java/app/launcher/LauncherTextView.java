/*
 * A TextView subclass with the three standard view constructors for code and layout inflation. All
 * drawing is left to TextView, since onDraw only delegates to it.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class LauncherTextView extends TextView
{

	public LauncherTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public LauncherTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LauncherTextView(Context context)
	{
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}
}
