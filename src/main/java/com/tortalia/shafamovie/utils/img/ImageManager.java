package com.tortalia.shafamovie.utils.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images from URLs on a pool of worker threads, keeps the decoded bitmaps in a memory cache
 * and sets them on views on the main thread.
 */
public class ImageManager {

    /**
     * Order in which waiting loads are started: FIFO the oldest request first, LIFO the newest.
     */
    public enum Type {
        FIFO, LIFO
    }

    private static ImageManager mInstance;

    private LruCache<String, Bitmap> mMemoryCache;
    private ThreadPoolExecutor mThreadPool;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * The URL each view asked for last, so a slower earlier load does not overwrite a later one.
     */
    private final Map<View, String> mViewUrls = new WeakHashMap<View, String>();

    /**
     * The first call creates the instance; the arguments of later calls are ignored.
     */
    public static synchronized ImageManager getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            mInstance = new ImageManager(threadCount, type);
        }
        return mInstance;
    }

    private ImageManager(int threadCount, final Type type) {
        // An eighth of the heap, counted in bytes.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable runnable) {
                // The pool takes from the head, so LIFO puts new loads in front.
                return type == Type.LIFO ? offerFirst(runnable) : offerLast(runnable);
            }
        };
        mThreadPool = new ThreadPoolExecutor(threadCount, threadCount, 0L,
                TimeUnit.MILLISECONDS, queue);
    }

    /**
     * Shows the image at url in view: as its background when asBackground is true, otherwise as
     * the image of an ImageView. The bitmap is decoded no smaller than width x height where the
     * picture allows. An empty url or a failed load leaves the view as it is.
     */
    public void loadImage(final String url, final View view, final boolean asBackground,
            final int width, final int height) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        synchronized (mViewUrls) {
            mViewUrls.put(view, url);
        }
        Bitmap cached = mMemoryCache.get(url);
        if (cached != null) {
            showBitmap(url, view, cached, asBackground);
            return;
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url, width, height);
                if (bitmap == null) {
                    return;
                }
                mMemoryCache.put(url, bitmap);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showBitmap(url, view, bitmap, asBackground);
                    }
                });
            }
        });
    }

    private void showBitmap(String url, View view, Bitmap bitmap, boolean asBackground) {
        synchronized (mViewUrls) {
            if (!url.equals(mViewUrls.get(view))) {
                return;
            }
        }
        if (asBackground) {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }

    private Bitmap download(String url, int width, int height) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            byte[] data = out.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, width, height);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The largest power of two that keeps the decoded size at or above the requested one; 1 when
     * no size is requested.
     */
    private int getSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        while (outWidth / (sampleSize * 2) >= reqWidth && outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
