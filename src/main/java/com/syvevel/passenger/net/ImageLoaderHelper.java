/*
 * Builds a Volley ImageLoader and hands it out together with a listener that shows loaded bitmaps
 * in the ImageView passed to the constructor.
 */
package com.syvevel.passenger.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * Each instance loads through the app's shared request queue but builds its own memory cache, so
 * cached bitmaps are not shared between helpers.
 */
public class ImageLoaderHelper {

    private ImageLoader imageLoader = null;

    private ImageLoader.ImageListener imageListener;
    private boolean debugMode = false;
    private BitmapLruCache cache;

    public ImageLoaderHelper(Context context, ImageView iv, boolean debugMode) {
        this.debugMode = debugMode;

        // Zero for both image ids means the view keeps whatever it already shows while loading and
        // after an error.
        this.imageListener =
                ImageLoader.getImageListener(
                        iv,
                        0,
                        0);


        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue(context);


        cache = new BitmapLruCache();

        imageLoader = new ImageLoader(queue,
                cache);

    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }


    public ImageLoader.ImageListener getImageListener() {
        return imageListener;
    }

    class BitmapLruCache implements ImageLoader.ImageCache {

        private int lastBitmapSize;

        /**
         * The 10 MiB limit counts bytes, since sizeOf reports row bytes times height: a 1080×1920
         * ARGB_8888 bitmap takes 4320 × 1920 = 8,294,400 bytes, so adding a second one evicts the
         * first.
         */
        private LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return measureBitmap(key, bitmap);
            }


            protected int measureBitmap(String key, Bitmap bitmap) {
                lastBitmapSize = bitmap.getRowBytes() * bitmap.getHeight();
                return lastBitmapSize;
            }

        };
        public BitmapLruCache() {

        }


        /**
         * A miss returns null, which makes ImageLoader fetch the image through the request queue.
         */
        @Override
        public Bitmap getBitmap(String key) {

            return memoryCache.get(key);
        }

        @Override
        public void putBitmap(String key, Bitmap bitmap) {

            memoryCache.put(key, bitmap);
            if (bitmap != null) {
                if (debugMode) {
                }
            }
        }
    }
}
