package app.launcher;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

class DisposableIconSprite extends Sprite
{
	final FolderBackground owner;

	DisposableIconSprite(FolderBackground owner, TextureRegion texture)
	{
		super(texture);
		this.owner = owner;
	}

	@Override
	public void dispose()
	{
		super.dispose();
		// Clears the owner's reference so it never holds a disposed sprite.
		this.owner.sprite = null;
	}
}
