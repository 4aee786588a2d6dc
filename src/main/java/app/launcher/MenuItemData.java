/*
 * Plain holder for one menu item's name, alpha, scale (default 1), per-state images and child
 * textures.
 */
package app.launcher;

import com.badlogic.gdx.graphics.g3d.model.data.ModelTexture;
import com.badlogic.gdx.utils.Array;

public class MenuItemData
{
	public Array<ModelTexture> children;
	public Color2 disabledImage;
	public String name;
	public float alpha;
	public float scale = 1;
	public Color2 focusedImage;
	public Color2 hoverImage;
	public Color2 selectedImage;
	public Color2 pressedImage;
}
