/*
 * Holds a name and five containers created empty in the constructor: a two-element short array and
 * four libGDX Arrays. The references are final, but callers fill the contents and may set the
 * name.
 */
package app.launcher;

import com.badlogic.gdx.graphics.g3d.model.data.ModelAnimation;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;
import com.badlogic.gdx.utils.Array;

public class AssetBundle
{
	public final short[] flags;
	public String name;
	public final Array<ModelMesh> sprites;
	public final Array<MenuItemData> effects;
	public final Array<ConfigNode> sounds;
	public final Array<ModelAnimation> models;

	public AssetBundle()
	{
		flags = new short[2];
		sprites = new Array<ModelMesh>();
		effects = new Array<MenuItemData>();
		sounds = new Array<ConfigNode>();
		models = new Array<ModelAnimation>();
	}
}
