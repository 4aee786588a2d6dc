/*
 * Wraps the system WallpaperManager in a lazily created singleton and, when no live wallpaper is
 * set, draws a static background texture itself with horizontal parallax. setOffsets forwards the
 * scroll to the system and keeps the x offset that onRender uses to slide across a texture wider
 * than the screen. notifyVisibility tells the two cases apart. It drops the texture when a live
 * wallpaper is set and broadcasts the visible or invisible event that each WallpaperLayer
 * subscribes to.
 */
package app.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import com.badlogic.gdx.graphics.Texture;

public class WallpaperController extends TouchLayer
{
	/**
	 * Created by the first getInstance call and cleared again by dispose.
	 */
	private static WallpaperController instance;

	WallpaperManager wallpaperManager;
	private float offset;
	Texture background;
	boolean suppressed;

	public static WallpaperController getInstance(Context context)
	{
		// Only the first caller's context is used; later contexts are ignored until dispose resets
		// the instance.
		return instance == null ? instance = new WallpaperController(context) : instance;
	}

	/**
	 * Never creates an instance, so this returns null before the first getInstance and after
	 * dispose.
	 */
	public static WallpaperController peekInstance()
	{
		return instance;
	}

	private WallpaperController(Context context)
	{
		this.wallpaperManager = WallpaperManager.getInstance(context);
	}

	public void setOffsetSteps(float x, float y)
	{
		wallpaperManager.setWallpaperOffsetSteps(x, y);
	}

	public void setOffsets(IBinder windowToken, float x, float y)
	{
		// WallpaperManager offsets run from 0 to 1, and onRender uses this cached x value as the
		// parallax fraction.
		offset = x;
		wallpaperManager.setWallpaperOffsets(windowToken, x, y);

		// A redraw is requested only while this controller holds a background to draw itself.
		if (background != null)
			AppContext.graphics.requestRendering();
	}

	public float getOffset()
	{
		return offset;
	}

	public Texture getBackground()
	{
		return background;
	}

	public boolean hasBackground()
	{
		return background != null;
	}

	@Override
	public void dispose()
	{
		super.dispose();

		// The texture is owned and disposed here. Clearing the static instance lets a later
		// getInstance build a new controller.
		if (background != null)
		{
			background.dispose();
			background = null;
		}

		wallpaperManager = null;
		instance = null;
	}

	@Override
	public void onResume()
	{
		// Each resume rechecks the live wallpaper, which may drop the texture, and rebroadcasts
		// visibility.
		super.onResume();
		notifyVisibility();
	}

	private static final float parallaxFactor = Color2.DEFAULT_COLOR.toFloatBits();

	@Override
	public void onRender(Camera renderer)
	{
		// Nothing is drawn without a background texture or while suppressed is set.
		if (background == null || suppressed)
			return;

		final float screenHeight = getHeight();
		final float screenWidth = getWidth();
		// scaleFactor is the texture width after scaling to screen height, and wallpaperWidth is
		// its reciprocal, which turns pixel shifts into u coordinates.
		final float scaleFactor = screenHeight * background.getWidth() / background.getHeight();
		final float wallpaperWidth = 1 / scaleFactor;
		final float wallpaperHeight = 1.0f;

		float dx = screenWidth - scaleFactor;
		float u0 = 0.0f;
		float u1 = 1.0f;
		float x = 0.0f;
		float width = screenWidth;

		// A texture wider than the screen is cropped by u. For example, a 1080x1920 screen with a
		// 2160x1920 texture gives scaleFactor 2160 and dx -1080. At offset 0.5 the shift is 540,
		// so u runs from 0.25 to 0.75.
		if (dx < 0.0f)
		{
			float shift = -dx * offset;
			u0 = shift * wallpaperWidth;
			u1 = (shift + screenWidth) * wallpaperWidth;
		}
		else
		{
			// A texture no wider than the screen is drawn at its scaled width and centred. For
			// example, a scaled width of 960 on a 1080 screen gives x = 60.
			width = scaleFactor;
			x = dx * 0.5f;
		}

		renderer.draw(background, x, 0.0f, 0.0f, parallaxFactor, width, screenHeight, u0, 0.0f, u1, wallpaperHeight, GlMatrixStack.getModelView());
	}

	public void sendCommand(IBinder windowToken, String action, int x, int y, int z, Bundle extras)
	{
		wallpaperManager.sendWallpaperCommand(windowToken, action, x, y, z, extras);
	}

	public void refreshWallpaper()
	{
		// Does nothing without a context or when a live wallpaper is set. Otherwise it starts
		// IconLoadTask on the shared thread pool executor with this controller.
		Context context = (Context) AppContext.contextHolder.getContext();

		if (context == null)
			return;

		if (!notifyVisibility())
			return;

		IconLoadTask loader = new IconLoadTask(this, context);
		loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
	}

	private boolean notifyVisibility()
	{
		// getWallpaperInfo is null unless a live wallpaper is set, so visible is true only for a
		// static wallpaper.
		boolean visible = wallpaperManager.getWallpaperInfo() == null;

		if (!visible && background != null)
		{
			background.dispose();
			background = null;
		}

		// The event goes out on every call, so listeners are brought back in line after each
		// resume or refresh even if nothing changed.
		EventDispatcher2.getInstance().dispatch(visible ? "hs_msg_wallpaper_visible" : "hs_msg_wallpaper_invisible");
		return visible;
	}

	/**
	 * A node that draws a texture with the same height fit and parallax crop as onRender, using an
	 * image and offset set from outside. Its constructor subscribes handlers to both visibility
	 * events.
	 */
	public static class WallpaperLayer extends Node
	{
		private float offset;
		private Texture image;

		public WallpaperLayer()
		{
			EventDispatcher2 eventDispatcher = EventDispatcher2.getInstance();
			eventDispatcher.register(this, new WallpaperVisibleHandler(this), "hs_msg_wallpaper_visible", null);
			eventDispatcher.register(this, new WallpaperHiddenHandler(this), "hs_msg_wallpaper_invisible", null);
		}

		public float getOffset()
		{
			return offset;
		}

		public void setOffset(float changeOffset)
		{
			offset = changeOffset;
		}

		@Override
		public void dispose()
		{
			super.dispose();
			// Only the reference is dropped; the texture itself is not disposed here.
			image = null;
		}

		@Override
		public void onRender(Camera renderer)
		{
			if (image != null)
			{
				float z = 0;
				float heightScale = getHeight();
				float widthScale = getWidth();
				// wt is the scaled image width and lt its reciprocal. rt first holds the spare
				// width and, when negative, is reused as the right u coordinate, with z as the
				// left one.
				float wt = (heightScale * image.getWidth()) / image.getHeight();
				float lt = (float) 1 / wt;
				float rt = widthScale - wt;

				if (rt < 0)
				{
					float deltaX = -rt * offset;
					z = lt * deltaX;
					rt = lt * (deltaX + widthScale);
					renderer.draw(image, 0, 0, 0, WallpaperController.parallaxFactor, widthScale, heightScale, z, 0, rt, 1, GlMatrixStack.getModelView());
				}
				else
				{
					// When the image fits, z becomes the x position that centres it, and
					// widthScale is replaced by the scaled width.
					z = rt * 0.5f;
					widthScale = wt;
					renderer.draw(image, z, 0, 0, WallpaperController.parallaxFactor, widthScale, heightScale, 0, 0, 1, 1, GlMatrixStack.getModelView());
				}
			}
		}

		/**
		 * Sets the image and offset together; nothing here requests rendering.
		 */
		public void setImageAndOffset(Texture image, float offset)
		{
			this.image = image;
			this.offset = offset;
		}
	}
}
