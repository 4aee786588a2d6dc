package app.launcher;

import com.badlogic.gdx.files.FileHandle;

public class SkinLookupProvider implements AssetLookup {
	@Override
	public FileHandle getAsset(String name) {
		// Names resolve through AppContext.files, which the wallpaper backend rebinds on each resume.
		return AppContext.files.internal(name);
	}
}
