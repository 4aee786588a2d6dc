package app.launcher;

import java.lang.ref.SoftReference;

/**
 * Holds one lazily created value per thread, held softly, so the collector may reclaim it under
 * memory pressure and get() builds it again.
 */
public abstract class SoftThreadLocal<T> {
    private ThreadLocal<SoftReference<T>> cache = new ThreadLocal();

    public void set(T value) {
        this.cache.set(new SoftReference(value));
    }

    // Returns this thread's value, creating it again if it was never set or has been collected.
    public T get() {
        SoftReference<T> ref = (SoftReference) cache.get();
        if(ref == null) {
            T value = create();
            this.cache.set(new SoftReference(value));
            return value;
        }

        T value = ref.get();
        if(value == null) {
            value = create();
            this.cache.set(new SoftReference(value));
        }

        return value;
    }

    /**
     * Called by get() on the calling thread. A null result is not kept, so the next get() calls
     * create() again.
     */
    abstract T create();
}
