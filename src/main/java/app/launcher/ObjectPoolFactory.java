/*
 * libGDX Pool that fills misses with new PoolEntry.Item objects through the overridable
 * createObject; the int is the pool's initial capacity.
 */
package app.launcher;

import com.badlogic.gdx.utils.Pool;

class ObjectPoolFactory extends Pool {

    ObjectPoolFactory(int paramInt) {
        super(paramInt);
    }

    @Override
    protected Object newObject() {
        return createObject();
    }

    protected PoolEntry.Item createObject() {
        return new PoolEntry.Item();
    }

}
