package app.launcher;

public class AssetBundle
{
	/**
	 * Always holds two entries. The lists start empty and are never replaced, and name may be
	 * null.
	 */
	public final short[] flags;
	public String name;
	public final ObservableList<SpriteData> sprites;
	public final ObservableList<MenuItemData> effects;
	public final ObservableList<ConfigNode> sounds;
	public final ObservableList<ModelData> models;

	public AssetBundle()
	{
		flags = new short[2];
		sprites = new ObservableList<SpriteData>();
		effects = new ObservableList<MenuItemData>();
		sounds = new ObservableList<ConfigNode>();
		models = new ObservableList<ModelData>();
	}
}
