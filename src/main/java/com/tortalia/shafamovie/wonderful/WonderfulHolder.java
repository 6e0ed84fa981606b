/*
 * Owns the carousel views in WonderfulActivity's layout. refreshUI fills the content row with one
 * screen-wide ImageView per item. For more than one item it also shows the arrow buttons and one
 * indicator dot per item, with the first dot highlighted, and it always hides the loading layout.
 * refreshPoint receives the old and new index from the activity, swaps the dot highlights, and
 * slides both pages along x in the same direction. The buttons carry integer tags that let
 * WonderfulListener tell them apart.
 */
package com.tortalia.shafamovie.wonderful;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.server.obj.WonderfulInfo;
import com.tortalia.shafamovie.util.ImageDisplayListener;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * @ClassName: WonderfulHolder
 * @Description:精彩活动主界面各控件的holder
 */
public class WonderfulHolder {

  private final WonderfulActivity mContext;
  private final WonderfulListener mListener;
  private Button mWonderLeftBtn; // 精彩活动左按钮
  private Button mWonderRightBtn; // 精彩活动右按钮
  private LinearLayout mWonderPosLayout; // 精彩活动位置指示layout
  private LinearLayout loadingLayout; // 加载中layout
  private LinearLayout wonderContentLayout; // 精彩活动内容layout

  /**
   * Read back as Integer tags by the switch in WonderfulListener, so the two values must stay
   * distinct.
   */
  protected static final int LeftBtnTag = 10000;
  protected static final int RightBtnTag = 10001;

  private static final String TAG = WonderfulHolder.class.getSimpleName();

  public WonderfulHolder(WonderfulActivity context) {
    mContext = context;
    // The listener must exist before initView, which hands both buttons to it.
    mListener = new WonderfulListener(mContext, this);
    initView();
  }

  // 实例化所有控件
  private void initView() {
    Log.i(TAG, "initView()");
    // 精彩活动按钮事件
    mWonderLeftBtn = (Button) mContext.findViewById(R.id.wonder_l);
    mWonderLeftBtn.setTag(LeftBtnTag);
    mWonderRightBtn = (Button) mContext.findViewById(R.id.wonder_r);
    mWonderRightBtn.setTag(RightBtnTag);
    // 精彩活动所有具体内容
    mWonderPosLayout = (LinearLayout) mContext.findViewById(R.id.wonder_position);
    wonderContentLayout = (LinearLayout) mContext.findViewById(R.id.wonder_content);
    loadingLayout = (LinearLayout) mContext.findViewById(R.id.loading);
    mListener.setListener(mWonderLeftBtn);
    mListener.setListener(mWonderRightBtn);
  }

  public LinearLayout getLoadingLayout() {
    return loadingLayout;
  }

  public LinearLayout getWonderContentLayout() {
    return wonderContentLayout;
  }

  /**
   * @Description:刷新精彩活动位置滚动点
   */
  public void refreshPoint(int lastIndex, int curIndex) {
    Log.i(TAG, "refreshPoint. lastSelect = " + lastIndex + ", curSelect = " + curIndex);
    AnimatorSet set = null;
    ValueAnimator move1;
    ValueAnimator move2;
    // Both indices must be within the children added by refreshUI. Dots exist only for two or more
    // items, which matches the activity's checks before it calls here.
    View lastView = wonderContentLayout.getChildAt(lastIndex);
    View curView = wonderContentLayout.getChildAt(curIndex);
    View lastDot = mWonderPosLayout.getChildAt(lastIndex);
    View curDot = mWonderPosLayout.getChildAt(curIndex);
    // 改变红点位置标记
    View lastView2 = lastDot.findViewById(R.id.wonderdotImg);
    lastView2.setBackgroundResource(R.drawable.wonder_normal);
    View curView2 = curDot.findViewById(R.id.wonderdotImg);
    curView2.setBackgroundResource(R.drawable.wonder_focus);
    // Moving to a lower index brings the new page in from the left. With a width of 1920,
    // refreshPoint(2, 1) moves page 1 from x -1920 to 0 and page 2 from 0 to 1920; otherwise the
    // new page enters from the right.
    if (lastIndex > curIndex) { // 向左按键
      move1 = ObjectAnimator.ofFloat(curView, "x", 0 - curView.getWidth(), 0);
      move2 = ObjectAnimator.ofFloat(lastView, "x", 0, lastView.getWidth());
    } else {
      move1 = ObjectAnimator.ofFloat(curView, "x", curView.getWidth(), 0);
      move2 = ObjectAnimator.ofFloat(lastView, "x", 0, 0 - lastView.getWidth());
    }
    // Both animations use the same 500 ms accelerating curve and are played together, so the two
    // pages move in step.
    move1.setDuration(500);
    move1.setInterpolator(new AccelerateInterpolator());
    move2.setDuration(500);
    move2.setInterpolator(new AccelerateInterpolator());
    set = new AnimatorSet();
    set.playTogether(move1, move2);
    set.start();
  }

  /**
   * @Description:初始化精彩活动主页面
   */
  @SuppressLint("InflateParams")
  public void refreshUI(ArrayList<WonderfulInfo> list, ImageDisplayListener listener) {
    int count = list.size();
    Log.i(TAG, "refreshUI. size = " + count);
    // Views are appended to whatever the layout already holds, so this is meant to run once per
    // screen.
    for (int i = 0; i < count; i++) {
      ImageView imageView = new ImageView(mContext);
      // Each page is as wide as the screen, so the pages lie side by side and slide by x.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          mContext.getResources().getDisplayMetrics().widthPixels, LinearLayout.LayoutParams.MATCH_PARENT);
      imageView.setLayoutParams(params);
      // Keeps the whole image visible, aligned to the top-left of the screen-wide page.
      imageView.setScaleType(ImageView.ScaleType.FIT_START);
      ImageLoaderUtil.displayImage(list.get(i).getImageUrl(),
          imageView, listener);
      wonderContentLayout.addView(imageView);
    }
    // With a single item no dots are added and the buttons keep their layout visibility.
    if (count > 1) {
      // 只有一个专题区就不支持轮播
      mWonderLeftBtn.setVisibility(View.VISIBLE);
      mWonderRightBtn.setVisibility(View.VISIBLE);
      // 得到焦点
      mWonderRightBtn.requestFocus();
      mWonderRightBtn.requestFocusFromTouch();
      // One params object is shared by every dot, giving each the same square size.
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(mContext.getResources()
              .getDimensionPixelOffset(R.dimen.wonder_dot_widthandheight),
              mContext.getResources().getDimensionPixelOffset(R.dimen.wonder_dot_widthandheight));
      RelativeLayout dotLayout;
      for (int i = 0; i < count; i++) {
        dotLayout =
            (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.wonder_dot, null);
        dotLayout.setLayoutParams(params);
        mWonderPosLayout.addView(dotLayout);
      }
      // Highlights the first dot to match the activity's starting mCurSelect of 0.
      mWonderPosLayout.getChildAt(0).findViewById(R.id.wonderdotImg)
          .setBackgroundResource(R.drawable.wonder_focus);
    }
    // 移除加载图片
    loadingLayout.setVisibility(View.GONE);
  }
}
