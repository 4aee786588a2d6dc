/*
 * Static helpers shared across the launcher. Icon helpers turn drawables into bitmaps, GL textures
 * or pixmaps, all drawing through one scratch canvas under its lock and sized by the values
 * setIconSize stores; until it is called those sizes are -1 and no icon bitmap can be created. A
 * lock-guarded cache turns components and intents into string keys that identify items. The rest
 * handles zip extraction, raw resource copying, widget cell and gap sizing, and starting,
 * uninstalling or restarting activities, reporting launch failures with a toast instead of
 * throwing.
 */
package app.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.venus.R;
import com.evvavo.uiengine.graphics.UIBitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Pixmap;

public final class LauncherUtils {
    /**
     * Box that createIconBitmap scales drawables to fit, keeping their aspect ratio; -1 until
     * setIconSize is called.
     */
    private static int targetWidth = -1;
    private static int targetHeight = -1;
    /**
     * Size of the bitmap createIconBitmap returns and of the crop in scaleBitmapToIcon; public, so
     * other code reads it directly.
     */
    public static int iconWidth = -1;
    public static int iconHeight = -1;
    /**
     * Density passed to getDrawableForDensity when icons are loaded by resource id.
     */
    private static int iconDensity = -1;

    /**
     * Holds a drawable's own bounds while createIconBitmap draws it at icon position; only used
     * under the scratchCanvas lock.
     */
    private static final Rect savedBounds = new Rect();
    /**
     * One canvas reused for every conversion; each user attaches a bitmap, draws and detaches it
     * while holding this object's monitor, so concurrent callers cannot draw into each other's
     * bitmaps.
     */
    private static final Canvas scratchCanvas = new Canvas();
    static {
        // Every draw on this canvas clears dithering and turns on bitmap filtering and
        // anti-aliasing, which smooths scaled icons.
        scratchCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
    }
    /**
     * Maps ComponentName or Intent objects to item key strings, so lookups depend on those types'
     * equals and hashCode. Entries leave only through clearLabelCache or removeLabel, and every
     * access locks the map itself.
     */
    private static final HashMap<Object, String> labelCache = new HashMap<Object, String>(64);
    /**
     * Fixed by the first getCacheDirectory call; later calls return it even if storage state or
     * the context changes.
     */
    private static String cacheDir;
    
    /**
     * Icons are square: one size feeds both the fit box and the output size, so createIconBitmap
     * only centers a drawable when it is not square.
     */
    public static void setIconSize(int size, int density) {
        targetWidth = targetHeight = iconWidth = iconHeight = size;
        iconDensity = density;
    }
    
    public static int getTargetWidth() {
        return targetWidth;
    }
    
    public static String getCacheDirectory(Context context) {
        if (cacheDir == null) {
            // With external storage mounted the path is the external root plus data and the
            // package name, e.g. .../data/app.launcher for that package; otherwise the app's
            // internal files directory.
            cacheDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "data" + File.separator
                    + context.getPackageName() : context.getFilesDir().getAbsolutePath();
        }
        return cacheDir;
    }
    
    /**
     * Depth first: children are removed before their directory, since a non-empty directory cannot
     * be deleted. Failures are ignored, and a path that does not exist is a no-op.
     */
    public static void deleteRecursively(String destDirStr) {
        File destDir = new File(destDirStr);
        if (destDir.isDirectory()) {
            String destChildren[] = destDir.list();
            for (String fileName : destChildren) {
                deleteRecursively(new File(destDirStr, fileName).getAbsolutePath());
            }
        }
        destDir.delete();
    }
    
    /**
     * Writes each entry of the stream under resultPath, creating folders as needed and replacing
     * files that already exist. Checked I/O errors escape unchecked through sneakyThrow, and the
     * input stream is left open for the caller.
     */
    public static void extractZip(InputStream is, String resultPath) {
        ZipInputStream zis = new ZipInputStream(is);
        ZipEntry ze;
        byte[] buffer = new byte[20480];
        int length;
        try {
            // The trailing separator keeps the prefix test exact: with root /x/out/, the path
            // /x/outside/f does not match, though it would against /x/out.
            String rootPath = new File(resultPath).getCanonicalPath() + File.separator;
            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();
                // Skip entries that would end up outside the target directory
                if (!new File(resultPath + File.separator + fileName).getCanonicalPath()
                        .startsWith(rootPath)) {
                    continue;
                }
                if (ze.isDirectory()) {
                    // Directory entry names end in a slash, which is dropped: img/ becomes img.
                    String dirName = fileName.substring(0, fileName.length() - 1);
                    File dir = new File(resultPath + File.separator + dirName);
                    dir.mkdirs();
                } else {
                    // Parents of nested files are created here because the zip need not list their
                    // directory entries first: a/b/c.png creates a/b.
                    if (fileName.contains(File.separator)) {
                        File dir = new File(resultPath + File.separator
                                + fileName.substring(0, fileName.lastIndexOf(File.separator)));
                        dir.mkdirs();
                    }
                    File file = new File(resultPath + File.separator + fileName);
                    // An existing file is kept by createNewFile but truncated when the output
                    // stream opens, so extracted files replace old ones.
                    file.createNewFile();
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        // read returns -1 at the end of the current entry, so this loop copies
                        // only that entry's bytes.
                        while ((length = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, length);
                        }
                        fout.flush();
                    } finally {
                        fout.close();
                    }
                }
            }
        } catch (IOException e) {
            // sneakyThrow never returns; the throw keyword is only there so the compiler sees that
            // this path ends.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased at run time, so the cast does nothing and the checked exception is
        // thrown as is, while the compiler infers T as an unchecked type at the call site.
        throw (T) thrown;
    }
    
    public static void clearLabelCache() {
        synchronized (labelCache) {
            labelCache.clear();
        }
    }

    /**
     * Drops every entry whose key string equals label, whichever component or intent it was cached
     * under; the values view writes through to the map.
     */
    public static void removeLabel(String label) {
        synchronized (labelCache) {
            labelCache.values().removeAll(Collections.singleton(label));
        }
    }

    /**
     * Memoizes ComponentName.flattenToString per component; the first call for a component
     * computes and stores it.
     */
    public static String getComponentKey(ComponentName component) {
        synchronized (labelCache) {
            String label;
            if (labelCache.containsKey(component)) {
                label = labelCache.get(component);
            } else {
                label = component.flattenToString();
                labelCache.put(component, label);
            }
            return label;
        }
    }
    
    /**
     * The cache is keyed by intent alone, so once an intent is stored, later calls with another
     * title still get the key built from the first title.
     */
    public static String getShortcutKey(CharSequence title, Intent intent) {
        synchronized (labelCache) {
            String label;
            if (labelCache.containsKey(intent)) {
                label = labelCache.get(intent);
            } else {
                final String action = intent.getAction();
                // Intents whose action starts with the shortcut prefix are keyed by their data
                // string, all others by title and intent URI. The two prefixes differ, and the
                // leading space sets both apart from flattened component names.
                if (action != null && action.startsWith("evvavo.intent.action.SHORTCUT")) {
                    label = " smart.shortcut/" + intent.getDataString();
                } else {                    
                    label = " system.shortcut/"+title+'/'+intent.toUri(0);
                }
                labelCache.put(intent, label);
            }
            return label;
        }
    }

    /**
     * Apps and shortcuts are keyed by component, component entries and folder items by title and
     * intent; the first matching type wins and any other item gives null.
     */
    public static String getItemKey(ItemInfo2 item) {
        String key = null;
        if (item instanceof AppInfo) {
            key = getComponentKey(((AppInfo)item).componentName);
        } else if (item instanceof ShortcutInfo) {
            key = getComponentKey(((ShortcutInfo)item).componentName);
        } else if (item instanceof ComponentEntry) {
            ComponentEntry ci = (ComponentEntry)item;
            key = getShortcutKey(ci.title, ci.intent);
        } else if (item instanceof FolderItemInfo) {
            FolderItemInfo mi = ((FolderItemInfo)item);
            key = getShortcutKey(mi.title,mi.intent);
        } 
        return key;
    }
    
    /**
     * Returns null when res is null or pack has no drawable of that name, since getIdentifier
     * reports a miss as 0.
     */
    public static Drawable loadDrawableByName(final Resources res, String pack, String rname) {
        Drawable d = null;
        if(res != null) {
            int id = res.getIdentifier(rname, "drawable", pack);
            if(id != 0) {
                d = res.getDrawable(id);
            }
        }
        return d;
    }
    
    /**
     * Platform default app icon from system resources, loaded at the configured icon density.
     */
    public static Drawable getDefaultAppIcon() {
        Resources sys = Resources.getSystem();
        return loadDrawableForDensity(sys, android.R.mipmap.sym_def_app_icon);
    }
    
    /**
     * A missing resource is swallowed and, like a null result, replaced by the platform default
     * icon, so callers get that icon instead of an error.
     */
    public static Drawable loadDrawableForDensity(final Resources res, final int id) {
        Drawable d = null;
        try {
           d = res.getDrawableForDensity(id, iconDensity);
        } catch (Resources.NotFoundException e) {
        }
        if(d == null)
            d = getDefaultAppIcon();
        return d;
    }
    
    public static Bitmap drawableToBitmap(final Drawable drawable, Context context) {
        return drawableToBitmapWithConfig(drawable, context, false);
    }
    
    /**
     * Renders a drawable at its own intrinsic size. The config is ARGB_8888 when highEnd is set or
     * the drawable is not opaque, else RGB_565, which halves memory but drops alpha.
     */
    public static Bitmap drawableToBitmapWithConfig(final Drawable drawable, Context context, boolean highEnd) {
        int width, height;
        final Bitmap.Config bitmapConfig;
        synchronized (scratchCanvas) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
                // A bitmap without density gets the display's, so its intrinsic size is reported
                // in display pixels rather than raw bitmap pixels.
                if (bitmapDrawable.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
            // Drawables without an intrinsic size, such as plain colors, are drawn at icon size
            // instead; the nested lock on scratchCanvas is reentrant.
            if (width <= 0 || height <= 0) {
                return createIconBitmap(drawable, context);
            }
            bitmapConfig = highEnd ? Bitmap.Config.ARGB_8888 :
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            final Bitmap bitmap = Bitmap.createBitmap(width, height, bitmapConfig);
            final Canvas canvas = scratchCanvas;
            canvas.setBitmap(bitmap);
            // Unlike createIconBitmap, this leaves the drawable's bounds at the bitmap size.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            // Detaching lets the shared canvas drop its reference to the bitmap before the lock is
            // released.
            canvas.setBitmap(null);
            return bitmap;
        }
    }
    
    public static Pixmap drawableToUiBitmap(Drawable drawable, Context context) {
        // Goes through createIconBitmap, so the pixmap has icon size whatever the drawable's own
        // size.
        return UIBitmapUtils.bitmapToPixmap(createIconBitmap(drawable, context), true);
    }
    
    /**
     * Fits a drawable into the targetWidth by targetHeight box, keeping its aspect ratio, and
     * draws it centered on a transparent bitmap of iconWidth by iconHeight.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        synchronized (scratchCanvas) {
            final int iconWidth = LauncherUtils.iconWidth;
            final int iconHeight =  LauncherUtils.iconHeight;
            final int sourceWidth = targetWidth;
            final int sourceHeight = targetHeight;
            if (icon instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) icon;
                // A PaintDrawable is given the box as its intrinsic size, so it fills the whole
                // icon.
                painter.setIntrinsicWidth(sourceWidth);
                painter.setIntrinsicHeight(sourceHeight);
            } else if (icon instanceof BitmapDrawable) {
                // Ensure the bitmap has a density.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                if (bitmapDrawable.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }
            int width = sourceWidth;
            int height = sourceHeight;
            
            int drawableWidth = icon.getIntrinsicWidth();
            int drawableHeight = icon.getIntrinsicHeight();
            
            if (drawableWidth > 0 && drawableHeight > 0) {
                // The longer side keeps the box size and the other shrinks: with a 96 box, a 200
                // by 100 drawable has ratio 2 and is drawn 96 by 48 at x 0, y 24. Square drawables
                // and ones without an intrinsic size fill the box.
                final float ratio = (float) drawableWidth / drawableHeight;
                if (drawableWidth > drawableHeight) {
                    height = (int) (width / ratio);
                } else if (drawableHeight > drawableWidth) {
                    width = (int) (height * ratio);
                }
            }
            // Create the bitmap at the full icon size.
            final Bitmap bitmap = Bitmap.createBitmap(iconWidth, iconHeight,
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = scratchCanvas;
            canvas.setBitmap(bitmap);

            // Center the icon within icon bounds
            final int x = (iconWidth - width) / 2;
            final int y = (iconHeight - height) / 2;

            // The drawable's bounds are saved and restored so a drawable shared with other users
            // keeps its layout.
            savedBounds.set(icon.getBounds());
            icon.setBounds(x, y, x + width, y + height);
            icon.draw(canvas);
            icon.setBounds(savedBounds);

            canvas.setBitmap(null);
            
            return bitmap;
        }
    }
    
    /**
     * Bitmaps larger than the icon on both sides are center-cropped without scaling: 120 by 100
     * into 96 crops from (12, 2). An exact fit returns the same instance, so callers must not
     * recycle the input assuming a copy. Anything else is fitted by createIconBitmap.
     */
    public static Bitmap scaleBitmapToIcon(Bitmap mBitmap, Context context) {
        int iWidth = iconWidth;
        int iHeight = iconHeight;
        int bWidth = mBitmap.getWidth();
        int bHeight = mBitmap.getHeight();
        if (bWidth > iWidth && bHeight > iHeight) {
            int x = (bWidth - iWidth) / 2;
            int y = (bHeight - iHeight) / 2;
            return Bitmap.createBitmap(mBitmap, x, y, iWidth, iHeight);
        }
        else if (bWidth == iWidth && bHeight == iHeight) {
            return mBitmap;
        }
        else {
            Resources resources = context.getResources();
            BitmapDrawable drawable = new BitmapDrawable(resources, mBitmap);
            Bitmap newBmp = null;
            newBmp = createIconBitmap(drawable, context);
            return newBmp;
        }
    }

    /**
     * Loads a named drawable from the given package, or from the launcher itself when packageName
     * is null, into a linear-filtered DisposingTexture. Returns null when the package, its
     * resources or the drawable cannot be found.
     */
    public static ManagedTexture loadIconTexture(String packageName, String drawableName) {
        Context context = AppContextHolder.getInstance().getContext();
        Resources resources = null;
        if (packageName != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // An unknown package is swallowed; resources stays null and the method returns
                // null.
                resources = packageManager.getResourcesForApplication(
                        packageName);
            } catch (PackageManager.NameNotFoundException e) {

            }
        } else {
            packageName = context.getPackageName();
            resources = context.getResources();
        }
        Drawable icondro = null;
        if (resources != null) {
        	icondro = loadDrawableByName(resources, packageName, drawableName);
            if (icondro != null) {
                Bitmap bitmap = drawableToBitmap(icondro, context);
                if (bitmap != null) {
                	boolean managedTextures = AppContext.managedTextures;
                    BitmapTextureData bitmapData = new BitmapTextureData(bitmap, managedTextures);
                    ManagedTexture texture = new DisposingTexture(bitmapData);
                    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    // The bitmap is recycled here only when managed textures are off; in managed
                    // mode it stays with the texture data.
                    if (!managedTextures) {
                        bitmap.recycle();
                    }
                    return texture;
                }
            }
        }
        return null;
    }
    
    
    /**
     * Same steps as the end of loadIconTexture but for a ready bitmap, which is recycled only if
     * recycle is set and managed textures are off.
     */
    public static Texture bitmapToTexture(Bitmap bitmap, boolean recycle) {
    	boolean managedTextures = AppContext.managedTextures;
        BitmapTextureData bitmapData = new BitmapTextureData(bitmap, managedTextures);
        Texture texture = new DisposableTexture2(bitmapData);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        if (!managedTextures && recycle) {
            bitmap.recycle();
        }
        return texture;
    }
    
    /**
     * 0 means not read yet, so a failed lookup is retried on every call.
     */
    private static int statusBarHeight;

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight == 0) {
	        try {
	            // Reads the platform's internal status bar dimension id by reflection; any failure
	            // leaves the height at 0.
	            Class<?> c = Class.forName("com.android.internal.R$dimen");
	            Object obj = c.newInstance();
	            Field field = c.getField("status_bar_height");
	            int x = Integer.parseInt(field.get(obj).toString());
	            statusBarHeight = context.getResources().getDimensionPixelSize(x);
	        } catch (Exception e) {
	        }
        }
        return statusBarHeight;
    }
    
    /**
     * Based on the set of cells that a widget occupies in the workspace, this method
     * computes the appropriate minimum width/height constraints for the widget.
     */
    public static int[] getWidgetCellSize(Context context, AppWidgetProviderInfo info, 
    		int cellWidth, int cellHeight, int cellGapX, int cellGapY) {
    	// Uses the provider's minimum size; getWidgetResizeCellSize below does the same with the
    	// minimum resize size.
    	return computeWidgetCellSize(context, info.provider, info.minWidth, info.minHeight, 
    			cellWidth, cellHeight, cellGapX, cellGapY);
    }
    
    /**
     * Based on the set of cells that a widget occupies in the workspace, this method
     * computes the appropriate mininum resize width/height constraints for the widget.
     */
    public static int[] getWidgetResizeCellSize(Context context, AppWidgetProviderInfo info, 
    		int cellWidth, int cellHeight, int cellGapX, int cellGapY) {
    	return computeWidgetCellSize(context, info.provider, info.minResizeWidth, info.minResizeHeight, 
    			cellWidth, cellHeight, cellGapX, cellGapY);
    }

    @SuppressWarnings("deprecation")
    public static int[] computeWidgetCellSize(Context context, ComponentName provider, 
    		int minWidth, int minHeight, 
    		int cellWidth, int cellHeight, int cellGapX, int cellGapY) {
    	// The default widget padding for the provider is added on each axis before the padded
    	// pixel size and cell metrics go to CellLayout2.rectToCell.
    	Rect wp = AppWidgetHostView.getDefaultPaddingForWidget(context, provider, null);
    	return CellLayout2.rectToCell(minWidth + wp.left + wp.right, minHeight + wp.top + wp.bottom, 
    			cellWidth, cellHeight, cellGapX, cellGapY, null);
    }
    
    /**
     * Based on the total size of the widget space and the cell size, computes the amount of gap in 
     * the widget space.
     */
    public static int[] computeWidgetGaps(int viewFinalWidth, int viewFinalHeight, int cellX, int cellY, int measureWidth, int measureHeight) {
    	// Spare space is shared evenly per cell with integer division: 500 wide with 4 cells of
    	// 120 leaves 20, so the gap is 5. No cells gives 0, while a negative gap means the cells
    	// overflow the view, which is logged and returns null, so callers must handle null.
    	int widthGap = viewFinalWidth - cellX * measureWidth;
    	int heightGap = viewFinalHeight - cellY * measureHeight;
    	int widthGapX = cellX > 0 ? widthGap / cellX : 0;
    	int heightGapY = cellY > 0 ? heightGap / cellY : 0;
    	
    	if(widthGapX < 0) {
    		Log.e("HSUtilities", "gapx should not be less than zero.");
    		return null;
    	}
    	
    	if(heightGapY < 0) {
    		Log.e("HSUtilities", "gapy should not be less than zero.");
    		return null;
    	}
    	    	
    	return new int[] {widthGapX, heightGapY};
    }
    
    /**
     * Uses the same action prefix getShortcutKey tests, so these intents get data-string keys.
     */
    public static boolean isShortcutIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.startsWith("evvavo.intent.action.SHORTCUT")) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * A missing activity or a permission refusal shows an activity not found toast instead of
     * throwing, through the launcher's own toast when the activity is an HSLauncher; only the
     * permission case is logged.
     */
    public static void startActivitySafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (activity instanceof HSLauncher) {
                ((HSLauncher)activity).showToast(R.string.activity_not_found, Toast.LENGTH_SHORT);
            } else {
            	Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        } catch (SecurityException e) {
            if (activity instanceof HSLauncher) {
                ((HSLauncher)activity).showToast(R.string.activity_not_found, Toast.LENGTH_SHORT);
            } else {
            	Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
            Log.e("HSUtilities", "Launcher does not have the permission to launch " + intent + 
                    ". Make sure to create a MAIN intent-filter for the corresponding activity " +
                    "or use the exported attribute for this activity.", e);
        }
    }

    public static void uninstallAppItem(Context c, AppInfo appItem) {
    	// When the lowest flag bit is clear the app is not uninstalled and a toast runnable is
    	// posted instead; otherwise the system uninstall screen opens for the package in a new
    	// task, kept out of recents.
    	if((appItem.flags & 1) == 0) {
            AppContext.app.postRunnable(new UninstallToastRunnable(c));
    	} else {
            String packageName = appItem.componentName.getPackageName();
            Intent i = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivitySafely((Activity) AppContext.contextHolder.getContext(), i, 0);
    	}
    }

    public static boolean uninstallPackageItem(Context c, final FolderItemInfo item) {
        // Returns false only when the lowest flag bit blocks the uninstall; true once the request
        // has been passed to startActivitySafely, even if that then shows an error toast.
        if ((item.flags & 1) == 0) {
        	AppContext.app.postRunnable(new UninstallToastRunnable(c));
        	return false;
        }
        final String packageName = item.getComponent().getPackageName();
        Intent i = new Intent(Intent.ACTION_DELETE, Uri.parse(
                "package:" + packageName));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivitySafely((Activity) AppContext.contextHolder.getContext(), i, 0);
        return true;
    }

    /**
     * The launch request is sent before the process is killed, so the system starts a fresh copy
     * of the activity; a null activity does nothing.
     */
    public static void restartActivity(Activity activity){
        if(activity == null)
            return ;
        activity.startActivity(activity.getIntent());
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
    public static void restartLauncher(int sdk){
        // Above SDK 7 the launcher relaunches its own intent and exits; otherwise the activity
        // manager restarts the package.
        if(sdk>7){
            HSLauncher activity = (HSLauncher)AppContext.contextHolder.getContext();
            activity.startActivity(activity.getIntent());
            System.exit(0);
        }else {
            Context mContext = (Context)AppContext.contextHolder.getContext();
            ActivityManager am  = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(mContext.getPackageName());
        }

    }
    
    public static void postInitialTask() {
        AppContext.app.postRunnable(new FullscreenEnabler());
    }
    
    public static void postRefreshTask() {
        AppContext.app.postRunnable(new FullscreenDisabler());
    }
    
    /**
     * Rotates the argument right by 8 bits.
     */
    public static int rotateRight8(int color) {
        // For example 0x11223344 becomes 0x44112233.
        return (color >>> 8) | (color << 24);
    }
    
    /**
     * Rotates the argument left by 8 bits.
     */
    public static int rotateLeft8(int color) {
        // For example 0x11223344 becomes 0x22334411.
        return (color << 8) | (color >>> 24);
    }
    
    /**
     * Copies a raw resource to desFolder/saveName unless that file already exists, whatever its
     * contents; errors are printed and swallowed, and both streams are closed in finally blocks.
     */
    public static void copyRawResource(Context ctx,int id,String desFolder,String saveName) {
        String fileName =desFolder + "/" + saveName;

        //create director
        File f = new File(desFolder);
        if(!f.exists()){
            f.mkdirs();
        }

        try {
            //exist ,don't copy
            if(new File(fileName).exists()) return;
            InputStream is = ctx.getResources().openRawResource(id);
            try {
                FileOutputStream fos = new FileOutputStream(fileName);
                try {
                    byte[] temp =new byte[7*1024];
                    int i = 0;
                    while((i = is.read(temp))>0){
                        fos.write(temp,0,i);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The last settings row opens the system settings, started from the launcher.
     */
    public static void handleLastSettingsItem(Activity launcher) {
        startActivitySafely(launcher, new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
    }

    /**
     * Reads the package name from the shared context holder, so it needs no context argument.
     */
    public static  String getPackageName2() {
        Context c = (Context)AppContext.contextHolder.getContext();
        return c.getPackageName();
    }

}
