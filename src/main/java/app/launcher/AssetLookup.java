/*
 * Declares one lookup that maps an asset path string to a libGDX FileHandle.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

public interface AssetLookup {
	FileHandle getAsset(String path);
}
