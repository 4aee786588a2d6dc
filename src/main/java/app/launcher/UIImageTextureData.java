/*
 * Custom texture data that loads a UIImage and uploads it through the image's own GL call. A
 * supplied image gets a reference in the constructor, and each upload releases it, so the next
 * prepare reloads the image from the file handle. Calls must alternate prepare and
 * consumeCustomData, and the size stays zero until an image exists.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

import com.evvavo.uiengine.graphics.UIImage;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.TextureData.TextureDataType;

public final class UIImageTextureData implements TextureData 
{
	private boolean prepared;
	private int format;
	private boolean useMipMaps;
	private final FileHandle fileHandle;
	private UIImage image;
	
	private int width;
	private int height;
	
	public UIImageTextureData(FileHandle file, UIImage image, int format, boolean useMipMaps) 
	{
		this.fileHandle = file;
		// The added reference keeps the image alive until consumeCustomData releases it.
		this.image = (image != null) ? (UIImage)image.incrementRefCount() : null;
		this.format = format;
		this.useMipMaps = useMipMaps;
		
		if (this.image != null) {
	        width = this.image.getWidth();
	        height = this.image.getHeight();
		}
	}
	
	@Override
	public TextureDataType getType() 
	{
		return TextureDataType.Custom;
	}

	@Override
	public int getWidth() {
        return width;
	}

	@Override
	public int getHeight() {
        return height;
	}
	
	@Override
	public boolean useMipMaps() 
	{
		return useMipMaps;
	}

	/**
	 * Always reported as managed; prepare can rebuild the image from fileHandle.
	 */
	@Override
	public boolean isManaged() 
	{
		return true;
	}

	@Override
	public boolean isPrepared() 
	{
		return prepared;
	}

	@Override
    public void prepare() 
    {
		// prepare must alternate with consumeCustomData; a second prepare without an upload in
		// between throws.
		if (prepared) throw new UiException("Already prepared");
		
		// Null if no image was supplied, or after an upload; the size is refreshed from the new
		// image.
		if (image == null) 
		{
			image = (UIImage)(new UIImage(fileHandle).incrementRefCount());
            width = image.getWidth();
            height = image.getHeight();
		}
		
		prepared = true;
	}

	@Override
	public void consumeCustomData(int target) 
	{
		if (!prepared)
		{
			throw new UiException("Call prepare() before calling consumeCompressedData()");
		}
		
		// Reset before the upload, so the next prepare is accepted even if uploadTexture throws.
		prepared = false;
		
		image.uploadTexture(target, format, useMipMaps);
		
		// Drops this object's reference; a null image makes the next prepare reload it.
		image.release();
		image = null;
	}

	@Override
	public Pixmap.Format getFormat() 
	{
		return null;
	}

	@Override
	public Pixmap consumePixmap() 
	{
		throw new UiException("This TextureData implementation does not return a Pixmap");
	}
	
	@Override
	public boolean disposePixmap() 
	{
		return false;
	}
}
