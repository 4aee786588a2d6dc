/*
 * Wraps an Android Bitmap as custom libGDX texture data that uploads itself straight to GL rather
 * than through a Pixmap. Width and height are read once in the constructor, so they stay valid
 * after dispose recycles the bitmap; an upload after that only logs and returns.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.TextureData.TextureDataType;

public class BitmapTextureData implements Disposable, TextureData 
{
	private Bitmap bitmap;
	private boolean managed;
	private boolean mipMaps;
	private int width;
	private int height;
	
	public BitmapTextureData(Bitmap bitmap)
	{
	    this(bitmap, false, false);
	}
	
	public BitmapTextureData(Bitmap bitmap, boolean managed)
	{
	    this(bitmap, managed, false);
	}
	
	/**
	 * The bitmap must be non-null, since its size is read here.
	 */
	public BitmapTextureData(Bitmap bitmap, boolean managed, boolean mipMap)
	{
		this.bitmap = bitmap;
		this.managed = managed;
		this.mipMaps = mipMap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}
	
	@Override
	public void dispose() 
	{
		// Once the bitmap is cleared, further calls do nothing.
		if (bitmap != null)
		{
			if (!bitmap.isRecycled())
			{
				bitmap.recycle();
			}
			
			bitmap = null;
		}
	}

	@Override
	public TextureDataType getType() {
		return TextureDataType.Custom;
	}

	/**
	 * Always prepared: the bitmap exists from construction, so prepare has nothing to do.
	 */
	@Override
	public boolean isPrepared() {
		return true;
	}

	@Override
	public void prepare() {
	}

	@Override
	public void consumeCustomData(int target) 
	{
		if (bitmap == null || bitmap.isRecycled())
		{
			AppContext.app.log("BitmapTextureData", "consumeCompressedData: bitmap has been recycled!");
			return;			
		}
		
		// Unpack alignment 1 lets rows of any width upload; the bitmap goes to mip level 0 and, if
		// requested, GL derives the other levels.
		AppContext.gl.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		GLUtils.texImage2D(target, 0, bitmap, 0);
		
		if (mipMaps)
		{
		    AppContext.gl.glGenerateMipmap(target);
		}
	}

	@Override
	public Pixmap.Format getFormat() {
		return null;
	}

	@Override
	public Pixmap consumePixmap() {
		// This type uploads itself through consumeCustomData and never provides a pixmap.
		throw new UiException("The type is not Pixmap");
	}

	@Override
	public boolean useMipMaps() {
		return mipMaps;
	}

	@Override
	public boolean isManaged() {
		return managed;
	}

	/**
	 * No pixmap is ever handed out, so there is none to dispose.
	 */
	@Override
	public boolean disposePixmap() {
		return false;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}
}
