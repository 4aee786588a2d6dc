package com.evvavo.uiengine.base;

import app.launcher.Disposable;
import app.launcher.ReferenceCounted;
import app.launcher.ReleasePoolManager;

/**
 * Reference-counted base object. A new object has a count of 1; release() disposes it when the
 * count reaches 0, and addToAutoRelease() hands one release to the current autorelease pool.
 */
public class UIObject implements ReferenceCounted, Disposable
{
    protected int referenceCount = 1;

    public UIObject retain()
    {
        referenceCount++;

        return this;
    }

    public void release()
    {
        referenceCount--;

        if(referenceCount == 0)
        {
            dispose();
        }
    }

    /**
     * Adds the object to the pool again, which means one more release later. Pair it with a
     * retain.
     */
    public UIObject autorelease()
    {
        return addToAutoRelease();
    }

    public UIObject addToAutoRelease()
    {
        ReleasePoolManager.getInstance().getCurrent().add(this);

        return this;
    }

    public int getReferenceCount()
    {
        return referenceCount;
    }

    @Override
    public void dispose()
    {
    }
}
