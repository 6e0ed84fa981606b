/*
 * Drives the activity's paged carousel of WonderfulInfo items. The constructor looks up the pager,
 * page indicator, arrow images and loading layout from the activity, so the activity's content
 * view must already be set. Passing a list to refreshUI hides the loading layout, shows the arrows
 * and attaches a new adapter. From then on the page listener keeps the indicator in step and swaps
 * the arrow drawables: the left arrow is lit for lower positions and the right arrow for higher
 * ones.
 */
package com.tortalia.shafamovie.wonderful;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.server.obj.WonderfulInfo;
import com.tortalia.shafamovie.weight.MyViewPager;
import com.tortalia.shafamovie.activity.main.ui.IndexPageControl;

import java.util.ArrayList;

public class WonderfulPageHolder {
	private static final String TAG = WonderfulPageHolder.class.getSimpleName();

	private final WonderfulPageActivity mContext;

	private MyViewPager mPager;
	protected static final int LeftBtnTag = 10000;
	protected static final int RightBtnTag = 10001;
	private IndexPageControl mPageControl;
	private wonderfulPageadatper mPagerAdapter;

	private ImageView mWonderLeftBtn;

	private ImageView mWonderRightBtn;
	private LinearLayout loadingLayout;

	public WonderfulPageHolder(WonderfulPageActivity context) {
		mContext = context;
		initView();
	}

	/*
	 * set the list of pages and the page indicator
	 */
	private void initList(ArrayList<WonderfulInfo> appList) {
		// The indicator gets one dot per item only for a non-empty list, but the adapter and
		// listener are attached either way.
		if (appList.size() != 0) {
			mPageControl.setPageCount(appList.size());
			mPageControl.setInactiveDrawable(mContext.getResources().getDrawable(R.drawable.wonder_normal));
			mPageControl.setActiveDrawable(mContext.getResources().getDrawable(R.drawable.wonder_focus));
		}
		mPagerAdapter = new wonderfulPageadatper(mContext, appList);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(mChangeListener);
	}

	private void initView() {
		Log.i(TAG, "initView()");
		mWonderLeftBtn = (ImageView) mContext.findViewById(R.id.wonder_l);
		mWonderRightBtn = (ImageView) mContext.findViewById(R.id.wonder_r);
		mPageControl = (IndexPageControl) mContext.findViewById(R.id.sy_swip_pagecontrol);
		mPager = (MyViewPager) mContext.findViewById(R.id.sy_swip_pager);
		this.loadingLayout = (LinearLayout) mContext.findViewById(R.id.loading);
	}

	public void refreshPoint() {

	}

	public void refreshUI(int position) {
		// Moves the pager directly; if the page changes, onPageSelected below updates the
		// indicator and the arrows.
		mPager.setCurrentItem(position);
	}

	public void refreshUI(ArrayList<WonderfulInfo> list) {
		// For an empty list the loading layout stays visible and no adapter is attached.
		loadingLayout.setVisibility(View.VISIBLE);
		if (list.size() >= 1) {
			loadingLayout.setVisibility(View.GONE);
			mWonderLeftBtn.setVisibility(View.VISIBLE);
			mWonderRightBtn.setVisibility(View.VISIBLE);
			// Focus goes to the right arrow, including in touch mode.
			mWonderRightBtn.requestFocus();
			mWonderRightBtn.requestFocusFromTouch();
			initList(list);
		}
	}

	public void setLeft() {
		System.out.println("----------------left");
		// setLeft and setRight only swap background drawables, giving the arrow pair two opposite
		// highlight states.
		mWonderLeftBtn.setBackgroundResource(R.drawable.wonder_l_focus);
		mWonderRightBtn.setBackgroundResource(R.drawable.wonder_r);
	}

	public void setRight() {
		System.out.println("----------------right");
		mWonderLeftBtn.setBackgroundResource(R.drawable.wonder_l);
		mWonderRightBtn.setBackgroundResource(R.drawable.wonder_r_focus);
	}
	/**
	 * page change listener: updates the indicator and highlights the left or right arrow
	 */
	private ViewPager.OnPageChangeListener mChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			mPageControl.setCurrentPage(position);
			// Positions are split at half the indicator's child count, using integer division.
			// With 5 children, 5/2 = 2, so positions 0 and 1 light the left arrow and positions 2
			// onward light the right arrow.
			if (position < mPageControl.getChildCount() / 2) {
				setLeft();
			} else {
				setRight();
			}
		}
	};
}
