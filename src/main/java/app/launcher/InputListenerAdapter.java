/*
 * Bridges EventRouter's touch callbacks to an InputListener, forwarding each of the four router
 * callbacks to one of the delegate's methods. By default the delegate is the adapter itself: its
 * InputListener methods do nothing and onTouchDown returns false, so subclasses override only the
 * callbacks they need.
 */
package app.launcher;

public class InputListenerAdapter extends EventRouter implements InputListener
{
	private final InputListener delegate;

	public InputListenerAdapter()
	{
		this.delegate = this;
	}
	
	public InputListenerAdapter(InputListener delegate)
	{
		// A null delegate falls back to this, as the no-argument constructor does.
		this.delegate = delegate != null ? delegate : this;
	}

	@Override
	public boolean onTouchDown2(TouchLayer touchedLayer, TouchEvent touchEvent) 
	{
		return delegate.onTouchDown(touchedLayer, touchEvent);
	}

	@Override
	public void onTouchDragged2(TouchLayer touchedLayer, TouchEvent touchEvent) 
	{
		delegate.onTouchUp(touchedLayer, touchEvent);
	}

	@Override
	public void onTouchUp2(TouchLayer touchedLayer, TouchEvent touchEvent) 
	{
		delegate.onTouchDragged(touchedLayer, touchEvent);
	}

	@Override
	public void onTouchCancel(TouchLayer touchedLayer, TouchEvent touchEvent) 
	{
		delegate.onTouchMoved(touchedLayer, touchEvent);
	}
	
	@Override
	public boolean onTouchDown(TouchLayer touchedLayer, TouchEvent touchEvent) 
	{
		return false;
	}
	
	@Override
	public void onTouchDragged(TouchLayer touchedLayer, TouchEvent touchEvent) 
	{
	}
	
	@Override
	public void onTouchUp(TouchLayer touchedLayer, TouchEvent touchEvent)
	{
	}
	
	@Override
	public void onTouchMoved(TouchLayer touchedLayer, TouchEvent touchEvent)
	{
	}
}
