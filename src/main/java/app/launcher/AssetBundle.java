package app.launcher;

import com.badlogic.gdx.utils.Array;

public class AssetBundle
{
	/**
	 * Always holds two entries. The lists start empty and are never replaced, and name may be
	 * null.
	 */
	public final short[] flags;
	public String name;
	public final Array<SpriteData> sprites;
	public final Array<MenuItemData> effects;
	public final Array<ConfigNode> sounds;
	public final Array<ModelData> models;

	public AssetBundle()
	{
		flags = new short[2];
		sprites = new Array<SpriteData>();
		effects = new Array<MenuItemData>();
		sounds = new Array<ConfigNode>();
		models = new Array<ModelData>();
	}
}
