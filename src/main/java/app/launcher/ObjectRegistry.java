package app.launcher;

import java.util.HashMap;

/**
 * Factories of blank instances, by the class they make. A node class registers its factory once,
 * when the class is loaded.
 */
public final class ObjectRegistry {

    public interface Factory {
        Class<?> getType();

        Object create();
    }

    private static final ObjectRegistry instance = new ObjectRegistry();
    private final HashMap<Class<?>, Factory> factories = new HashMap<Class<?>, Factory>();

    public static ObjectRegistry getInstance() {
        return instance;
    }

    /**
     * A later factory for the same class replaces the earlier one.
     */
    public void register(Factory factory) {
        factories.put(factory.getType(), factory);
    }
}
