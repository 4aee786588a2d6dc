package app.launcher;

/**
 * Loads one resource from a file handle.
 */
public interface ResourceLoader3 {
	LoadedResource load(FileHandle handle);
}
