package app.launcher;

/**
 * Pool whose new entries are PoolEntry.Item objects; createObject is the hook to override.
 */
class ObjectPoolFactory extends ObjectPool {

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
