package app.launcher;

/**
 * An entry handed out by RecyclingPool.EntryPool, which clears all four fields on each obtain.
 */
public class PoolEntry {
    public Object owner;
    public Object target;
    public Object value;
    public Object tag;

    /** The entry ObjectPoolFactory creates. */
    public static class Item extends PoolEntry {
    }
}
