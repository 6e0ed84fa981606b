/*
 * Builds Universal Image Loader display options per use case and hands the URL, view, options and
 * a listener to the DataCacheManager singleton. Every variant disables memory caching, enables
 * disk caching and decodes as RGB_565, which uses two bytes per pixel instead of four; they differ
 * in placeholders, scaling and corner rounding.
 */
package com.tortalia.shafamovie.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tortalia.shafamovie.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import seeyo.datacache.DataCacheListener;
import seeyo.datacache.DataCacheManager;

/**
 * 对图片加载缓存的方法使用界限包装
 * 
 */

public class ImageLoaderUtil {

	/**
	 * Shows resId only when loading fails; nothing is set while loading.
	 */
	public static void displayWithDefaultImg(String url, ImageView imageView, int resId){
	    DisplayImageOptions options = new DisplayImageOptions.Builder()
	    .showImageOnFail(resId)
	    .cacheInMemory(false)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	    .cacheOnDisk(true)
	    .build();
		DataCacheManager.getInstance().displayCache(
				url, imageView, options, new BaseDataCacheListener(imageView), null);
	}
	
	/**
	 * No placeholder or failure image; the default listener is bound to the view.
	 */
	public static void displayImage(String url, ImageView imageView){
	    DisplayImageOptions options = new DisplayImageOptions.Builder()
	    .cacheInMemory(false)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	    .cacheOnDisk(true)
	    .build();
		DataCacheManager.getInstance().displayCache(
				url, imageView, options, new BaseDataCacheListener(imageView), null);
	}
	
	/*******************************************
	 * 储值和影票界面海报图缓存
	 ********/
	public static void displayImageforPay(String url, ImageView imageView, DataCacheListener dataCacheListener){
	    // The same default_ver image covers the loading and failed cases; the caller's listener is
	    // passed on unchanged.
	    DisplayImageOptions options = new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.default_ver)// 加载过程中
		    .showImageOnFail(R.drawable.default_ver) // 加载失败时
		    .cacheInMemory(false)
		    .bitmapConfig(Bitmap.Config.RGB_565)
		    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		    .cacheOnDisk(true)
		    .build();
		DataCacheManager.getInstance().displayCache(
				url, imageView, options, dataCacheListener, null);
	}
	
	

	/**
	 * Same as displayImageforPay with a listener, for callers that need no callback.
	 */
	public static void displayImageforPay(String url, ImageView imageView) {
		displayImageforPay(url, imageView, new BaseDataCacheListener(imageView));
	}

	/**
	 * Like the two-argument displayImage, but the caller supplies the listener.
	 */
	public static void displayImage(String url, ImageView imageView,
			DataCacheListener loadCompleteListener) {
	    DisplayImageOptions options = new DisplayImageOptions.Builder()
	    .cacheInMemory(false)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	    .cacheOnDisk(true)
	    .build();
		DataCacheManager.getInstance().displayCache(
            url, imageView, options, loadCompleteListener, null);
	}

	/**
	 * IN_SAMPLE_POWER_OF_2 subsamples only by powers of two, coarser than the integer factors used
	 * elsewhere; RoundedBitmapDisplayer(18) rounds corners with an 18-pixel radius.
	 */
	public static void displayImageRound(String url, ImageView imageView) {
		//绘制圆角边
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(18))
				.build();
        DataCacheManager.getInstance().displayCache(
                url, imageView, options, new BaseDataCacheListener(imageView), null);

	}

	/**
	 * Rounded variant that also shows default_ver while loading and on failure, with a
	 * caller-supplied listener.
	 */
	public static void displayImageRound(String url, ImageView imageView,
			DataCacheListener loadCompleteListener) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.showImageOnLoading(R.drawable.default_ver)// 加载过程中
				.showImageOnFail(R.drawable.default_ver)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(18))
				.build();
		DataCacheManager.getInstance().displayCache(
				url, imageView, options, loadCompleteListener, null);
	}

	/**
	 * Removes the disk cache entry for this URL; memory caching is off in every option set built
	 * here.
	 */
	public static void delCache(String qrUrl) {
		DataCacheManager.getInstance().clearDiskCache(qrUrl);
		
		
	}

	
}
