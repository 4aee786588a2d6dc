package app.launcher;

/**
 * Something a skeleton slot shows: a region, a mesh or a nested skeleton.
 */
public abstract class Attachment {
    final String name;

    public Attachment(String name) {
        if (name == null) throw new IllegalArgumentException("name cannot be null.");
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
