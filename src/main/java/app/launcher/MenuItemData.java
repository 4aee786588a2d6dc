package app.launcher;

/**
 * Plain holder; scale starts at 1 and alpha at 0.
 */
public class MenuItemData
{
	public ObservableList<MenuEntry> children;
	public Color2 disabledImage;
	public String name;
	public float alpha;
	public float scale = 1;
	public Color2 focusedImage;
	public Color2 hoverImage;
	public Color2 selectedImage;
	public Color2 pressedImage;
}
