package com.evvavo.launcher.framework.activity.wallpaper.picker;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import app.launcher.CropClickListener;
import app.launcher.CropFinishRunnable;
import app.launcher.CropResultRunnable;
import app.launcher.CropSizeRunnable;
import app.launcher.IoUtils2;
import app.launcher.WallpaperSizeThread;

import com.evvavo.launcher.venus.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops an image to the launcher's wallpaper size and sets it as the system wallpaper. Opened
 * with ATTACH_DATA for an image; the picker extends it for its own wallpapers.
 */
public class WallpaperCropActivity extends Activity {
    static final String TAG = "WallpaperCropActivity";
    static final String WALLPAPER_WIDTH_KEY = "wallpaper.width";
    static final String WALLPAPER_HEIGHT_KEY = "wallpaper.height";

    /**
     * Receives the encoded cropped wallpaper after it has been set.
     */
    public interface CropCallback {
        void onCropped(byte[] imageBytes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    protected void init() {
        Uri imageUri = getIntent().getData();
        if (imageUri == null) {
            Log.e(TAG, "No URI passed in intent, exiting");
            finish();
            return;
        }
        setContentView(R.layout.wallpaper_cropper);
        // The preview shows the piece of the image that will be set.
        ((ImageView) findViewById(R.id.cropper_image)).setImageBitmap(decodeCropped(
                getDefaultWallpaperSize(getResources(), getWindowManager()), this, imageUri, null, null, 0, 0, false));
        findViewById(R.id.set_wallpaper_button).setOnClickListener(new CropClickListener(this, imageUri));
    }

    public static String getPreferencesName() {
        return WallpaperCropActivity.class.getName();
    }

    /**
     * The wallpaper is two screens wide in portrait, so it can scroll with the home pages, and
     * as high as the screen's longer side.
     */
    static Point getDefaultWallpaperSize(Resources res, WindowManager windowManager) {
        Point screen = new Point();
        windowManager.getDefaultDisplay().getRealSize(screen);
        int maxDim = Math.max(screen.x, screen.y);
        int minDim = Math.min(screen.x, screen.y);
        return new Point(Math.max(minDim * 2, maxDim), maxDim);
    }

    /**
     * Decodes an image from bytes, a uri or a resource (the first given), rotates it and scales
     * the largest piece of it with size's aspect ratio to size. The piece is centred, or starts at
     * the left edge when leftAligned. Returns null when the image cannot be read.
     */
    public static Bitmap decodeCropped(Point size, Context context, Uri uri, byte[] imageBytes,
            Resources res, int resId, int rotation, boolean leftAligned) {
        Bitmap source;
        if (imageBytes != null) {
            source = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } else if (uri != null) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                source = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.w(TAG, "cannot read " + uri, e);
                return null;
            } finally {
                IoUtils2.closeQuietly(in);
            }
        } else {
            source = BitmapFactory.decodeResource(res, resId);
        }
        if (source == null) {
            return null;
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        float scale = Math.min(source.getWidth() / (float) size.x, source.getHeight() / (float) size.y);
        int cropWidth = (int) (size.x * scale);
        int cropHeight = (int) (size.y * scale);
        int left = leftAligned ? 0 : (source.getWidth() - cropWidth) / 2;
        int top = (source.getHeight() - cropHeight) / 2;
        Bitmap cropped = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(source, new Rect(left, top, left + cropWidth, top + cropHeight),
                new Rect(0, 0, size.x, size.y), new Paint(Paint.FILTER_BITMAP_FLAG));
        return cropped;
    }

    public void cropImageAndSetWallpaper(Uri uri, CropCallback callback, boolean finishWhenDone) {
        Point size = getDefaultWallpaperSize(getResources(), getWindowManager());
        cropAndSet(decodeCropped(size, this, uri, null, null, 0, 0, false), callback);
        new CropResultRunnable(this, size, finishWhenDone).run();
    }

    public void cropImageAndSetWallpaper(Resources res, int resId, boolean finishWhenDone) {
        Point size = getDefaultWallpaperSize(getResources(), getWindowManager());
        cropAndSet(decodeCropped(size, null, null, null, res, resId, 0, false), null);
        new CropSizeRunnable(this, size.x, size.y, finishWhenDone).run();
    }

    /**
     * Sets an image that already has the wallpaper size (a saved crop) without cropping it again;
     * the saved dimensions fall back to the default.
     */
    public void setWallpaper(Uri uri, boolean finishWhenDone) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            WallpaperManager.getInstance(this).setStream(in);
        } catch (IOException e) {
            Log.w(TAG, "cannot set wallpaper " + uri, e);
        } finally {
            IoUtils2.closeQuietly(in);
        }
        new CropFinishRunnable(this, finishWhenDone).run();
    }

    private void cropAndSet(Bitmap cropped, CropCallback callback) {
        if (cropped == null) {
            return;
        }
        try {
            WallpaperManager.getInstance(this).setBitmap(cropped);
        } catch (IOException e) {
            Log.w(TAG, "cannot set wallpaper", e);
            return;
        }
        if (callback != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            callback.onCropped(out.toByteArray());
        }
    }

    /**
     * Saves the wallpaper size (0, 0 removes it, so the default applies) and suggests it to the
     * system.
     */
    public void updateWallpaperDimensions(int width, int height) {
        SharedPreferences prefs = getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (width != 0 && height != 0) {
            editor.putInt(WALLPAPER_WIDTH_KEY, width);
            editor.putInt(WALLPAPER_HEIGHT_KEY, height);
        } else {
            editor.remove(WALLPAPER_WIDTH_KEY);
            editor.remove(WALLPAPER_HEIGHT_KEY);
        }
        editor.commit();
        applyWallpaperConfig(getResources(), prefs, getWindowManager(), WallpaperManager.getInstance(this));
    }

    /**
     * Suggests the saved wallpaper size, or the default one, to the system on its own thread.
     */
    public static void applyWallpaperConfig(Resources res, SharedPreferences prefs,
            WindowManager windowManager, WallpaperManager wallpaperManager) {
        new WallpaperSizeThread("suggestWallpaperDimension", prefs,
                getDefaultWallpaperSize(res, windowManager), wallpaperManager).start();
    }
}
