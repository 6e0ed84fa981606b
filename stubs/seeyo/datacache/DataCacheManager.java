/*
 * Stand-in for the seeyo data cache library (seeyo.datacache), which the app uses as its image
 * cache. This stand-in hands the work on to Universal Image Loader 1.9.5.
 */
package seeyo.datacache;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;

/**
 * Image cache over Universal Image Loader: init sets up UIL's ImageLoader, displayCache loads
 * through it into an ImageView and reports to a DataCacheListener.
 */
public class DataCacheManager {
    /**
     * Disk cache policy under which cached files expire after the configured age.
     */
    private static final int POLICY_POLLING = 2;
    private static final long MB = 1024 * 1024;
    private static DataCacheManager sInstance;

    public static synchronized DataCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataCacheManager();
        }
        return sInstance;
    }

    private DataCacheManager() {
    }

    /**
     * Configures UIL's ImageLoader once; later calls are ignored by UIL. Values left at 0 keep
     * UIL's defaults.
     */
    public void init(Context context, DataCacheConfiguration config) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        if (config.threadPoolSize > 0) {
            builder.threadPoolSize(config.threadPoolSize);
        }
        if (config.threadPriority > 0) {
            builder.threadPriority(config.threadPriority);
        }
        if (config.memoryCacheSize > 0) {
            builder.memoryCacheSize((int) (config.memoryCacheSize * MB));
        }
        if (config.diskCacheDir != null) {
            builder.diskCache(createDiskCache(config));
        }
        ImageLoader.getInstance().init(builder.build());
    }

    private DiskCache createDiskCache(DataCacheConfiguration config) {
        long maxSize = config.maxDiskCacheSize > 0 ? config.maxDiskCacheSize * MB : Long.MAX_VALUE;
        long maxAge = config.diskCachePolicy == POLICY_POLLING && config.expireAge > 0
                ? config.expireAge * 60 * 1000L : 0;
        try {
            return new ExpiringLruDiskCache(config.diskCacheDir, maxSize, maxAge);
        } catch (IOException e) {
            // The LRU journal could not be opened: keep files without a size limit.
            e.printStackTrace();
            return new UnlimitedDiskCache(config.diskCacheDir);
        }
    }

    public boolean isInited() {
        return ImageLoader.getInstance().isInited();
    }

    /**
     * Loads the image at url (from memory, disk or network) off the main thread and shows it in
     * imageView as options say; listener and progressListener may be null.
     */
    public void displayCache(String url, ImageView imageView, DisplayImageOptions options,
            DataCacheListener listener, ImageLoadingProgressListener progressListener) {
        ImageLoader.getInstance().displayImage(url, imageView, options,
                listener == null ? null : new ListenerAdapter(listener), progressListener);
    }

    /**
     * Drops every size of this image from the memory cache.
     */
    public void clearMemoryCache(String url) {
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
    }

    /**
     * Deletes this image's file from the disk cache, so its next display fetches it again.
     */
    public void clearDiskCache(String url) {
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
    }

    /**
     * LRU disk cache whose files, when maxAge is above 0, count as missing once older than maxAge
     * milliseconds; they are then deleted and fetched again.
     */
    private static class ExpiringLruDiskCache extends LruDiskCache {
        private final long mMaxAge;

        ExpiringLruDiskCache(File dir, long maxSize, long maxAge) throws IOException {
            super(dir, new Md5FileNameGenerator(), maxSize);
            mMaxAge = maxAge;
        }

        @Override
        public File get(String imageUri) {
            File file = super.get(imageUri);
            if (file != null && mMaxAge > 0
                    && System.currentTimeMillis() - file.lastModified() > mMaxAge) {
                remove(imageUri);
                return null;
            }
            return file;
        }
    }

    private static class ListenerAdapter implements ImageLoadingListener {
        private final DataCacheListener mListener;

        ListenerAdapter(DataCacheListener listener) {
            mListener = listener;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            mListener.onLoadingStarted(imageUri, view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            mListener.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            mListener.onLoadingComplete(imageUri, view, loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            mListener.onLoadingCancelled(imageUri, view);
        }
    }
}
