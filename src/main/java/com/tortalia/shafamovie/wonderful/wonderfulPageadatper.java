/*
 * Backs a pager with one page per entry of the given list. Each page is a new ImageView,
 * top-aligned by FIT_START, whose picture url is handed to ImageLoaderUtil. The view itself serves
 * as the page's key, so isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package com.tortalia.shafamovie.wonderful;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortalia.shafamovie.server.obj.WonderfulInfo;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;

import java.util.List;

/**
 * One page per activity picture: an ImageView filling the page that loads the picture's url.
 */
public class wonderfulPageadatper extends PagerAdapter {

	private final Context mContext;
	/**
	 * The list is held as given. getCount reads its size on each call, so a change to the list
	 * needs notifyDataSetChanged on this adapter.
	 */
	private final List<WonderfulInfo> mInfos;

	public wonderfulPageadatper(Context context, List<WonderfulInfo> infos) {
		mContext = context;
		mInfos = infos;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_START);
		ImageLoaderUtil.displayImage(mInfos.get(position).getImageUrl(), imageView);
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The pager hands this object back to isViewFromObject and destroyItem.
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
