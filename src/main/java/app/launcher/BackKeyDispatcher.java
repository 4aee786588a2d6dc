/*
 * Delivers back and menu key presses and releases to registered listeners, unless the host stage
 * reports that input is blocked. While the dispatch loop runs, addListener and removeListener do
 * not touch the list being iterated. They queue their changes in two pending lists instead, and
 * these are applied once the loop ends, removals before additions. Android key codes are matched
 * directly; other platforms use the numeric codes 131 and 62.
 */
package app.launcher;

import android.view.KeyEvent;

import com.badlogic.gdx.Application.ApplicationType;
import app.launcher.TouchEvent.EventType;
import com.badlogic.gdx.utils.Array;

public class BackKeyDispatcher implements Disposable
{
	/**
	 * True only while dispatchKeyEvent walks the listeners; addListener and removeListener read it
	 * to choose between applying a change now and queuing it.
	 */
	private boolean dispatching;
	/**
	 * Set when a change has been queued, so dispatchKeyEvent skips the pending lists when nothing
	 * is waiting; each flag is cleared before its queue is applied.
	 */
	private boolean hasDeferredAdds;
	private boolean hasDeferredRemoves;
	/**
	 * Created lazily by addListenerNow; holds each listener at most once, compared by identity.
	 */
	private Array<BackKeyListener> listeners;
	/**
	 * Created on first use during a dispatch and cleared, not discarded, after being applied.
	 */
	private Array<BackKeyListener> deferredAdds;
	private Array<BackKeyListener> deferredRemoves;
	
	private UIStage host;

	/**
	 * dispatchKeyEvent reads host.isInputBlocked() before anything else, so a host must be set
	 * before any key is dispatched.
	 */
	public void setHost(UIStage host) 
	{
		this.host = host;
	}
	
	@Override
	public void dispose()
	{
		// Every list is nulled; a later addListenerNow creates a fresh listener list.
		host = null;
		if (listeners != null)
		{
			listeners.clear();
			listeners = null;
		}
		
		if (deferredAdds != null)
		{
			deferredAdds.clear();
			deferredAdds = null;
		}
		
		if (deferredRemoves != null)
		{
			deferredRemoves.clear();
			deferredRemoves = null;
		}
	}
	
	/**
	 * Null is ignored. During a dispatch the listener is queued and added after the loop; a
	 * listener queued twice is added once, because addListenerNow skips one already present.
	 */
	public void addListener(BackKeyListener listener)
    {
        if (listener == null) 
        {
            return;
        } 
        else if (!dispatching)
        {
        	addListenerNow(listener);
        }
        else
        {
            if (deferredAdds == null)
            {
            	deferredAdds = new Array<BackKeyListener>();
            }
            
            deferredAdds.add(listener);
            hasDeferredAdds = true;
        }
	}
	
	/**
	 * During a dispatch, any pending add of the same listener is cancelled and a removal is
	 * queued, so the last call wins. Add then remove inside one callback leaves the listener
	 * absent; remove then add leaves it present, because queued removals run before queued
	 * additions.
	 */
	public void removeListener(BackKeyListener listener)
	{
        if (listener == null) 
        {
            return;
        } 
        else if (!dispatching)
        {
        	removeListenerNow(listener);
        }
        else
        {
            if (deferredRemoves == null)
            {
            	deferredRemoves = new Array<BackKeyListener>();
            }
            
            if (deferredAdds != null)
            {
            	// removeValue drops one match per call, so loop until no copy remains.
            	while (deferredAdds.removeValue(listener, true)) { }
            }
            
            deferredRemoves.add(listener);
            hasDeferredRemoves = true;
        }
	}

    /**
     * Applies at once even mid-dispatch; the identity check keeps a listener from being called
     * twice for one event.
     */
    public void addListenerNow(BackKeyListener listener) 
    {
    	if (listener == null) 
    	{
    		return;
    	}
    	
    	if (listeners == null)
    	{
    		listeners = new Array<BackKeyListener>();
    	}
    	
		if (!listeners.contains(listener, true))
		{
			listeners.add(listener);
		}
	}

	public void removeListenerNow(BackKeyListener listener)
	{
    	if (listener == null) 
    	{
    		return;
    	}
    	
		if (listeners != null)
		{
			listeners.removeValue(listener, true);
		}
	}

    /**
     * action selects the down or up callback. Other action values, and keys that are neither back
     * nor menu, reach no listener, but queued changes are still applied afterwards.
     */
    public void dispatchKeyEvent(int keyCode, EventType action)
    {
    	// Returns before dispatching is set and before the queues are touched, so queued changes
    	// wait for a later unblocked dispatch.
    	if (host.isInputBlocked()) return;
    	
    	boolean isBack = false;
    	boolean isMenu = false;
    	
        if (AppContext.app.getType() == ApplicationType.Android)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
            	isBack = true;
            }
            else if (keyCode == KeyEvent.KEYCODE_MENU)
            {
            	isMenu = true;
            }           
        }
        else
        {
            if (keyCode == 131)
            {
            	isBack = true;
            }
            else if (keyCode == 62)
            {
            	isMenu = true;
            }           
        }
        
        // From here until the loop ends, addListener and removeListener go to the queues.
        dispatching = true;
        
		if (listeners != null && listeners.size > 0)
		{
	        for (BackKeyListener listener : listeners)
	        {
	            if (isBack)
	            {
	                if (action == EventType.keyDown)
	                {
	                    listener.onKeyBackDown();
	                }
	                else if (action == EventType.keyUp)
	                {
	                    listener.onKeyBackUp();
	                }
	            }
	            else if (isMenu)
	            {
			        if (action == EventType.keyDown)
			        {
			            listener.onKeyMenuDown();
			        }
			        else if (action == EventType.keyUp)
			        {
			            listener.onKeyMenuUp();
			        }
	            }
	        }					
		}			        
		
		dispatching = false;
		
		// Apply listener changes that were requested while dispatching
        if (hasDeferredRemoves)
        {
            // Removals go first so that a re-add queued after a removal takes effect.
            hasDeferredRemoves = false;
            
            for (BackKeyListener listener : deferredRemoves)
            {
            	removeListenerNow(listener);
            }
            
            deferredRemoves.clear();
        }
        
        if (hasDeferredAdds)
        {
            hasDeferredAdds = false;
            
            for (BackKeyListener listener : deferredAdds)
            {
            	addListenerNow(listener);
            }
            
            deferredAdds.clear();
        }		
    }
}
