/*
 * Collects reference-counted objects and releases them together. Each constructor pushes the new
 * pool onto ReleasePoolManager, so objects that add themselves to the manager's current pool end
 * up here. dispose releases every collected object, empties the list, calls pop on the manager and
 * only then runs the base dispose.
 */
package app.launcher;

import com.evvavo.uiengine.base.UIObject;

import java.util.ArrayList;

public final class AutoreleasePool extends UIObject
{
    /**
     * Holds one entry per add call, so an object added twice is also released twice by releaseAll.
     */
    private final ArrayList<ReferenceCounted> objects = new ArrayList<ReferenceCounted>(128);
    private final String name;
    
    public AutoreleasePool()
    {
        super();
        
        this.name = "";        
        ReleasePoolManager.getInstance().push(this);
    }

    public AutoreleasePool(String name)
    {
        super();
        this.name = name;
        
        ReleasePoolManager.getInstance().push(this);
    }
    
    public int count()
    {
        return objects.size();
    }

    @Override
    public String toString()
    {
        return name;
    }
    
    @Override
    public void dispose()
    {
        releaseAll();
        ReleasePoolManager.getInstance().pop();
        super.dispose();
    }

    public void add(ReferenceCounted object)
    {
        objects.add(object);
    }
    
    public void releaseAll()
    {
        if (objects.size() > 0)
        {
            for (ReferenceCounted object : objects)
            {
                // Each object's count drops by one. An object that still has other references
                // survives, and a ManagedTexture whose count reaches zero disposes itself.
                object.release();
            }
            
            // Clearing after the loop stops a second releaseAll or dispose from releasing the same
            // objects again.
            objects.clear();
        }    
    }
    
    public void dump()
    {
        AppContext.app.log("UIAutoreleasePool", "autorelease pool: " + name + ", number of managed object " + objects.size());
        
        for (ReferenceCounted object : objects)
        {
            AppContext.app.log("UIAutoreleasePool", object.toString() + "  " + object.getReferenceCount());
        }
    }
}
