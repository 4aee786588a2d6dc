/*
 * Describes one loadable asset: a path with each backslash turned into a forward slash, the class
 * to load it as, an optional loader callback and, when built from a file handle, that handle. The
 * two short constructors pass a null loader.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

public class Resource<T> {
    public final String path;
    public final Class<T> type;
    public final CallbackHolder loader;
    public FileHandle file;

    public Resource(String path, Class<T> type) {
        this(path, type, null);
    }

    public Resource(FileHandle file, Class<T> type) {
        this(file, type, null);
    }

    public Resource(String path, Class<T> type, CallbackHolder<T> loader) {
        // The regex needs four backslashes to match one, so a path like a\b.png is stored as
        // a/b.png.
        path = path.replaceAll("\\\\", "/");
        this.path = path;
        this.type = type;
        this.loader = loader;
    }

    public Resource(FileHandle file, Class<T> type, CallbackHolder<T> loader) {
        this.path = file.path().replaceAll("\\\\", "/");
        this.file = file;
        this.type = type;
        this.loader = loader;
    }
    
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(path)
        .append(", ")
        .append(type.getName());
        
        return buf.toString();
    }
}
