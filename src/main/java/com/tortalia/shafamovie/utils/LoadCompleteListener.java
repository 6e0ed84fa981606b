/*
 * Callback interface with one hook, fired when an image finishes loading.
 */
package com.tortalia.shafamovie.utils;

public interface LoadCompleteListener {
	/**
	 * 图片加载结束广播
	 */
	public void onImageLoaded();
}
