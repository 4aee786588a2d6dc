/*
 * Contract for turning a file handle into a LoadedResource.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

public interface ResourceLoader3 {
	LoadedResource load(FileHandle handle);
}
