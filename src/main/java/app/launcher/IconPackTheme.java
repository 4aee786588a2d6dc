/*
 * Loads an icon pack, either from an installed package or from an archive file on disk, and uses
 * it to restyle launcher icons and supply a wallpaper. loadTheme must succeed first. It reads
 * theme metadata, the component-to-drawable mapping with optional back, overlay and mask picture
 * sets, and a drawable name list, each from a compiled XML resource or a same-named asset, and it
 * disposes everything on the first failure. An icon request tries an explicit mapping first, then
 * composes the app's own icon with randomly chosen layer pictures, then falls back to the default
 * app icon. The composing methods share one Canvas, Paint, Rect and scratch bitmap, so they lock
 * on the canvas, while wallpapers are decoded on request or handed to a background worker.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import android.util.Xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Implementation of icon pack: */
public final class IconPackTheme implements IconTheme {
    /**
     * Set only by the package-based constructor; it is null for themes read from a file.
     */
    private final ResolveInfo resolveInfo;
    private final Context appContext;
    private final String packageName;
    /**
     * Metadata filled by the constructors and by loadMetadata; dispose sets all four to null.
     */
    private String version, name, themeInfo, description;
    /**
     * Resources of the pack; when they could not be obtained this stays null, every load step
     * returns false, and no icon or wallpaper comes from the pack.
     */
    private Resources resources;
    /**
     * Set by loadMetadata to whether theme metadata was found.
     */
    private boolean loaded;
    /**
     * Factor applied to the fitted icon size in getThemedIcon, set from the scale tag of
     * appfilter; 1.0 skips the resize step.
     */
    private float scale = 1.0f;
    private int iconSize;
    private String[] previews;
    /**
     * Maps the component text found between braces in an appfilter item to a drawable name in the
     * pack.
     */
    private final HashMap<String, String> iconMappings = new HashMap<String, String>();
    /**
     * Drawable names taken from the item tags of drawable.xml.
     */
    private final ArrayList<String> drawableNames = new ArrayList<String>();
    /**
     * baseIcon is an iconSize square scratch bitmap reused for every composed icon; alphaMask is
     * the alpha channel of the first back picture, used by getIconBitmap.
     */
    private Bitmap baseIcon, alphaMask;
    /**
     * Decoded appfilter layer sets; an entry stays null when its drawable name did not resolve.
     */
    private Bitmap[] backIcons, frontIcons, maskIcons;
    /**
     * Drawing objects created after a successful appfilter parse and shared by the composing
     * methods, which serialize on canvas.
     */
    private Rect bounds;
    private Paint paint;
    private Canvas canvas;

    /** Create theme and fill meta data: */
    public IconPackTheme(final Context context, final ResolveInfo ri) {
        final PackageManager pm = context.getPackageManager();
        appContext = context;
        resolveInfo = ri;
        // Label from the manifest; parseThemeConfig keeps it and uses the config name only when
        // this is empty.
        name = ri.loadLabel(pm).toString();
        packageName = ri.activityInfo.packageName.toString();
        Resources res = null;
        try {
            // If the package cannot be found, resources stays null and later loads fail.
            res = pm.getResourcesForApplication(packageName);
        } catch (final PackageManager.NameNotFoundException e) {
            // intentionally left blank
        }
        resources = res;
    }

    /** Create theme from icon pack: */
    @SuppressWarnings("unchecked")
    public IconPackTheme(final Context context, final String file) {
        appContext = context;
        resolveInfo = null;
        // The pack name is the file name without directory and extension, so a path ending in
        // /themes/blue.apk gives blue; the name must contain a dot after its last separator, or
        // substring throws.
        packageName = file.substring(file.lastIndexOf(File.separator) + 1, file.lastIndexOf('.'));
        version = "1.0.0";
        // Name and description come from private preferences keyed by the pack name, and an empty
        // description is stored as null.
        final SharedPreferences sp = appContext.getSharedPreferences("theme.iconpack", Context.MODE_PRIVATE);
        name = sp.getString(packageName + ".name", "");
        description = sp.getString(packageName + ".desc", "");
        if (0 == description.length()) description = null;
        // create resources object like in PackageManager:
        try {
            // Builds Resources over the file by reflection: a new AssetManager gets the file added
            // as an asset path, then a Resources object is constructed from it with the current
            // display metrics and configuration. Any reflective failure leaves resources null, so
            // loadTheme later returns false.
            final Class assetMgrCls = Class.forName("android.content.res.AssetManager");
            final Object assetMgr = assetMgrCls.newInstance();
            assetMgrCls.getDeclaredMethod("addAssetPath", new Class[] { String.class }).invoke(assetMgr, file);
            final Resources resSystem = context.getResources();
            final Class<Resources> resCls = Resources.class;
            final Class[] argTypes = { assetMgrCls, resSystem.getDisplayMetrics().getClass(), resSystem.getConfiguration().getClass() };
            final Constructor<Resources> resConstr = resCls.getConstructor(argTypes);
            final Object[] initArgs = { assetMgr, resSystem.getDisplayMetrics(), resSystem.getConfiguration() };
            resources = resConstr.newInstance(initArgs);
        } catch (final ClassNotFoundException e) {
            // intentionally left blank
        } catch (final InstantiationException e) {
            // intentionally left blank
        } catch (final NoSuchMethodException e) {
            // intentionally left blank
        } catch (final IllegalAccessException e) {
            // intentionally left blank
        } catch (final IllegalArgumentException e) {
            // intentionally left blank
        } catch (final InvocationTargetException e) {
            // intentionally left blank
        }
    }

    /** {@inheritDoc} */
    @Override
    public String getPackageName() {
        return packageName;
    }

    /** {@inheritDoc} */
    @Override
    public float getIconScale() {
        return scale;
    }

    /** {@inheritDoc} */
    @Override
    public Bitmap getWallpaperBitmap(final int width, final int height) {
        Bitmap bm = null;
        if (null == (resources)) return bm;
        // Looks for default_wallpaper first and then theme_wallpaper; with neither, null is
        // returned.
        int wallResId = resources.getIdentifier("default_wallpaper", "drawable", packageName);
        if (0 == (wallResId)) wallResId = resources.getIdentifier("theme_wallpaper", "drawable", packageName);
        if (0 != (wallResId)) {
            final int bmWidth = width;
            final int bmHeight = height;
            // With a positive target size the image is decoded subsampled; otherwise the full
            // drawable is rendered to a bitmap.
            if (bmWidth > 0 && bmHeight > 0) {
                final BitmapFactory.Options opts = new BitmapFactory.Options();
                // This first pass reads only the image dimensions.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(resources, wallResId, opts);
                final float scaleWidth = (float) bmWidth / opts.outWidth;
                final float scaleHeight = (float) bmHeight / opts.outHeight;
                // The smaller ratio decides the reduction: a 2000x1000 image for a 500x500 target
                // gives ratios 0.25 and 0.5, so scale is 0.25 and inSampleSize is 4, about
                // 500x250. An image already smaller than the target gives a ratio above 1, and
                // ceil then yields 1, meaning full size.
                final float scale = Math.min(scaleWidth, scaleHeight);
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = (int) Math.ceil(1 / scale);
                // Matching the target density to the resource density stops density scaling, so
                // only the sample size changes the decoded size.
                opts.inTargetDensity = opts.inDensity;
                bm = BitmapFactory.decodeResource(resources, wallResId, opts);
            } else {
                final Drawable wallDraw = resources.getDrawable(wallResId);
                if (wallDraw != null) {
                    bm = LauncherUtils.drawableToBitmap(wallDraw, appContext);
                }
            }
        }
        return bm;
    }

    /** {@inheritDoc} */
    @Override
    public Bitmap getIconBitmap(final int color) {
        Bitmap bm = null;
        // Returns null when the pack has no usable first back picture.
        if (null != (alphaMask)) {
            bm = Bitmap.createBitmap(alphaMask.getWidth(), alphaMask.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing the alpha-only mask with the shared paint fills its opaque area with color.
            // The paint's old color is restored and the canvas detached because getThemedIcon uses
            // the same objects under the same lock.
            synchronized (canvas) {
                final int oldColor = paint.getColor();
                paint.setColor(color);
                canvas.setBitmap(bm);
                canvas.drawBitmap(alphaMask, 0.0f, 0.0f, paint);
                canvas.setBitmap(null);
                paint.setColor(oldColor);
            }
        }
        return bm;
    }

    /** {@inheritDoc} */
    @Override
    public Bitmap getBitmap(final String componentName) {
        final Resources res = resources;
        // componentName must match the text that stood between braces in appfilter; a missing
        // mapping, empty drawable name, absent resources or unresolved drawable each give null.
        final String icon = (String) iconMappings.get(componentName);
        if ((null != (icon)) && (0 < (icon.length())) && (null != (res))) {
            final int iconResId = res.getIdentifier(icon, "drawable", packageName);
            final Drawable draw = (0 != (iconResId)) ? res.getDrawable(iconResId) : null;
            if (null != (draw)) return LauncherUtils.createIconBitmap(draw, appContext);
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public Bitmap getThemedIcon(final Drawable draw) {
        Bitmap bm = null;
        // Requires a successful loadTheme, which creates canvas, paint, bounds and baseIcon.
        // Holding the canvas lock keeps concurrent callers from using the scratch bitmap and paint
        // at the same time.
        synchronized (canvas) {
            final int baseWidth = iconSize;
            final int baseHeight = iconSize;
            final int basicWidth = iconSize;
            final int basicHeight = iconSize;
            final float normScale = scale;
            final Paint border = paint;
            final Canvas work = canvas;
            final Context ctx = appContext;
            final Bitmap base = baseIcon;
            Bitmap back = null, mask = null, copy = null;
            // randomly choose parts of set:
            if (null != (backIcons)) if (backIcons.length > 1) back = backIcons[MathUtil.randomRange(0, backIcons.length - 1)];
            else back = backIcons[0];
            if (null != (frontIcons)) if (frontIcons.length > 1) copy = frontIcons[MathUtil.randomRange(0, frontIcons.length - 1)];
            else copy = frontIcons[0];
            if (null != (maskIcons)) if (maskIcons.length > 1) mask = maskIcons[MathUtil.randomRange(0, maskIcons.length - 1)];
            else mask = maskIcons[0];
            // The scratch bitmap still holds the previous composed icon, so it is cleared to
            // transparent first.
            base.eraseColor(0);
            work.setBitmap(base);
            // A PaintDrawable is given the full icon size as its intrinsic size so that it fills
            // the square. A BitmapDrawable without density is set to the display density so that
            // its intrinsic size is reported in screen pixels.
            if (draw instanceof PaintDrawable) {
                final PaintDrawable border2 = (PaintDrawable) draw;
                border2.setIntrinsicWidth(baseWidth);
                border2.setIntrinsicHeight(baseHeight);
            } else if (draw instanceof BitmapDrawable) {
                final BitmapDrawable border2 = (BitmapDrawable) draw;
                final Bitmap bitmap = border2.getBitmap();
                if (bitmap.getDensity() == Bitmap.DENSITY_NONE) border2.setTargetDensity(ctx.getResources().getDisplayMetrics());
            }
            final int srcWidth = draw.getIntrinsicWidth();
            final int srcHeight = draw.getIntrinsicHeight();
            int destWidth, destHeight;
            // Fits the drawable into the square while keeping its aspect ratio, with the longer
            // side taking iconSize. With iconSize 96 and a 200x100 source, the ratio of 2 gives
            // 96x48; sizes that are zero or negative fill the square.
            if (srcWidth > 0 && srcHeight > 0) {
                final float ratio = (float) srcWidth / srcHeight;
                if (srcWidth > srcHeight) {
                    destWidth = baseWidth;
                    destHeight = (int) ((float) destWidth / ratio);
                } else if (srcHeight > srcWidth) {
                    destHeight = baseHeight;
                    destWidth = (int) ((float) destHeight * ratio);
                } else {
                    destWidth = baseWidth;
                    destHeight = baseHeight;
                }
            } else {
                destWidth = baseWidth;
                destHeight = baseHeight;
            }
            // final modification with scale:
            if (1.0f != normScale) {
                destWidth = (int) Math.ceil(destWidth * normScale);
                destHeight = (int) Math.ceil(destHeight * normScale);
            }
            // Centers the result: 77x39 in 96 gives left 9 and top 28. A scale above 1 makes these
            // negative, and the square then crops the icon.
            final int left = (basicWidth - destWidth) / 2;
            final int top = (basicHeight - destHeight) / 2;
            // draw the icon from app resources:
            bounds.set(draw.getBounds());
            draw.setBounds(left, top, left + destWidth, top + destHeight);
            draw.draw(work);
            draw.setBounds(bounds);
            // layered:
            if (null != (copy)) {
                // The overlay picture is blended onto the app icon with OVERLAY, and then the
                // opaque pixels of the mask are cut out of the result with DST_OUT.
                border.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                work.drawBitmap(copy, 0.0f, 0.0f, border);
            }
            if (null != (mask)) {
                border.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                work.drawBitmap(mask, 0.0f, 0.0f, border);
            }
            // The result goes to a new bitmap so the scratch bitmap can be reused. The back
            // picture is copied in with SRC and the composed icon laid over it with SRC_OVER;
            // without a back picture, the composed icon is copied as it is.
            bm = Bitmap.createBitmap(basicWidth, basicHeight, Bitmap.Config.ARGB_8888);
            work.setBitmap(bm);
            if (null != (back)) {
                // first draw back icon:
                border.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                work.drawBitmap(back, 0.0f, 0.0f, border);
                // then draw the composed icon over it:
                border.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                work.drawBitmap(base, 0.0f, 0.0f, border);
            } else {
                // just draw single icon:
                border.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                work.drawBitmap(base, 0.0f, 0.0f, border);
            }
            // Detaching stops the shared canvas from keeping a reference to the returned bitmap.
            work.setBitmap(null);
        }
        return bm;
    }

    /** {@inheritDoc} */
    @Override
    public Bitmap getThemedIcon(final ResolveInfo info, final String componentName) {
        // An explicit mapping wins, and its bitmap is not passed through the layer composition.
        Bitmap bm = getBitmap(componentName);
        if (null == (bm)) {
            // extract icon from package resources;
            // if there is no external information for it:
            if (null != (info)) {
                Resources res = null;
                try {
                    // Otherwise the app's own icon is read from its package resources and composed
                    // with the pack layers; if the package or icon cannot be read, the default app
                    // icon is composed instead.
                    res = appContext.getPackageManager().getResourcesForApplication(info.activityInfo.applicationInfo);
                } catch (final PackageManager.NameNotFoundException e) {
                    // intentionally left blank
                }
                if (null != (res)) {
                    final int appIconResId = info.activityInfo.getIconResource();
                    if (0 != (appIconResId)) {
                        final Drawable orig = LauncherUtils.loadDrawableForDensity(res, appIconResId);
                        if (null != (orig)) bm = getThemedIcon(orig);
                    }
                }
            }
            if (null == (bm)) bm = getThemedIcon(LauncherUtils.getDefaultAppIcon());
        }
        return bm;
    }

    /** {@inheritDoc} */
    @Override
    public boolean loadTheme(final boolean ignoreWallpaper) {
        // Steps run in order and stop at the first failure: metadata, then appfilter (which also
        // creates the drawing objects and layer sets), then the drawable list, and last the
        // wallpaper load unless ignoreWallpaper is set. A failure disposes all state.
        boolean result = loadMetadata();
        if (result) {
            result = loadAppFilter();
            if (result) {
                result = loadDrawableList();
                if (result && !ignoreWallpaper) startWallpaperLoad();
            }
        }
        if (!result) dispose();
        return result;
    }

    private boolean loadMetadata() {
        // The config file is preferred; without it, names and previews are derived from resource
        // naming, which succeeds whenever resources exist.
        boolean result = parseThemeConfig();
        if (!result) result = applyDefaultInfo();
        loaded = result;
        return result;
    }

    private boolean parseThemeConfig() {
        boolean result = false;
        if (null == (resources)) return result;
        XmlPullParser parser = null;
        InputStream input = null;
        // The config is looked up as the compiled XML resource themecfg first and, if that is
        // absent, as an uncompiled themecfg.xml asset read as UTF-8.
        final int parsId = resources.getIdentifier("themecfg", "xml", packageName);
        if (0 == (parsId)) parser = null;
        else parser = resources.getXml(parsId);
        if (null == (parser)) {
            try {
                final AssetManager am = resources.getAssets();
                input = am.open("themecfg.xml");
            } catch (final IOException e) {
                // intentionally left blank
            }
            if (null != (input)) {
                parser = Xml.newPullParser();
                try {
                    parser.setInput(input, "UTF-8");
                } catch (final XmlPullParserException e) {
                    // intentionally left blank
                }
            }
        }
        if (null != (parser)) {
            int token;
            try {
                token = parser.getEventType();
                // Only the themeName, themeInfo and preview tags are read. Each attribute value of
                // a preview tag becomes one preview entry, and a later preview tag replaces an
                // earlier one.
                while (XmlPullParser.END_DOCUMENT != (token)) {
                    if (XmlPullParser.START_TAG == (token)) {
                        final String tag = parser.getName();
                        if (tag.equals("themeName")) {
                            // the name written in AndroidManifest.xml will be used for sure;
                            // theme's name from config will be used as second option:
                            if ((null == (name)) || (0 == (name.length()))) name = parser.nextText();
                        } else if (tag.equals("themeInfo")) themeInfo = parser.nextText();
                        else if (tag.equals("preview")) {
                            final int cnt = parser.getAttributeCount();
                            if (0 < (cnt)) {
                                previews = new String[cnt];
                                for (int i = 0; i < cnt; ++i)
                                    previews[i] = parser.getAttributeValue(i);
                            }
                        }
                    }
                    token = parser.next();
                }
                // Reached only when the whole document parsed; a parse or read error leaves result
                // false, and loadMetadata then falls back to applyDefaultInfo while keeping any
                // values read before the error.
                result = true;
            } catch (final XmlPullParserException e) {
                // intentionally left blank
            } catch (final IOException e) {
                // intentionally left blank
            }
        }
        // Both possible sources are closed here whether or not parsing succeeded.
        if (null != (input)) IoUtils2.closeQuietly(input);
        if (parser instanceof XmlResourceParser) ((XmlResourceParser) parser).close();
        return result;
    }

    private boolean applyDefaultInfo() {
        boolean result = false;
        if (null == (resources)) return result;
        themeInfo = "theme_description";
        // The name is searched as the theme_title, then theme_name, then app_name string resource,
        // and only when no name is set yet.
        if ((null == (name)) || (0 == (name.length()))) {
            int resId = resources.getIdentifier("theme_title", "string", packageName);
            if (0 == (resId)) {
                resId = resources.getIdentifier("theme_name", "string", packageName);
                if (0 == resId) resId = resources.getIdentifier("app_name", "string", packageName);
            }
            if (0 != (resId)) name = resources.getString(resId);
        }
        final ArrayList<String> array = new ArrayList<String>();
        String previewName;
        int resId;
        // Collects up to five previews: each theme_previewN must be a string resource naming an
        // existing drawable. The loop stops at the first gap, so with theme_preview1 and
        // theme_preview2 valid and theme_preview3 missing, two previews are kept even if
        // theme_preview4 exists.
        for (int i = 0; i < 5; ++i) {
            previewName = "theme_preview" + (i + 1);
            resId = resources.getIdentifier(previewName, "string", packageName);
            if (0 == (resId)) break;
            else {
                previewName = resources.getString(resId);
                resId = resources.getIdentifier(previewName, "drawable", packageName);
                if (0 == (resId)) break;
            }
            array.add(previewName);
        }
        previews = new String[array.size()];
        int i = 0;
        for (final String s : array)
            previews[i++] = s;
        // Returns true even when no name or preview was found.
        return true;
    }

    private boolean loadAppFilter() {
        boolean result = false;
        if (null == (resources)) return result;
        XmlPullParser parser = null;
        InputStream input = null;
        // Same lookup order as the theme config: the compiled appfilter XML resource, then an
        // appfilter.xml asset.
        final int parsId = resources.getIdentifier("appfilter", "xml", packageName);
        if (0 == (parsId)) parser = null;
        else parser = resources.getXml(parsId);
        if (null == (parser)) {
            try {
                final AssetManager am = resources.getAssets();
                input = am.open("appfilter.xml");
            } catch (final IOException e) {
                // intentionally left blank
            }
            if (null != (input)) {
                parser = Xml.newPullParser();
                try {
                    parser.setInput(input, "UTF-8");
                } catch (final XmlPullParserException e) {
                    // intentionally left blank
                }
            }
        }
        if (null != (parser)) {
            String componentName, drawableName;
            String[] backIconNames = null, frontIconNames = null, maskIconNames = null;
            // Earlier mappings are dropped so that a reload reflects only the current file.
            iconMappings.clear();
            int token;
            try {
                token = parser.getEventType();
                while (XmlPullParser.END_DOCUMENT != (token)) {
                    if (XmlPullParser.START_TAG == (token)) {
                        final String tag = parser.getName();
                        // Handled tags are item, iconback, iconupon, iconmask and scale; the first
                        // attribute value of scale is parsed as a float, and a non-numeric scale
                        // ends the parse with result false.
                        if (tag.equals("item")) {
                            // An item needs at least two attributes. The first value is taken as
                            // the component and the second as the drawable name, by position
                            // rather than by attribute name.
                            componentName = parser.getAttributeCount() > 1 ? parser.getAttributeValue(0) : null;
                            drawableName = parser.getAttributeCount() > 1 ? parser.getAttributeValue(1) : null;
                            if ((null != (componentName))
                                    && (0 < (componentName.length()))
                                    && (null != (drawableName)) && (0 < (drawableName.length()))) {
                                // Only the text between the first '{' and the last '}' is used as
                                // the key, so X{a/b.C} gives a/b.C. Items without braces are
                                // ignored, and a later item with the same key replaces the earlier
                                // one.
                                final int start = componentName.indexOf('{'), end = componentName.lastIndexOf('}');
                                if ((-1 != (start)) && (-1 != (end))) {
                                    componentName = componentName.substring(start + 1, end);
                                    iconMappings.put(componentName, drawableName);
                                }
                            }
                        } else if (tag.equals("iconback")) {
                            // Each attribute value of iconback, iconupon or iconmask names one
                            // picture of that layer set. A tag with no attributes leaves the set
                            // unchanged, and a repeated tag replaces it.
                            final int cnt = parser.getAttributeCount();
                            if (0 < (cnt)) backIconNames = new String[cnt];
                            for (int i = 0; i < cnt; ++i)
                                backIconNames[i] = parser.getAttributeValue(i);
                        } else if (tag.equals("iconupon")) {
                            final int cnt = parser.getAttributeCount();
                            if (0 < (cnt)) frontIconNames = new String[cnt];
                            for (int i = 0; i < cnt; ++i)
                                frontIconNames[i] = parser.getAttributeValue(i);
                        } else if (tag.equals("iconmask")) {
                            final int cnt = parser.getAttributeCount();
                            if (0 < (cnt)) maskIconNames = new String[cnt];
                            for (int i = 0; i < cnt; ++i)
                                maskIconNames[i] = parser.getAttributeValue(i);
                        } else if (tag.equals("scale")) scale = Float.parseFloat(parser.getAttributeValue(0));
                    }
                    token = parser.next();
                }
                result = true;
            } catch (final XmlPullParserException e) {
                // intentionally left blank
            } catch (final IOException e) {
                // intentionally left blank
            } catch (final NumberFormatException e) {
                // a scale that is not a number
            }
            // The parser sources are closed before the drawing objects are built.
            if (null != (input)) IoUtils2.closeQuietly(input);
            if (parser instanceof XmlResourceParser) ((XmlResourceParser) parser).close();
            if (result) {
                // Drawing objects are created only after a complete parse; composeIcon and
                // getIconBitmap depend on them.
                bounds = new Rect();
                paint = new Paint();
                canvas = new Canvas();
                // The draw filter turns dithering off and antialiasing and bitmap filtering on for
                // every draw on this canvas.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                // Layer sets are decoded from the names collected above; a null name array leaves
                // the matching set as it was.
                loadIconSets(resources, backIconNames, frontIconNames, maskIconNames);
            }
        }
        return result;
    }

    private boolean loadDrawableList() {
        boolean result = false;
        if (null == (resources)) return result;
        XmlPullParser parser = null;
        InputStream input = null;
        // Looks up the compiled drawable XML resource first, then a drawable.xml asset.
        final int parsId = resources.getIdentifier("drawable", "xml", packageName);
        if (0 == (parsId)) parser = null;
        else parser = resources.getXml(parsId);
        if (null == (parser)) {
            try {
                final AssetManager am = resources.getAssets();
                input = am.open("drawable.xml");
            } catch (final IOException e) {
                // intentionally left blank
            }
            if (null != (input)) {
                parser = Xml.newPullParser();
                try {
                    parser.setInput(input, "UTF-8");
                } catch (final XmlPullParserException e) {
                    // intentionally left blank
                }
            }
        }
        if (null != (parser)) {
            drawableNames.clear();
            int token;
            try {
                token = parser.getEventType();
                while (XmlPullParser.END_DOCUMENT != (token)) {
                    if (XmlPullParser.START_TAG == (token)) {
                        final String tag = parser.getName();
                        if (tag.equals("item")) {
                            // Each item contributes its first attribute value, whatever that
                            // attribute is called. The list was cleared beforehand, so duplicates
                            // within the file are kept but entries from earlier loads are not.
                            final String drawableName = parser.getAttributeValue(0);
                            if (null != (drawableName)) drawableNames.add(drawableName);
                        }
                    }
                    token = parser.next();
                }
                result = true;
            } catch (final XmlPullParserException e) {
                // intentionally left blank
            } catch (final IOException e) {
                // intentionally left blank
            }
        }
        if (null != (input)) IoUtils2.closeQuietly(input);
        if (parser instanceof XmlResourceParser) ((XmlResourceParser) parser).close();
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public void refreshWallpaper() {
        // Starts a new background load with the current resources; once the theme is disposed,
        // this does nothing.
        startWallpaperLoad();
    }

    private void startWallpaperLoad() {
        if (null == (resources)) return;
        // Uses the same name order as getWallpaperBitmap.
        int wallResId = resources.getIdentifier("default_wallpaper", "drawable", packageName);
        if (0 == (wallResId)) wallResId = resources.getIdentifier("theme_wallpaper", "drawable", packageName);
        if (0 != (wallResId)) {
            Context ctx = null;
            try {
                // WallpaperLoader needs the pack's package context; if packageName is not an
                // installed package, ctx stays null and nothing is loaded.
                ctx = appContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            } catch (final PackageManager.NameNotFoundException e) {
                // intentionally left blank
            }
            if (null != (ctx)) {
                // On the main thread the loader runs through RunnableAsyncTask2 on the AsyncTask
                // thread pool; from any other thread it runs on a new RunnableThread2.
                final WallpaperLoader wl = new WallpaperLoader(this, ctx, wallResId);
                // never load on the UI thread itself:
                if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId())
                    new RunnableAsyncTask2(this, wl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
                else new RunnableThread2(this, wl).start();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void dispose() {
        // Drops metadata, resources and drawing objects and recycles every bitmap, after which
        // getBitmap and getWallpaperBitmap return null. Only the constructors set resources, so
        // loadTheme on a disposed object returns false.
        version = null;
        name = null;
        themeInfo = null;
        description = null;
        previews = null;
        resources = null;
        paint = null;
        canvas = null;
        bounds = null;
        iconMappings.clear();
        drawableNames.clear();
        // no bitmaps must be left:
        releaseBitmaps();
    }

    private void loadIconSets(final Resources res, final String[] backNames, final String[] frontNames, final String[] maskNames) {
        // keeps resolved icons:
        Bitmap[] set;
        Drawable draw;
        int i, dim, resId;
        // Each set keeps the positions of its name list; a name that does not resolve to a
        // drawable leaves a null entry, which getThemedIcon treats as a missing layer. Pictures
        // are rendered through LauncherUtils.createIconBitmap.
        if (null != (backNames)) {
            set = new Bitmap[backNames.length];
            dim = backNames.length;
            for (i = 0; i < dim; ++i) {
                resId = res.getIdentifier(backNames[i], "drawable", packageName);
                if (0 != (resId)) {
                    draw = res.getDrawable(resId);
                    if (null != (draw)) set[i] = LauncherUtils.createIconBitmap(draw, appContext);
                }
            }
            backIcons = set;
        }
        if (null != (frontNames)) {
            set = new Bitmap[frontNames.length];
            dim = frontNames.length;
            for (i = 0; i < dim; ++i) {
                resId = res.getIdentifier(frontNames[i], "drawable", packageName);
                if (0 != (resId)) {
                    draw = res.getDrawable(resId);
                    if (null != (draw)) set[i] = LauncherUtils.createIconBitmap(draw, appContext);
                }
            }
            frontIcons = set;
        }
        if (null != (maskNames)) {
            set = new Bitmap[maskNames.length];
            dim = maskNames.length;
            for (i = 0; i < dim; ++i) {
                resId = res.getIdentifier(maskNames[i], "drawable", packageName);
                if (0 != (resId)) {
                    draw = res.getDrawable(resId);
                    if (null != (draw)) set[i] = LauncherUtils.createIconBitmap(draw, appContext);
                }
            }
            maskIcons = set;
        }
        // composing fields:
        final int cap = LauncherUtils.getTargetWidth(); // both have 1:1 aspect ratio
        // The scratch bitmap is square at the launcher target width, and composed icons take the
        // same size; layer pictures are drawn at the origin without scaling.
        iconSize = cap;
        baseIcon = Bitmap.createBitmap(cap, cap, Bitmap.Config.ARGB_8888);
        // Only the first back picture feeds getIconBitmap; when it is missing or unresolved, no
        // tinted icon is offered.
        alphaMask = (null != (backIcons)) && (null != (backIcons[0])) ? backIcons[0].extractAlpha() : null;
    }

    private void releaseBitmaps() {
        int i, dim;
        // Recycles every owned bitmap and nulls each reference, so a second call finds nothing to
        // recycle and recycled bitmaps are not reachable afterwards.
        if (null != (baseIcon)) {
            baseIcon.recycle();
            baseIcon = null;
        }
        if (null != (alphaMask)) {
            alphaMask.recycle();
            alphaMask = null;
        }
        if (null != (backIcons)) {
            dim = backIcons.length;
            for (i = 0; i < dim; ++i)
                if (null != (backIcons[i])) {
                    backIcons[i].recycle();
                    backIcons[i] = null;
                }
            backIcons = null;
        }
        if (null != (frontIcons)) {
            dim = frontIcons.length;
            for (i = 0; i < dim; ++i)
                if (null != (frontIcons[i])) {
                    frontIcons[i].recycle();
                    frontIcons[i] = null;
                }
            frontIcons = null;
        }
        if (null != (maskIcons)) {
            dim = maskIcons.length;
            for (i = 0; i < dim; ++i)
                if (null != (maskIcons[i])) {
                    maskIcons[i].recycle();
                    maskIcons[i] = null;
                }
            maskIcons = null;
        }
    }
}
