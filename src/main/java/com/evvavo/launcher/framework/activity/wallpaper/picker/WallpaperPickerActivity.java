package com.evvavo.launcher.framework.activity.wallpaper.picker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.launcher.CropCallbackImpl;
import app.launcher.IoUtils2;
import app.launcher.ScrollToEndListener;
import app.launcher.WallpaperDeleteCallback;
import app.launcher.WallpaperThumb;

import com.evvavo.launcher.venus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The wallpaper strip: a tile that picks an image, the built-in wallpapers, then the saved
 * crops. Tapping a tile sets its wallpaper; long-pressing a saved one starts deleting.
 */
public class WallpaperPickerActivity extends WallpaperCropActivity
        implements View.OnClickListener, View.OnLongClickListener {
    static final int REQUEST_PICK_IMAGE = 5;

    private HorizontalScrollView wallpaperStrip;
    private LinearLayout wallpaperList;
    private View selectedThumb;
    private ActionMode actionMode;
    private SavedWallpapers savedWallpapers;

    /**
     * What a tile of the strip sets.
     */
    public abstract static class ItemTag {
        abstract void onClick(WallpaperPickerActivity a);

        boolean isDeletable() {
            return false;
        }

        /** Called when the tile is deleted from the strip. */
        public void unbind(WallpaperPickerActivity a) {
        }
    }

    static class PickImageTag extends ItemTag {
        @Override
        void onClick(WallpaperPickerActivity a) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            try {
                a.startActivityForResult(intent, REQUEST_PICK_IMAGE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(a, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    static class ResourceTag extends ItemTag {
        private final int resId;

        ResourceTag(int resId) {
            this.resId = resId;
        }

        @Override
        void onClick(WallpaperPickerActivity a) {
            a.cropImageAndSetWallpaper(a.getResources(), resId, true);
        }
    }

    /**
     * A picked image: cropped, set, and saved to the strip's saved wallpapers.
     */
    public static class WallpaperSelector extends ItemTag {
        private final Uri uri;

        WallpaperSelector(Uri uri) {
            this.uri = uri;
        }

        @Override
        void onClick(WallpaperPickerActivity a) {
            a.cropImageAndSetWallpaper(uri, new CropCallbackImpl(this, a), true);
        }
    }

    static class SavedTag extends ItemTag {
        private final File image;

        SavedTag(File image) {
            this.image = image;
        }

        @Override
        void onClick(WallpaperPickerActivity a) {
            a.setWallpaper(Uri.fromFile(image), true);
        }

        @Override
        boolean isDeletable() {
            return true;
        }

        @Override
        public void unbind(WallpaperPickerActivity a) {
            a.getWallpaperManager().delete(image);
        }
    }

    /**
     * Saved crops in files/saved_wallpapers: <time>.jpg is the wallpaper, <time>.png its tile.
     */
    public static class SavedWallpapers {
        private final File dir;

        SavedWallpapers(Context context) {
            dir = new File(context.getFilesDir(), "saved_wallpapers");
        }

        /** The saved wallpapers, oldest first. */
        File[] list() {
            File[] images = dir.listFiles((parent, name) -> name.endsWith(".jpg"));
            if (images == null) {
                return new File[0];
            }
            Arrays.sort(images);
            return images;
        }

        static File thumbOf(File image) {
            String path = image.getPath();
            return new File(path.substring(0, path.length() - ".jpg".length()) + ".png");
        }

        public void applyWallpaper(Bitmap thumb, byte[] imageBytes) {
            dir.mkdirs();
            File image = new File(dir, System.currentTimeMillis() + ".jpg");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(image);
                out.write(imageBytes);
                out.close();
                out = new FileOutputStream(thumbOf(image));
                thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.e(TAG, "cannot save wallpaper", e);
            } finally {
                IoUtils2.closeQuietly(out);
            }
        }

        void delete(File image) {
            image.delete();
            thumbOf(image).delete();
        }
    }

    @Override
    protected void init() {
        setContentView(R.layout.wallpaper_picker);
        wallpaperStrip = (HorizontalScrollView) findViewById(R.id.wallpaper_strip);
        wallpaperList = (LinearLayout) findViewById(R.id.master_wallpaper_list);
        savedWallpapers = new SavedWallpapers(this);
        Resources res = getResources();
        addThumb(new PickImageTag(), res.getDrawable(R.drawable.wallpaper_pick_image));
        TypedArray builtIn = res.obtainTypedArray(R.array.wallpapers);
        for (int i = 0; i < builtIn.length(); i++) {
            int resId = builtIn.getResourceId(i, 0);
            addThumb(new ResourceTag(resId), res.getDrawable(resId));
        }
        builtIn.recycle();
        for (File image : savedWallpapers.list()) {
            addThumb(new SavedTag(image), Drawable.createFromPath(SavedWallpapers.thumbOf(image).getPath()));
        }
        refreshList(this);
    }

    private WallpaperThumb addThumb(ItemTag tag, Drawable image) {
        Point size = getCropOptions(getResources());
        WallpaperThumb thumb = new WallpaperThumb(this);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(image);
        thumb.addView(imageView);
        thumb.setTag(tag);
        thumb.setOnClickListener(this);
        if (tag.isDeletable()) {
            thumb.setOnLongClickListener(this);
        }
        wallpaperList.addView(thumb, new LinearLayout.LayoutParams(size.x, size.y));
        return thumb;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        Bitmap thumb = decodeCropped(getCropOptions(getResources()), this, uri, null, null, 0, 0, false);
        addThumb(new WallpaperSelector(uri), new BitmapDrawable(getResources(), thumb));
        wallpaperStrip.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToEndListener(this, wallpaperStrip));
    }

    @Override
    public void onClick(View v) {
        ItemTag tag = (ItemTag) v.getTag();
        if (actionMode != null) {
            // While deleting, taps check or uncheck saved wallpapers.
            if (tag.isDeletable()) {
                ((WallpaperThumb) v).toggle();
                actionMode.invalidate();
            }
            return;
        }
        selectedThumb.setSelected(false);
        selectedThumb = v;
        v.setSelected(true);
        tag.onClick(this);
    }

    @Override
    public boolean onLongClick(View v) {
        if (actionMode != null) {
            onClick(v);
            return true;
        }
        ((WallpaperThumb) v).setChecked(true);
        actionMode = startActionMode(new WallpaperDeleteCallback(this));
        return true;
    }

    public void setBottomInset(int bottomInset) {
        wallpaperStrip.setPadding(0, 0, 0, bottomInset);
    }

    public SavedWallpapers getWallpaperManager() {
        return savedWallpapers;
    }

    /** The size of a tile of the strip. */
    public static Point getCropOptions(Resources res) {
        return new Point(res.getDimensionPixelSize(R.dimen.wallpaper_thumb_width),
                res.getDimensionPixelSize(R.dimen.wallpaper_thumb_height));
    }

    public static LinearLayout getWallpaperList(WallpaperPickerActivity a) {
        return a.wallpaperList;
    }

    public static View getEditButton(WallpaperPickerActivity a) {
        return a.selectedThumb;
    }

    public static void setActionMode(WallpaperPickerActivity a, ActionMode actionMode) {
        a.actionMode = actionMode;
    }

    /**
     * When the selected tile has left the strip (or none is selected yet), the first tile becomes
     * the selected one.
     */
    public static void refreshList(WallpaperPickerActivity a) {
        if (a.selectedThumb == null || a.selectedThumb.getParent() != a.wallpaperList) {
            a.selectedThumb = a.wallpaperList.getChildAt(0);
            a.selectedThumb.setSelected(true);
        }
    }
}
