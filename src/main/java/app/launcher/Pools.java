package app.launcher;

/**
 * Helper class for creating pools of objects. An example use looks like this:
 *
 * <pre>
 * <code>
 * public class MyPooledClass {
 *
 *     private static final SynchronizedPool<MyPooledClass> sPool =
 *             new SynchronizedPool<MyPooledClass>(10);
 *
 *     public static MyPooledClass obtain() {
 *         MyPooledClass instance = sPool.obtain();
 *         return (instance != null) ? instance : new MyPooledClass();
 *     }
 *
 *     public void recycle() {
 *          // Clear state if needed.
 *          sPool.free(this);
 *     }
 *
 *     . . .
 * }
 * </code>
 * </pre>
 *
 */
public final class Pools {
	

    public interface Pool<T> {

        /**
         * Acquire an object from the pool.
         *
         * @return An instance or null if no free items.
         */
        public T obtain();

        /**
         * Release an object to the pool.
         *
         * @param element The element to release.
         * @return Whether the element was successfully released to the pool.
         */
        public boolean free(T element);
    }

   

    /**
     * Simple (non-synchronized) pool of objects.
     *
     * @param <T> The pooled type.
     */
    public static class SimplePool<T> implements Pool<T> {
       

        /**
         * Used as a stack: slots below size hold pooled objects, and slots at or above size are
         * null.
         */
        private final Object[] items;

        private int size;

        /**
         * Creates a new instance.
         *
         * @param maxPoolSize The max pool size.
         *
         * @throws IllegalArgumentException If the max pool size is not greater than zero.
         */
        public SimplePool(int maxPoolSize) {
            
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            items = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T obtain() {
            if (size > 0) {
                // Last in, first out: the most recently freed object is returned first.
                final int lastPooledIndex = size - 1;
                T instance = (T) items[lastPooledIndex];
                // The slot is cleared so the pool keeps no reference to an object it has handed
                // out.
                items[lastPooledIndex] = null;
                size--;
                return instance;
            }
            return null;
        }

        @Override
        public boolean free(T instance) {
            // Duplicates are found by identity with a linear scan, so freeing the same object
            // twice throws rather than letting two callers obtain it.
            if (contains(instance)) {
                throw new IllegalStateException("Already in the pool!");
            }
            if (size < items.length) {
                items[size] = instance;
                size++;
                return true;
            }
            // When the pool is full the object is not kept, and the caller may drop it.
            return false;
        }

        private boolean contains(T instance) {
            for (int i = 0; i < size; i++) {
                if (items[i] == instance) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Synchronized pool of objects.
     *
     * @param <T> The pooled type.
     */
    public static class SynchronizedPool<T> extends SimplePool<T> {
        
        /**
         * One private lock guards both methods, so the duplicate check and the insert in free
         * happen together, and outside code cannot hold this lock.
         */
        private final Object lock = new Object();

        /**
         * Creates a new instance.
         *
         * @param maxPoolSize The max pool size.
         *
         * @throws IllegalArgumentException If the max pool size is not greater than zero.
         */
        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        public T obtain() {
            synchronized (lock) {
                return super.obtain();
            }
        }

        @Override
        public boolean free(T element) {
            synchronized (lock) {
                return super.free(element);
            }
        }
    }
}
