package com.tortalia.shafamovie.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.tortalia.shafamovie.classicaltopic.LoadCompleteListener;

import java.util.ArrayList;
import java.util.List;

import seeyo.datacache.DataCacheListener;

/**
 * 图片加载监听: one listener for all the image loads of a screen. It keeps every bitmap it loaded,
 * so the screen frees them with releaseBitmap() when it closes (the loads keep no copy in memory,
 * so nothing else holds them), and it tells its LoadCompleteListener when a load ends, whether the
 * image came or the load failed. Called on the main thread.
 */
public class ImageDisplayListener extends DataCacheListener {

	private final List<Bitmap> mBitmaps = new ArrayList<Bitmap>();

	private LoadCompleteListener mLoadCompleteListener;

	private boolean mNotify;

	/**
	 * @param listener told of each load that ends from now on; null for none
	 * @param notify   false keeps the listener silent
	 */
	public void setImageLoadedListener(LoadCompleteListener listener, boolean notify) {
		mLoadCompleteListener = listener;
		mNotify = notify;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Object data) {
		if (data instanceof Bitmap) {
			mBitmaps.add((Bitmap) data);
		}
		loadEnded();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		loadEnded();
	}

	private void loadEnded() {
		if (mNotify && mLoadCompleteListener != null) {
			mLoadCompleteListener.onImageLoaded();
		}
	}

	/**
	 * Recycles the bitmaps loaded so far; the views that show them must not be drawn again.
	 */
	public void releaseBitmap() {
		for (Bitmap bitmap : mBitmaps) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		mBitmaps.clear();
	}
}
