package app.launcher;

public class SkinLookupProvider implements AssetLookup {
	@Override
	public FileHandle getAsset(String name) {
		// Names resolve through Engine.files, which the wallpaper backend rebinds on each resume.
		return Engine.files.resolve(name);
	}
}
