/*
 * Stand-in for the seeyo data cache library (seeyo.datacache), which the app uses as its image
 * cache. This stand-in hands the work on to Universal Image Loader 1.9.5.
 */
package seeyo.datacache;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Told how a DataCacheManager.displayCache load goes, on the main thread. The image is already
 * shown in the view when onLoadingComplete runs; override only what you need.
 */
public class DataCacheListener {

    public void onLoadingStarted(String imageUri, View view) {
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    /**
     * @param data the loaded Bitmap
     */
    public void onLoadingComplete(String imageUri, View view, Object data) {
    }

    public void onLoadingCancelled(String imageUri, View view) {
    }
}
