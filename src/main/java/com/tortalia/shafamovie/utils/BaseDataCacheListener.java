package com.tortalia.shafamovie.utils;

import android.widget.ImageView;

import seeyo.datacache.DataCacheListener;

/**
 * Listener ImageLoaderUtil gives a load when its caller passes none. The cache itself shows the
 * image, or the fail image the options name, in the view, so this listener adds nothing to the
 * callbacks of DataCacheListener; it only holds the view the load is for.
 */
public class BaseDataCacheListener extends DataCacheListener {
    private ImageView mImageView;

    public BaseDataCacheListener(ImageView imageView) {
        mImageView = imageView;
    }
}
