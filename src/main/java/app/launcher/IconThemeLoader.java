/*
 * Loads an icon pack from the package of the given ResolveInfo and uses it to render launcher
 * icons and optionally set the pack's wallpaper. loadTheme must run first: it parses the pack's
 * themecfg, appfilter and drawable XML resources in that order and disposes everything if any step
 * fails. The appfilter step fills the component-to-drawable map, the strategy flags and blend
 * modes, and creates the shared Canvas, Paint, scratch bitmap and the back, upon and mask bitmaps
 * that the icon methods read. getThemedIcon returns a pack drawable mapped to a component when one
 * exists. Otherwise it composes the app's own icon over a back, under an upon overlay and through
 * a mask. Drawing on the shared Canvas and Paint is serialized by synchronizing on the Canvas.
 */
package app.launcher;

import com.badlogic.gdx.math.MathUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Looper;

import com.evvavo.uiengine.graphics.UIBitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class IconThemeLoader implements IconTheme {
	
	private final Context context;
	private final ResolveInfo resolveInfo;
	
	private final String label;
	private final String packageName;
	
	/**
	 * Null when the pack package cannot be found; every loader and lookup checks it and then
	 * yields nothing, and dispose sets it back to null.
	 */
	private Resources resources;
	
	/**
	 * parseAppFilter sets these in one direction only, and dispose does not reset them: maskAll
	 * turns on with mask_all, randomBack turns off with random_pallet or with more than one back,
	 * and autoScale turns off with fixed_scale.
	 */
	private boolean maskAll;
	private boolean randomBack = true;
	private boolean autoScale = true;
	
	/**
	 * Fixed icon scale from the appfilter scale tag; getThemedIcon uses it only while autoScale is
	 * false.
	 */
	private float scale = 1.0F;
	
	private String themeCategory;
	private String themeAuthor;
	private String themeName;
	private String themeBirthDate;
	private String themeInfo;
	private String themeDescription;
	private String themeWebsite;
	
	private String[] previews;
	
	/**
	 * The matching shader tags switch these to OVERLAY and DST_OUT.
	 */
	private PorterDuff.Mode uponMode = PorterDuff.Mode.SRC_OVER;
	private PorterDuff.Mode maskMode = PorterDuff.Mode.DST_IN;
	
	/**
	 * Shared drawing state created by parseAppFilter; each method that draws with it locks the
	 * canvas, and dispose sets all three to null.
	 */
	private Canvas canvas;
	private Paint paint;
	private Rect bounds;
	
	/**
	 * Entries can be null when a name does not resolve; under randomBack the first entry is
	 * replaced by its alpha-only copy so the paint color can tint it.
	 */
	private Bitmap[] iconBacks;
	
	/**
	 * Square iconSize layer that each themed icon is drawn on before compositing; it is reused
	 * across calls.
	 */
	private Bitmap blankBitmap;
	private Bitmap iconUponBitmap;
	private Bitmap iconMaskBitmap;
	private Bitmap iconAlphaBitmap;
	
	private int iconSize;
	
	private final ArrayList<String> drawableNames = new ArrayList<String>();
	/**
	 * Maps a short component name, the text inside the braces of an appfilter item, to a drawable
	 * name in the pack.
	 */
	private final HashMap<String, String> iconMap = new HashMap<String, String>();
	
	private boolean themeConfigLoaded;
	
	/**
	 * A missing pack package leaves resources null instead of throwing.
	 */
	public IconThemeLoader(Context context, ResolveInfo info) {
		final PackageManager pm = context.getPackageManager();
		
		this.context = context;
		resolveInfo = info;
		
		label = info.loadLabel(pm).toString();
		packageName = info.activityInfo.packageName.toString();
		
		try {
			resources = pm.getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			resources = null;
		}
	}
	
	@Override
	public String getPackageName() {
		return packageName;
	}
	
	@Override
	public float getIconScale() {
		// Returns 0.0 while autoScale holds, so the parsed scale is reported only under a
		// fixed_scale strategy.
		return autoScale ? 0.0F : scale;
	}
	
	@Override
	public Bitmap getWallpaperBitmap(int maxWidth, int maxHeight) {
		Bitmap wallpaper = null;
		if (resources != null) {
			final int wallpaperId = resources.getIdentifier("theme_wallpaper", "drawable", packageName);
			if (wallpaperId != 0) {
				if (maxWidth > 0 && maxHeight > 0) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					
					BitmapFactory.decodeResource(resources, wallpaperId, options);
					
					// The first decode only reads the size. Example: a 2160x3840 image into
					// 1080x1920 gives scale 0.5 and inSampleSize 2; a smaller image gives a scale
					// above 1 and inSampleSize 1.
					final float scale = Math.min((float) maxWidth / options.outWidth,
												 (float) maxHeight / options.outHeight);
					
					options.inJustDecodeBounds = false;
					options.inSampleSize = (int) Math.ceil(1.0F / scale);
					// Matching target density to source density keeps the decoder from rescaling
					// for the screen, so only the sample size changes the size.
					options.inTargetDensity = options.inDensity;
					
					wallpaper = BitmapFactory.decodeResource(resources, wallpaperId, options);
				} else {
					// Without positive bounds the wallpaper is converted at its full drawable
					// size.
					final Drawable drawable = resources.getDrawable(wallpaperId);
					if (drawable != null) {
						wallpaper = LauncherUtils.drawableToBitmap(drawable, context);
					}
				}
			}
		}
		return wallpaper;
	}
	
	@Override
	public Bitmap getIconBitmap(int color) {
		Bitmap bitmap = null;
		if (iconAlphaBitmap != null) {
			// iconAlphaBitmap is alpha only, so drawing it fills its shape with the paint color,
			// giving the first back's silhouette in the requested color. The Xfermode is cleared
			// because getThemedIcon leaves blend modes on the shared paint. The old color is
			// restored afterwards.
			bitmap = Bitmap.createBitmap(iconAlphaBitmap.getWidth(), iconAlphaBitmap.getHeight(),
										 Bitmap.Config.ARGB_8888);
			
			Canvas canvas = this.canvas;
			synchronized (canvas) {
				final Paint paint = this.paint;
				final int oldColor = paint.getColor();
				
				paint.setColor(color);
				paint.setXfermode(null);
				
				canvas.setBitmap(bitmap);
				canvas.drawBitmap(iconAlphaBitmap, 0.0F, 0.0F, paint);
				canvas.setBitmap(null);
				
				paint.setColor(oldColor);
			}
		}
		return bitmap;
	}
	
	@Override
	public Bitmap getBitmap(String componentShortName) {
		Bitmap bitmap = null;
		
		final Resources resources = this.resources;
		// Only components listed in the appfilter get a pack drawable; any other name returns null
		// so the caller can fall back.
		final String icon = iconMap.get(componentShortName);
		
		Drawable drawable = null;
		
		if (icon != null && icon.length() > 0 && resources != null) {
			final int iconId = resources.getIdentifier(icon, "drawable", packageName);
			if (iconId != 0) {
				drawable = resources.getDrawable(iconId);
			}
			
			if (drawable != null) {
				bitmap = LauncherUtils.createIconBitmap(drawable, context);
				// With mask_all the pack drawable is also cut by the mask. This happens only when
				// both bitmaps have the same size, since the mask is drawn at the origin without
				// scaling.
				if (bitmap != null && maskAll && iconMaskBitmap != null) {
					final int maskWidth  = iconMaskBitmap.getWidth();
					final int maskHeight = iconMaskBitmap.getHeight();
					
					if (bitmap.getWidth() == maskWidth && bitmap.getHeight() == maskHeight) {
						Canvas canvas = this.canvas;
						synchronized (canvas) {
							// DST_IN keeps icon pixels where the mask is opaque; DST_OUT removes
							// them.
							paint.setXfermode(new PorterDuffXfermode(maskMode));
							
							canvas.setBitmap(bitmap);
							canvas.drawBitmap(iconMaskBitmap, 0.0F, 0.0F, paint);
							canvas.setBitmap(null);
						}
					}
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Draws any drawable centered and scaled on blankBitmap and applies upon and mask there. It
	 * then copies that layer over an optional back into a new iconSize bitmap. Needs the canvas,
	 * paint, bounds and blankBitmap from a successful parseAppFilter, and holds the canvas lock
	 * throughout because blankBitmap and paint are shared.
	 */
	@Override
	public Bitmap getThemedIcon(Drawable drawable) {
		Bitmap bitmap;
		
		Canvas canvas = this.canvas;
		synchronized (canvas) {
			final int width = iconSize;
			final int height = iconSize;
			
			float scalePoint = autoScale ? 1.0F : scale;
			final Paint paint = this.paint;
			final Canvas dest = canvas;
			final Context ctx = context;
			
			final Bitmap src = blankBitmap;
			final Bitmap upon = iconUponBitmap;
			final Bitmap mask = iconMaskBitmap;
			
			Bitmap back = null;
			// With randomBack only the first back is used, and it is tinted later. Otherwise one
			// back is picked at random, with MathUtils.random including both ends. A null slot
			// means no back.
			if (iconBacks != null) {
				if (randomBack) {
					back = iconBacks[0];
				} else {
					if (iconBacks.length > 1) {
						back = iconBacks[MathUtils.random(0, iconBacks.length - 1)];
					} else {
						back = iconBacks[0];
					}
				}
			}
			
			int srcWidth = width;
			int srcHeight = height;
			
			int left, top;
			
			// blankBitmap still holds the previous icon, so it is cleared before drawing.
			src.eraseColor(0x00000000);
			
			dest.setBitmap(src);
			if (drawable instanceof PaintDrawable) {
				final PaintDrawable painter = (PaintDrawable) drawable;
				
				// PaintDrawables get the icon size as intrinsic size, so the aspect step below
				// keeps the full square.
				painter.setIntrinsicWidth(width);
				painter.setIntrinsicHeight(height);
			} else if (drawable instanceof BitmapDrawable) {
				final BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
				final Bitmap sourceBitmap = bmpDrawable.getBitmap();
				
				// A bitmap without density gets the display density, so its intrinsic size is in
				// screen pixels.
				if (sourceBitmap.getDensity() == Bitmap.DENSITY_NONE) {
					bmpDrawable.setTargetDensity(ctx.getResources().getDisplayMetrics());
				}
				
				if (autoScale) {
					int bitmapWidth = sourceBitmap.getWidth();
					int bitmapHeight = sourceBitmap.getHeight();
					
					int size = bitmapWidth * bitmapHeight;
					int transparentPixels = UIBitmapUtils.countTransparentPixels(sourceBitmap);
					
					// Below a quarter: enlarge and drop the back plate; otherwise shrink onto it
					float percent = (float) transparentPixels / size;
					// Example: 10% transparent gives scale 1.1, while 40% gives 0.75. A bitmap
					// with no pixels makes percent NaN, which fails this test and takes 0.75.
					if (percent < 0.25F) {
						back = null;
						scalePoint = 1.0F + percent;
					} else {
						scalePoint = 0.75F;
					}
				}
			}
			
			int intrinsicWidth = drawable.getIntrinsicWidth();
			int intrinsicHeight = drawable.getIntrinsicHeight();
			
			// Fits the longer side to the square and keeps the aspect ratio. Example: 200x100 at
			// 96 gives ratio 2 and a 96x48 area, so top becomes 24. Non-positive intrinsic sizes
			// keep the full square.
			if (intrinsicWidth > 0 && intrinsicHeight > 0) {
				float ratio = (float) intrinsicWidth / intrinsicHeight;
				if (intrinsicWidth > intrinsicHeight) {
					srcHeight = (int) (srcWidth / ratio);
				} else if (intrinsicHeight > intrinsicWidth) {
					srcWidth = (int) (srcHeight * ratio);
				}
			}
			
			// Example at iconSize 96: scale 1.1 gives ceil(105.6) = 106 and left -5, so the edges
			// fall outside and are clipped; scale 0.75 gives 72 and left 12.
			if (scalePoint != 1.0F) {
				srcWidth = (int) Math.ceil(srcWidth * scalePoint);
				srcHeight = (int) Math.ceil(srcHeight * scalePoint);
			}
			
			left = (width - srcWidth) / 2;
			top = (height - srcHeight) / 2;
			
			// The drawable's own bounds are saved and restored, so the caller's drawable is left
			// as it was.
			bounds.set(drawable.getBounds());
			drawable.setBounds(left, top, left + srcWidth, top + srcHeight);
			drawable.draw(dest);
			drawable.setBounds(bounds);
			
			int argb = 0x00000000;
			// The tint is the average color of the drawn area only, with each channel multiplied
			// by its alpha, scaled by 255 and made fully opaque.
			if (randomBack && back != null) {
				Color2 averageColor = UIBitmapUtils.getAverageColor(src, left, top, srcWidth, srcHeight);
				argb = Color.argb(255, (int) (averageColor.r * averageColor.a * 255.0F),
								    (int) (averageColor.g * averageColor.a * 255.0F),
								    (int) (averageColor.b * averageColor.a * 255.0F));
			}
			
			// Upon and mask are drawn onto the icon layer, not the output bitmap, so neither
			// touches the back.
			if (upon != null) {
				paint.setXfermode(new PorterDuffXfermode(uponMode));
				dest.drawBitmap(upon, 0.0F, 0.0F, paint);
			}
			
			if (mask != null) {
				paint.setXfermode(new PorterDuffXfermode(maskMode));
				dest.drawBitmap(mask, 0.0F, 0.0F, paint);
			}
			
			// Second pass onto a fresh bitmap: SRC makes the back replace every pixel, then the
			// icon layer is blended over it.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			dest.setBitmap(bitmap);
			
			if (back != null) {
				if (randomBack) {
					final int oldColor = paint.getColor();
					// Under randomBack the back is the alpha-only first back, so argb fills its
					// shape.
					paint.setColor(argb);
					{
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
						dest.drawBitmap(back, 0.0F, 0.0F, paint);
					}
					paint.setColor(oldColor);
				} else {
					{
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
						dest.drawBitmap(back, 0.0F, 0.0F, paint);
					}
				}
				
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				dest.drawBitmap(src, 0.0F, 0.0F, paint);
			} else {
				// Without a back the icon layer is copied as it is.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
				dest.drawBitmap(src, 0.0F, 0.0F, paint);
			}
			dest.setBitmap(null);
		}
		return bitmap;
	}

	/**
	 * Resolution order: the pack's mapped drawable, then the app's own icon composed through the
	 * theme, then the default app icon composed the same way.
	 */
	@Override
	public Bitmap getThemedIcon(ResolveInfo resolveInfo, String componentShortName) {
		Bitmap bitmap = getBitmap(componentShortName);
		if (bitmap == null) {
			Drawable drawable = null;
			if (resolveInfo != null) {
				Resources resources = null;
				try {
					final PackageManager pks = context.getPackageManager();
					// The icon id belongs to the app's own package, so its Resources are needed; a
					// missing app goes straight to the default icon.
					resources = pks.getResourcesForApplication(resolveInfo.activityInfo.applicationInfo);
				} catch (PackageManager.NameNotFoundException e) {
					resources = null;
				}
				
				if (resources != null) {
					final int iconId = resolveInfo.activityInfo.getIconResource();
					if (iconId != 0) {
						drawable = LauncherUtils.loadDrawableForDensity(resources, iconId);
						if (drawable != null) {
							bitmap = getThemedIcon(drawable);
						}
					}
				}
			}
			
			if (bitmap == null) {
				drawable = LauncherUtils.getDefaultAppIcon();
				bitmap = getThemedIcon(drawable);
			}
		}
		return bitmap;
	}
	
	/**
	 * Each step runs only after the previous one returned true. bool goes to parseAppFilter, where
	 * false also starts applying the pack wallpaper. Any failure disposes the instance, so a false
	 * return leaves nothing to draw with.
	 */
	@Override
	public boolean loadTheme(boolean bool) {
		boolean loaded = parseThemeConfig();
		if (loaded) {
			loaded = parseAppFilter(bool);
			if (loaded) {
				loaded = parseDrawableList();
			}
		}
		if (!loaded) dispose();
		return loaded;
	}
	
	@Override
	public void dispose() {
		themeName = null;
		themeAuthor = null;
		themeBirthDate = null;
		themeCategory = null;
		themeInfo = null;
		themeDescription = null;
		themeWebsite = null;
		
		previews = null;
		resources = null;
		
		canvas = null;
		paint = null;
		bounds = null;
		
		drawableNames.clear();
		iconMap.clear();
		
		if (blankBitmap != null && !blankBitmap.isRecycled()) {
			blankBitmap.recycle();
			blankBitmap = null;
		}
		
		if (iconUponBitmap != null && !iconUponBitmap.isRecycled()) {
			iconUponBitmap.recycle();
			iconUponBitmap = null;
		}
		
		if (iconMaskBitmap != null && !iconMaskBitmap.isRecycled()) {
			iconMaskBitmap.recycle();
			iconMaskBitmap = null;
		}
		
		if (iconAlphaBitmap != null) {
			if (!iconAlphaBitmap.isRecycled()) {
				iconAlphaBitmap.recycle();
			}
			
			iconAlphaBitmap = null;
		}
		
		if (iconBacks != null) {
			// Under randomBack, iconBacks[0] is the same object as iconAlphaBitmap, which was
			// recycled just above.
			for (int i = 0, size = iconBacks.length; i < size; ++i) {
				if (iconBacks[i] != null) {
					iconBacks[i].recycle();
					iconBacks[i] = null;
				}
			}
			
			iconBacks = null;
		}
	}
	
	/**
	 * Requires an xml resource named themecfg in the pack, or the theme fails to load. Known tags
	 * set metadata from their text, preview stores all of its attribute values, and unknown tags
	 * are ignored. A parse or IO error leaves parsed false.
	 */
	private boolean parseThemeConfig() {
		boolean parsed = false;
		if (resources != null) {
			XmlResourceParser parser = null;
			
			final int themingId = resources.getIdentifier("themecfg", "xml", packageName);
			if (themingId != 0) {
				parser = resources.getXml(themingId);
			}
			
			if (parser != null) {
				try {
					for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
						if (event == XmlPullParser.START_TAG) {
							final String tag = parser.getName();
							if (tag.equals("themeAuthor")) {
								themeAuthor = parser.nextText();
							} else if (tag.equals("themeBirthDate")) {
								themeBirthDate = parser.nextText();
							} else if (tag.equals("themeCategory")) {
								themeCategory = parser.nextText();
							} else if (tag.equals("themeInfo")) {
								themeInfo = parser.nextText();
							} else if (tag.equals("themeWebsite")) {
								themeWebsite = parser.nextText();
							} else if (tag.equals("preview")) {
								final int attrs = parser.getAttributeCount();
								if (attrs > 0) {
									previews = new String[attrs];
									for (int i = 0; i < attrs; ++i)
										previews[i] = parser.getAttributeValue(i);
								}
							}
						}
					}
					
					parsed = true;
					themeConfigLoaded = true;
				} catch (XmlPullParserException e) {} catch (IOException e) {} finally { parser.close(); }
				
			}
		}
		return parsed;
	}
	
	/**
	 * Reads the appfilter xml and then builds the drawing state if the file gave any mapping or
	 * any back, upon or mask name. Errors stop the loop but keep what was read so far, so a partly
	 * parsed file can still succeed.
	 */
	private boolean parseAppFilter(boolean bool) {
		boolean parsed = false;
		
		String[] iconBackRes = null;
		String iconUponRes = null;
		String iconMaskRes = null;
		
		if (resources != null) {
			XmlResourceParser parser = null;
			
			final int appfilterId = resources.getIdentifier("appfilter", "xml", packageName);
			if (appfilterId != 0) {
				parser = resources.getXml(appfilterId);
			}
			
			if (parser != null) {
				// Mappings are rebuilt from scratch on each parse.
				iconMap.clear();
				
				try {
					for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
						if (event == XmlPullParser.START_TAG) {
							final String tag = parser.getName();
							if (tag.equals("item")) {
								// Attributes are taken by position, not by name: the first is the
								// component and the second the drawable; items with fewer than two
								// are skipped.
								final String classname = parser.getAttributeCount() > 1 ? parser.getAttributeValue(0) : null;
								final String icon = parser.getAttributeCount() > 1 ? parser.getAttributeValue(1) : null;
								if (classname != null && classname.length() > 0 && icon != null && icon.length() > 0) {
									// The key is the text between the first '{' and the last '}',
									// so ComponentInfo{a/a.B} gives a/a.B. A later item with the
									// same key replaces the earlier one.
									final int start = classname.indexOf('{');
									final int end = classname.lastIndexOf('}');
									
									if (start != -1 && end != -1) {
										final String shortClassName = classname.substring(start + 1, end);
										iconMap.put(shortClassName, icon);
									}
								}
							} else if (tag.equals("scale")) {
								// A non-numeric value ends the parse as a parse error does.
								scale = Float.parseFloat(parser.getAttributeValue(0));
							} else if (tag.equals("scal_strategy")) {
								if (parser.getAttributeValue(0).equals("fixed_scale")) {
									autoScale = false;
								}
							} else if (tag.equals("iconback")) {
								// Every attribute of iconback is a back drawable name, kept in
								// order.
								final int attrs = parser.getAttributeCount();
								if (attrs > 0) {
									iconBackRes = new String[attrs];
								}
								
								for (int i = 0; i < attrs; ++i) {
									iconBackRes[i] = parser.getAttributeValue(i);
								}
							} else if (tag.equals("iconupon")) {
								// Only the first attribute is read for upon and mask.
								iconUponRes = parser.getAttributeValue(0);
							} else if (tag.equals("iconmask")) {
								iconMaskRes = parser.getAttributeValue(0);
							} else if (tag.equals("iconback_strategy")) {
								if (parser.getAttributeValue(0).equals("random_pallet")) {
									randomBack = false;
								}
							} else if (tag.equals("iconmask_strategy")) {
								if (parser.getAttributeValue(0).equals("mask_all")) {
									maskAll = true;
								}
							} else if (tag.equals("iconupon_shader")) {
								if (parser.getAttributeValue(0).equals("overlay")) {
									uponMode = PorterDuff.Mode.OVERLAY;
								}
							} else if (tag.equals("iconmask_shader")) {
								if (parser.getAttributeValue(0).equals("dst_out")) {
									maskMode = PorterDuff.Mode.DST_OUT;
								}
							}
						}
					}
				} catch (XmlPullParserException e) {
				} catch (IOException e) {
				} catch (NumberFormatException e) {
				} finally {
					parser.close();
				}
			}
			
			parsed = iconMap.size() > 0 || iconUponRes != null || iconMaskRes != null || iconBackRes != null;
			if (parsed) {
				bounds = new Rect();
				paint = new Paint();
				
				canvas = new Canvas();
				// The draw filter clears dithering and adds anti-aliasing and bitmap filtering for
				// every draw on this canvas.
				canvas.setDrawFilter(new PaintFlagsDrawFilter(
						 Paint.DITHER_FLAG, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				
				iconSize = LauncherUtils.getTargetWidth();
				
				blankBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
				if (iconUponRes != null) {
					final int iconUponId = resources.getIdentifier(iconUponRes, "drawable", packageName);
					if (iconUponId != 0) {
						final Drawable icon = resources.getDrawable(iconUponId);
						// Upon and mask stay null when their names do not resolve, and
						// getThemedIcon then skips them.
						iconUponBitmap = LauncherUtils.createIconBitmap(icon, context);
					}
				}
				
				if (iconMaskRes != null) {
					final int iconMaskId = resources.getIdentifier(iconMaskRes, "drawable", packageName);
					if (iconMaskId != 0) {
						final Drawable icon = resources.getDrawable(iconMaskId);
						iconMaskBitmap = LauncherUtils.createIconBitmap(icon, context);
					}
				}
				
				if (iconBackRes != null) {
					// Several backs switch to a random choice without tinting.
					if (iconBackRes.length > 1)
						randomBack = false;
					
					Drawable[] drawables = new Drawable[iconBackRes.length];
					iconBacks = new Bitmap[iconBackRes.length];
					
					for (int i = 0, size = iconBackRes.length; i < size; ++i) {
						final int iconBackId = resources.getIdentifier(iconBackRes[i], "drawable", packageName);
						if (iconBackId != 0) {
							drawables[i] = resources.getDrawable(iconBackId);
							if (drawables[i] != null) {
								iconBacks[i] = LauncherUtils.createIconBitmap(drawables[i], context);
							}
						}
					}
					
					// Only the first back supplies the alpha image for getIconBitmap. Under randomBack
					// that image also replaces the first back so composeIcon can tint it.
					if (iconBacks[0] != null) {
						iconAlphaBitmap = iconBacks[0].extractAlpha();
						if (randomBack) {
							iconBacks[0].recycle();
							iconBacks[0] = iconAlphaBitmap;
						}
					}
				}
				
				// A true flag skips applying the pack wallpaper during load.
				if (!bool) {
					setWallpaperAsync();
				}
			}
		}
		return parsed;
	}
	
	/**
	 * Requires an xml resource named drawable and collects the first attribute of each item tag in
	 * order. An empty list still succeeds, but a missing file makes loadTheme fail.
	 */
	private boolean parseDrawableList() {
		boolean parsed = false;
		if (resources != null) {
			XmlResourceParser parser = null;
			
			final int drawableId = resources.getIdentifier("drawable", "xml", packageName);
			if (drawableId != 0) {
				parser = resources.getXml(drawableId);
			}
			
			if (parser != null) {
				drawableNames.clear();
				
				try {
					for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
						if (event == XmlPullParser.START_TAG) {
							final String tag = parser.getName();
							if (tag.equals("item")) {
								final String name = parser.getAttributeValue(0);
								if (name != null) {
									drawableNames.add(name);
								}
							}
						}
					}
					
					parsed = true;
				} catch (IOException e) {
				} catch (XmlPullParserException e) {
				} finally {
					parser.close();
				}
			}
		}
		return parsed;
	}
	
	/**
	 * Uses a Context created for the pack package so the wallpaper id resolves in the pack's own
	 * resources. Nothing happens when the pack has no theme_wallpaper drawable or the package
	 * cannot be opened.
	 */
	private void setWallpaperAsync() {
		int wallpaperId = 0;
		if (resources != null) {
			wallpaperId = resources.getIdentifier("theme_wallpaper", "drawable", packageName);
		}
		
		if (wallpaperId != 0) {
			Context wallpaperContext = null;
			try {
				wallpaperContext = context.createPackageContext(packageName,
												Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {}
			
			if (wallpaperContext != null) {
				final long threadId = Thread.currentThread().getId();
				// On the main thread the work goes to the AsyncTask thread pool, and elsewhere a
				// WallpaperThread is started; in both cases the caller does not wait.
				if (threadId == Looper.getMainLooper().getThread().getId()) {
					(new WallpaperTask(this, wallpaperContext, wallpaperId)).
						executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
				} else {
					(new WallpaperThread(this, wallpaperContext, wallpaperId)).start();
				}
			}
		}
	}
	
	@Override
	public void refreshWallpaper() {
		setWallpaperAsync();
	}
	
}
