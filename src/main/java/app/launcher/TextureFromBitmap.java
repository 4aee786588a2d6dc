/*
 * Texture over BitmapTextureData; when that data is managed, dispose recycles the bitmap before
 * the base disposal runs.
 */
package app.launcher;
import com.badlogic.gdx.graphics.TextureData;

class TextureFromBitmap extends ManagedTexture
{
    final BitmapFontRenderer owner;

    TextureFromBitmap(BitmapFontRenderer owner, TextureData data)
	{
		super(data);
		this.owner = owner;
	}

    @Override
    public void dispose() 
    {
        if (referenceCount == 0) {
            return;
        }
        
        if (getTextureData().isManaged()) {
            ((BitmapTextureData)getTextureData()).dispose();
        }        
        
        super.dispose();
    }
}
