/*
 * A Sprite whose dispose also clears its owner's background field, so the FolderBackground no
 * longer refers to a disposed sprite.
 */
package app.launcher;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

class DisposableIconSprite extends Sprite
{
	final FolderView3.FolderBackground owner;

	DisposableIconSprite(FolderView3.FolderBackground owner, TextureRegion texture)
	{
		super(texture);
		this.owner = owner;
	}

	@Override
	public void dispose()
	{
		super.dispose();
		this.owner.background = null;
	}
}
