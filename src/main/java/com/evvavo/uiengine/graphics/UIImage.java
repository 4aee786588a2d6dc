package com.evvavo.uiengine.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.badlogic.gdx.files.FileHandle;

import app.launcher.UiException;

/**
 * An image file decoded into a bitmap, shared by reference count: the bitmap is recycled when the
 * last reference is released.
 */
public class UIImage {
    private Bitmap bitmap;
    private int refCount;

    public UIImage(FileHandle file) {
        byte[] bytes = file.readBytes();
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new UiException("Couldn't decode image: " + file.path());
        }
    }

    public Object incrementRefCount() {
        refCount++;
        return this;
    }

    public void release() {
        refCount--;
        if (refCount <= 0 && bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * Uploads the image into the texture bound to target, with the given internal format.
     */
    public void uploadTexture(int target, int format, boolean useMipMaps) {
        GLUtils.texImage2D(target, 0, format, bitmap, 0);
        if (useMipMaps) {
            GLES20.glGenerateMipmap(target);
        }
    }
}
