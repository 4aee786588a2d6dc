package com.evvavo.store.image;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evvavo.store.cache.BitmapCache;

/**
 * Stand-in for the maker's store library class ImageLoaderFactory (imported as
 * com.evvavo.store.image and com.evvavo.store.network; one class): the store's shared Volley queue
 * and image loader.
 */
public class ImageLoaderFactory {
    private static ImageLoaderFactory instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private ImageLoaderFactory(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
    }

    public static synchronized ImageLoaderFactory getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderFactory(context.getApplicationContext());
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
