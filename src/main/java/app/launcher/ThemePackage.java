package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

/**
 * Builds an icon theme from an installed package or from a package file on disk whose Resources
 * are created by reflection. loadTheme reads the theme properties from its assets and unpacks its
 * bundled archive into themeDir when the stored version differs. It then collects icon file names,
 * the cover, mask and mat bitmaps and a shared canvas and paint, returning true only if some were
 * found. The icon methods need that success: they read PNGs from themeDir or composite any
 * drawable through cover, mask and mat, serializing all drawing on the shared canvas. The
 * wallpaper comes from the same directory, and dispose recycles the bitmaps.
 */
public final class ThemePackage implements IconTheme
{
	/**
	 * Base names, without extension, of the files found in the unpacked app_icon and dock_icon
	 * folders; a non-empty list is enough for loadTheme to succeed.
	 */
	private final ArrayList<String> iconNames;

	final Context appContext;
	/**
	 * Package-private because WallpaperSetter reads both; themeDir is the directory the theme
	 * archive is unpacked into, and every icon and wallpaper path is built from it.
	 */
	final String packageName, themeDir;
	private final String label, description;
	private final ResolveInfo resolveInfo;
	private String[] previewNames;
	/**
	 * Side length in pixels of the square icons, set in loadTheme from
	 * LauncherUtils.getTargetWidth; zero until then.
	 */
	private int iconSize;
	/**
	 * Set from the mask_all and smart_pallet theme properties; maskAll also masks prebuilt icons
	 * in getBitmap, and smartPallet tints the mat with the icon's average colour.
	 */
	private boolean maskAll, smartPallet;
	private Properties themeProperties;
	/**
	 * Two lookup tables chained in getBitmap: the first maps an app key to a name, the second maps
	 * that name to an icon file name. Either is null if its XML could not be read.
	 */
	private PropertyList thirdPartyMapper, thirdPartyClauncherMap;
	/**
	 * workBitmap is the icon-sized scratch surface of getThemedIcon(Drawable); alphaBitmap is the
	 * mat's alpha, and with smartPallet matBitmap refers to that same object.
	 */
	private Bitmap coverBitmap, maskBitmap, matBitmap, alphaBitmap, workBitmap;
	/**
	 * Created together with paint and boundsRect only when loadTheme succeeds; every drawing
	 * method locks on it, so concurrent calls do not interleave their use of the shared paint and
	 * scratch bitmap.
	 */
	private Canvas canvas;
	private Paint paint;
	private Rect boundsRect;
	private Resources resources;
	private String themeName;

	/**
	 * Theme from an installed package. resources stays null if the package cannot be found, and
	 * loadTheme() then returns false.
	 */
	public ThemePackage(Context context, ResolveInfo app)
	{
		iconNames = new ArrayList<String>();
		PackageManager pm = context.getPackageManager();
		appContext = context;
		resolveInfo = app;
		label = app.loadLabel(pm).toString();
		packageName = app.activityInfo.packageName.toString();
		// Both constructors build the same path from the files dir, fixed theme folders and the
		// package name, so a theme's unpacked files are found by package name alone.
		themeDir = appContext.getFilesDir() + File.separator + ".evvavo.theme" + File.separator + "clauncher" + File.separator + packageName;
		description = "";
		try {
			// Resources of the theme package itself, used by loadTheme to open its assets.
			resources = pm.getResourcesForApplication(packageName);
		}
		catch (PackageManager.NameNotFoundException e) {
			resources = null;
		}
	}

	/**
	 * Theme from a package file on disk; label and description are read from shared preferences
	 * keyed by the derived package name, and default to empty.
	 */
	public ThemePackage(Context context, String filePath)
	{
		Class<?> assetManagerClass, resourcesClass;
		Object assetManager;
		iconNames = new ArrayList<String>();
		appContext = context;
		resolveInfo = null;
		// The package name is the file name without its extension: "/x/themes/blue.apk" gives
		// "blue".
		packageName = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.lastIndexOf('.'));
		SharedPreferences prefs = appContext.getSharedPreferences("theme.clauncher", Context.MODE_PRIVATE);
		label = prefs.getString(packageName + ".name", "");
		description = prefs.getString(packageName + ".desc", "");
		themeDir = appContext.getFilesDir() + File.separator + ".evvavo.theme" + File.separator + "clauncher" + File.separator + packageName;
		// load the theme file's resources through a private AssetManager
		try {
			// Any reflection failure leaves resources null, so loadTheme() returns false instead of
			// throwing.
			assetManagerClass = Class.forName("android.content.res.AssetManager");
			assetManager = assetManagerClass.newInstance();
			// addAssetPath is invoked reflectively so the new AssetManager reads the file at
			// filePath.
			assetManagerClass.getDeclaredMethod("addAssetPath", String.class).invoke(assetManager, filePath);
			resourcesClass = Resources.class;
			Resources res = context.getResources();
			// Builds Resources with the app's own display metrics and configuration, so the
			// theme's resources resolve for the current screen.
			resources = (Resources)resourcesClass.getConstructor(assetManagerClass,
					res.getDisplayMetrics().getClass(),
					res.getConfiguration().getClass()).newInstance(assetManager,
					res.getDisplayMetrics(),
					res.getConfiguration());			
		}
		catch (ClassNotFoundException e) {
			resources = null;
		}
		catch (InstantiationException e) {
			resources = null;
		}
		catch (IllegalAccessException e) {
			resources = null;
		}
		catch (NoSuchMethodException e) {
			resources = null;
		}
		catch (IllegalArgumentException e) {
			resources = null;
		}
		catch (InvocationTargetException e) {
			resources = null;
		}
	}

	@Override
	public String getPackageName()
	{
		return packageName;
	}
	
	@Override
	public float getIconScale()
	{
		return 1.0f;
	}

	@Override
	public Bitmap getWallpaperBitmap(int width, int height)
	{
		Bitmap wallpaper;
		InputStream in;
		BitmapFactory.Options opts;

		wallpaper = null;
		// A JPEG wallpaper wins over a PNG one; with neither file the method returns null.
		File file = new File(themeDir + "/wallpaper/drawable/wallpaper.jpg");
		if (!file.exists())
			file = new File(themeDir + "/wallpaper/drawable/wallpaper.png");
		if (file.exists()) {
			in = null;
			try {
				in = new FileInputStream(file);
			}
			catch (FileNotFoundException e) {
				in = null;
			}
			if (in != null) {
				// Without a positive target size the image is decoded at full size.
				if (width > 0 && height > 0) {
					opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(in, null, opts);
					// Example: a 1080x1920 target and a 2160x3840 image give scale 0.5 and
					// inSampleSize ceil(2) = 2; an image smaller than the target gives a scale
					// above 1 and a sample size of 1.
					float scale = Math.min((float)width / opts.outWidth, (float)height / opts.outHeight);
					opts.inJustDecodeBounds = false;
					opts.inSampleSize = (int)Math.ceil(1.0f / scale);
					// The pixels are decoded from the path because the bounds pass has already
					// read from the stream.
					wallpaper = BitmapFactory.decodeFile(file.getPath(), opts);
				}
				else {
					wallpaper = BitmapFactory.decodeStream(in);
				}
				try {
					in.close();
				}
				catch (IOException e) {
				}
			}
		}
		return wallpaper;
	}
	
	@Override
	public Bitmap getIconBitmap(int color)
	{
		Bitmap bitmap;
		
		bitmap = null;
		// alphaBitmap is null until loadTheme() finds a mat, so this returns null before then. A mat
		// also makes loadTheme() succeed, so canvas exists whenever this branch runs.
		if (alphaBitmap != null) {
			// A new bitmap is made on each call, so returned icons never share pixels.
			bitmap = Bitmap.createBitmap(alphaBitmap.getWidth(), alphaBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			synchronized (canvas) {
				final int oldColor = paint.getColor();
				paint.setColor(color);
				// Clears any transfer mode a previous draw left on the shared paint, so the tint
				// is drawn normally.
				paint.setXfermode(null);
				canvas.setBitmap(bitmap);
				// alphaBitmap holds only alpha, so drawing it with this paint fills its shape with
				// the given colour.
				canvas.drawBitmap(alphaBitmap, 0, 0, paint);
				canvas.setBitmap(null);
				// The colour is restored because the paint is shared with the other drawing
				// methods.
				paint.setColor(oldColor);
			}
		}
		return bitmap;
	}

	@Override
	public Bitmap getBitmap(String appKey)
	{
		String fileName;
		Bitmap bitmap;

		// The drawer button key is looked up in the dock icon folder; every other key maps into
		// the app icon folder.
		if (!appKey.equals("evvavo.intent.category.TOOLS/drawer_button")) {
			fileName = null;
			if (thirdPartyMapper != null) {
				// A miss in either table leaves fileName null, and the derived name below is used.
				fileName = (String)thirdPartyMapper.getValue(appKey);
				if (fileName != null)
					fileName = (String)thirdPartyClauncherMap.getValue(fileName);
			}
			if (fileName == null)
				fileName = appKey.toLowerCase(Locale.getDefault()).replace(".", "_").replace("/", "_");
			fileName = themeDir + "/app_icon/drawable/" + fileName + ".png";
		}
		else {
			fileName = themeDir + "/dock_icon/drawable/ic_allapps.png";
		}
		// A missing file gives null, which is returned unchanged.
		bitmap = loadBitmapFile(fileName);
		if (bitmap != null) {
			synchronized (canvas) {
				if (maskAll && maskBitmap != null) {
					// DST_IN keeps the icon's pixels only where the mask is opaque, cutting it to
					// the mask's shape. The mode stays on the paint; the other drawing methods set
					// their own before drawing.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					canvas.setBitmap(bitmap);
					canvas.drawBitmap(maskBitmap, 0, 0, paint);
					canvas.setBitmap(null);
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Fits and centres the drawable on workBitmap, draws the cover over it and cuts it with the
	 * mask. Then copies the result onto a new bitmap over the mat. Needs a successful loadTheme():
	 * canvas, paint, boundsRect and workBitmap must exist.
	 */
	@Override
	public Bitmap getThemedIcon(Drawable icon)
	{
		Bitmap bitmap;
		final float scale;
		// All sizes start as the icon square; tw and th stay fixed as the output size while w and
		// h shrink to the drawn area.
		final int iconSize1 = iconSize;
		int w = iconSize1;
		int h = iconSize1;
		final int tw = iconSize1;
		final int th = iconSize1;
		final Paint paint = this.paint;
		final Canvas canvas = this.canvas;
		final Context context = appContext;
		// Despite its name this local is the scratch workBitmap; the theme's cover is in cover.
		final Bitmap coverBitmap = this.workBitmap;
		final Bitmap matBitmap = this.matBitmap;
		final Bitmap cover = this.coverBitmap;
		final Bitmap mask = this.maskBitmap;
		final PorterDuffXfermode srcoverXfer = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
		final PorterDuffXfermode dstinXfer = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

		synchronized (canvas) {
			// The scratch bitmap is reused between calls, so it is cleared to transparent first.
			coverBitmap.eraseColor(0);
			canvas.setBitmap(coverBitmap);
			// A PaintDrawable is given the icon square as its intrinsic size, so it fills the
			// square.
			if (icon instanceof PaintDrawable) {
				((PaintDrawable)icon).setIntrinsicWidth(iconSize1);
				((PaintDrawable)icon).setIntrinsicHeight(iconSize1);
			}
			else if (icon instanceof BitmapDrawable) {
				final BitmapDrawable bitmapDrawable = (BitmapDrawable)icon;
				// A bitmap with no density set is given the screen's density, so its intrinsic
				// size is scaled for the display.
				if (bitmapDrawable.getBitmap().getDensity() == 0)
					bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
			}
			// fit the drawable into the icon square, keeping its aspect ratio
			final int origW = icon.getIntrinsicWidth();
			final int origH = icon.getIntrinsicHeight();
			if (origW > 0 && origH > 0) {
				final float ratio = (float)origW / origH;
				if (origW > origH) {
					// Aspect fit: with a 96 icon square and a 48x32 drawable, ratio 1.5 makes h 64
					// and keeps w at 96.
					h = (int) (w / ratio);
				}
				else if (origH > origW) {
					w = (int) (h * ratio);
				}
			}
			// Drawables smaller than the fitted area are drawn at their own size instead of being
			// enlarged: 48x32 inside 96x64 gives scale max(0.5, 0.5) = 0.5, so w and h become 48
			// and 32.
			if (origW > 0 && origH > 0 && origW < w && origH < h) {
				scale = Math.max((float) origW / w, (float) origH / h);
				w = (int) (w * scale);
				h = (int) (h * scale);
			}
			// Centring: a 48x32 area in a 96 square gives left 24 and top 32.
			final int l = (tw - w) / 2;
			final int t = (th - h) / 2;
			// The caller's bounds are saved and restored, so the drawable is left as it was.
			boundsRect.set(icon.getBounds());
			icon.setBounds(l, t, l + w, t + h);
			icon.draw(canvas);
			icon.setBounds(boundsRect);
			int color = 0;
			if (smartPallet && matBitmap != null) {
				// The average is taken over the drawn area only, before cover and mask are
				// applied.
				Color2 averageColor = UIBitmapUtils.getAverageColor(coverBitmap, l, t, w, h);
				// Colour channels are multiplied by the average alpha and the result is made
				// opaque: r 1, g 0.5, b 0, a 0.5 give 127, 63, 0.
				color = Color.argb(255, 
						(int)(averageColor.r * averageColor.a * 255.0f),
						(int)(averageColor.g * averageColor.a * 255.0f),
						(int)(averageColor.b * averageColor.a * 255.0f));
			}
			// The cover is drawn over the icon, then the mask cuts both to its shape with DST_IN.
			if (cover != null) {
				paint.setXfermode(srcoverXfer);
				canvas.drawBitmap(cover, 0, 0, paint);
			}
			if (mask != null) {
				paint.setXfermode(dstinXfer);
				canvas.drawBitmap(mask, 0, 0, paint);
			}
			// The result goes on a fresh bitmap because workBitmap is overwritten by the next
			// call.
			bitmap = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			if (matBitmap != null) {
				if (smartPallet) {
					final int oldColor = paint.getColor();
					paint.setColor(color);
					// SRC replaces the fresh bitmap with the mat; with smartPallet the mat is
					// alpha only, so it comes out in the average colour.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
					canvas.drawBitmap(matBitmap, 0, 0, paint);
					paint.setColor(oldColor);
				}
				else {
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
					canvas.drawBitmap(matBitmap, 0, 0, paint);
				}
				// The masked icon is then drawn over the mat.
				paint.setXfermode(srcoverXfer);
				canvas.drawBitmap(coverBitmap, 0, 0, paint);
			}
			else {
				// Without a mat, the masked icon is copied as it is.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
				canvas.drawBitmap(coverBitmap, 0, 0, paint);
			}
			// Detaching the bitmap keeps later draws on the shared canvas away from the returned
			// icon.
			canvas.setBitmap(null);
		}
		return bitmap;
	}

	@Override
	public Bitmap getThemedIcon(ResolveInfo app, String appKey)
	{
		Bitmap bitmap;

		// Lookup order: a prebuilt icon file from the theme, then the app's own icon run through
		// the mat, then the default app icon run through the mat.
		bitmap = getBitmap(appKey);
		if (bitmap == null) {
			if (app != null) {
				Resources resources = null;
				try {
					resources = appContext.getPackageManager().getResourcesForApplication(
							app.activityInfo.applicationInfo);
				}
				catch (PackageManager.NameNotFoundException e) {
				}
				if (resources != null) {
					// Zero means the activity has no icon resource.
					int iconId = app.activityInfo.getIconResource();
					if (iconId != 0) {
						Drawable icon = LauncherUtils.loadDrawableForDensity(resources, iconId);
						if (icon != null)
							bitmap = getThemedIcon(icon);
					}
				}
			}
			if (bitmap == null) {
				Drawable defaultAppIcon = LauncherUtils.getDefaultAppIcon();
				bitmap = getThemedIcon(defaultAppIcon);
			}
		}
		return bitmap;
	}

	@Override
	public boolean loadTheme(boolean reloadOnly)
	{
		InputStream propertyIn, themeIn;
		InputStreamReader reader0;
		Properties prop;
		String curVer, installedVer;
		int i;

		propertyIn = null;
		boolean initialized = false;
		// Without resources nothing is loaded and false is returned.
		if (resources != null) {
			propertyIn = null;
			try {
				propertyIn = resources.getAssets().open("customize_theme.properties");
			}
			catch (IOException e2) {
				propertyIn = null;
			}
			reader0 = null;
			if (propertyIn != null) {
				try {
					reader0 = new InputStreamReader(propertyIn, "UTF-8");
				}
				catch (UnsupportedEncodingException e3) {
					reader0 = null;
				}
			}
			// An empty Properties is kept when the file is missing or unreadable, so the lookups
			// below read null instead of failing.
			themeProperties = new Properties();
			if (reader0 != null) {
				try {
					themeProperties = new Properties();
					themeProperties.load(reader0);
				}
				catch (IOException e4) {
					themeProperties = new Properties();
				}
			}
			if (propertyIn != null)
				try {
					propertyIn.close();
				}
				catch (IOException e5) {
				}
			final String mask_all_string = themeProperties.getProperty("mask_all");
			// The flags are only ever set here, never cleared, so a reload keeps earlier true
			// values.
			if (mask_all_string != null && mask_all_string.equalsIgnoreCase("true"))
				maskAll = true;
			final String smart_pallet_string = themeProperties.getProperty("smart_pallet");
			if (smart_pallet_string != null && smart_pallet_string.equalsIgnoreCase("true"))
				smartPallet = true;
			try {
				// previewNames is null if the preview asset folder cannot be listed.
				previewNames = resources.getAssets().list("preview");
			}
			catch (IOException e6) {
				previewNames = null;
			}
			// the unpacked theme is kept only while its "ver" matches the package's
			boolean isInstalled = true;
			final File themeDirFile = new File(themeDir);
			if (themeDirFile.exists()) {
				final File infoFile = new File(themeDir, "info.prop");
				if (infoFile.exists()) {
					try {
						propertyIn = new FileInputStream(infoFile);
					}
					catch (FileNotFoundException e7) {
						propertyIn = null;
					}
					reader0 = null;
					if (propertyIn != null)
						try {
							reader0 = new InputStreamReader(propertyIn, "UTF-8");
						}
						catch (UnsupportedEncodingException e8) {
							reader0 = null;
						}
					prop = new Properties();
					if (reader0 != null) {
						try {
							prop.load(reader0);
						}
						catch (IOException e9) {
							prop = new Properties();
						}
					}
					if (propertyIn != null)
						try {
							propertyIn.close();
						}
						catch (IOException e10) {
						}
					curVer = themeProperties.getProperty("ver");
					installedVer = prop.getProperty("ver");
					// A missing version on either side counts as a mismatch: the directory is
					// wiped, recreated and unpacked again.
					if (installedVer == null || curVer == null || !installedVer.equals(curVer)) {
						LauncherUtils.deleteRecursively(themeDir);
						themeDirFile.mkdirs();
					}
					else {
						// Same version: the existing files are reused and unpacking is skipped.
						isInstalled = false;
					}
				}
				else {
					// An existing directory without info.prop is treated as stale and rebuilt.
					LauncherUtils.deleteRecursively(themeDir);
					themeDirFile.mkdirs();
				}
			}
			else {
				themeDirFile.mkdirs();
			}
			if (isInstalled) {
				// unpack the theme archive into themeDir
				themeIn = null;
				try {
					// The theme's files ship as one archive asset inside the package.
					themeIn = resources.getAssets().open("320.amr");
				}
				catch (IOException e11) {
					themeIn = null;
				}
				if (themeIn != null) {
					try {
						// Unpacking errors are swallowed, so whatever was written before the
						// failure is used.
						LauncherUtils.extractZip(themeIn, themeDir);
					}
					catch (Exception e1) {
					}
					IoUtils2.closeQuietly(themeIn);
				}
			}
			// list() returns null for a missing folder, which just adds no names.
			String[] listedNames = new File(themeDir + "/app_icon/drawable").list();
			i = 0;
			if (listedNames != null) {
				for (int len = listedNames.length; i < len; ++i) {
					// The extension is stripped: "phone.png" adds "phone".
					iconNames.add(listedNames[i].substring(0, listedNames[i].lastIndexOf('.')));
				}
			}
			listedNames = new File(themeDir + "/dock_icon/drawable").list();
			i = 0;
			if (listedNames != null) {
				for (int len = listedNames.length; i < len; ++i) {
					iconNames.add(listedNames[i].substring(0, listedNames[i].lastIndexOf('.')));
				}
			}
			// Each is null when its file is absent.
			coverBitmap = loadBitmapFile(themeDir + "/customize_mat/drawable/default_customize_cover.png");
			maskBitmap = loadBitmapFile(themeDir + "/customize_mat/drawable/default_customize_mask.png");
			matBitmap = loadBitmapFile(themeDir + "/customize_mat/drawable/default_customize_mat.png");
			if (matBitmap != null) {
				// alphaBitmap backs getIconBitmap. With smartPallet the mat itself is
				// replaced by its alpha, so renderIcon can tint it.
				alphaBitmap = matBitmap.extractAlpha();
				if (smartPallet) {
					matBitmap.recycle();
					matBitmap = alphaBitmap;
				}
			}
			iconSize = LauncherUtils.getTargetWidth();
			// Scratch surface sized to the icon square, reused by every getThemedIcon(Drawable)
			// call.
			workBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
			// reloadOnly skips applying the wallpaper.
			if (!reloadOnly) {
				final WallpaperSetter wallpaperSetter = new WallpaperSetter(this);
				// Comparing thread ids tells whether this runs on the main thread; there the
				// setter goes to the AsyncTask thread pool, and elsewhere to a new thread.
				if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId())
					new RunnableAsyncTask(this, wallpaperSetter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
				else
					new RunnableThread(this, wallpaperSetter).start();
			}
			// Success needs at least one icon file or a cover, mask or mat; with smartPallet the
			// mat check sees alphaBitmap.
			initialized = (iconNames.size() > 0) || coverBitmap != null || maskBitmap != null || matBitmap != null;			
			if (initialized) {
				boundsRect = new Rect();
				paint = new Paint();
				canvas = new Canvas();
				// The draw filter clears dithering and turns on bitmap filtering and anti-aliasing
				// for every draw on this canvas.
				canvas.setDrawFilter(new PaintFlagsDrawFilter(
						Paint.DITHER_FLAG,
						Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
				// The lookup tables are read only for a theme that loaded.
				loadMappers();
			}
		}
		return initialized;
	}
	
	@Override
	public void refreshWallpaper()
	{
		final WallpaperApplyTask wallpaperTask = new WallpaperApplyTask(this);
		// Same thread split as the wallpaper setter in loadTheme().
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId())
			new RunnableAsyncTask(this, wallpaperTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
		else
			new RunnableThread(this, wallpaperTask).start();
	}
	
	@Override
	public void dispose()
	{
		// resources is cleared here too, so a later loadTheme returns false.
		themeName = null;
		previewNames = null;
		themeProperties = null;
		resources = null;
		canvas = null;
		paint = null;
		boundsRect = null;
		thirdPartyMapper = null;
		thirdPartyClauncherMap = null;
		iconNames.clear();
		if (coverBitmap != null) {
			if (!coverBitmap.isRecycled())
				coverBitmap.recycle();
			coverBitmap = null;
		}
		if (maskBitmap != null) {
			if (!maskBitmap.isRecycled())
				maskBitmap.recycle();
			maskBitmap = null;
		}
		// With smartPallet, matBitmap and alphaBitmap are the same object, so the isRecycled
		// checks stop it from being recycled twice.
		if (this.matBitmap != null) {
			if (!this.matBitmap.isRecycled())
				this.matBitmap.recycle();
			this.matBitmap = null;
		}
		if (this.workBitmap != null) {
			if (!this.workBitmap.isRecycled())
				this.workBitmap.recycle();
			this.workBitmap = null;
		}
		if (this.alphaBitmap != null) {
			if (!this.alphaBitmap.isRecycled())
				this.alphaBitmap.recycle();
			this.alphaBitmap = null;
		}
	}

	/**
	 * Returns null when the file is missing or cannot be opened; otherwise the decoded image goes
	 * through LauncherUtils.createIconBitmap.
	 */
	private Bitmap loadBitmapFile(String filePath)
	{
		File file;
		Bitmap bitmap, iconBitmap;
		InputStream stream;
		BitmapDrawable drawableIcon;

		bitmap = null;
		file = new File(filePath);
		if (file.exists()) {
			stream = null;
			try {
				stream = new FileInputStream(file);
			}
			catch (FileNotFoundException e) {
				stream = null;
			}
			if (stream != null) {
				drawableIcon = new BitmapDrawable(appContext.getResources(), stream);
				iconBitmap = LauncherUtils.createIconBitmap(drawableIcon, appContext);
				// The decoded source bitmap is recycled right after createIconBitmap returns.
				drawableIcon.getBitmap().recycle();
				bitmap = iconBitmap;
				IoUtils2.closeQuietly(stream);
			}
		}
		return bitmap;
	}

	private void loadMappers()
	{
		try {
			// the throw only keeps the IOException catch valid
			if (false)
				throw (IOException)null;
			// Both tables are XML resources on the classpath, read through AppContext.files; a
			// read error leaves that table null.
			thirdPartyMapper = PropertyList.parseStream(AppContext.files.classpath(
			"com/evvavo/launcher/framework/resources/theme_thirdparty_mapper.xml").read());
		}
		catch (IOException e) {
			thirdPartyMapper = null;
		}
		try {
			if (false)
				throw (IOException)null;
			thirdPartyClauncherMap = PropertyList.parseStream(AppContext.files.classpath(
			("com/evvavo/launcher/framework/resources/theme_thirdparty_clauncher.xml")).read());
		}
		catch (IOException e) {
			thirdPartyClauncherMap = null;
		}
	}
}
