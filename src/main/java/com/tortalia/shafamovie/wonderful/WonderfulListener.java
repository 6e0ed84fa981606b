/*
 * Turns clicks on the holder's two arrow buttons into D-pad left and right calls on the activity's
 * onKeyDown. Clicks and remote keys therefore share one path, including the timer restart. The
 * holder argument is not stored.
 */
package com.tortalia.shafamovie.wonderful;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

/**
 * @ClassName: WonderfulListener
 * @Description:精彩活动事件监听类
 */
public class WonderfulListener {

  private WonderfulActivity mContext;
  private static final String TAG = WonderfulListener.class.getSimpleName();

  public WonderfulListener(WonderfulActivity activity, WonderfulHolder holder) {
    mContext = activity;
  }

  // Button事件
  View.OnClickListener onClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      // Unboxes the Integer tag set in WonderfulHolder.initView; a view without such a tag would
      // fail here.
      int btnTag = (Integer) view.getTag();
      Log.i(TAG, "onClick. view tag : " + btnTag);
      switch (btnTag) {
        case WonderfulHolder.LeftBtnTag: // 左按钮
          // Passes a null KeyEvent, because only the key code matters to the activity's handling.
          mContext.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
          break;
        case WonderfulHolder.RightBtnTag: // 右按钮
          mContext.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
          break;
        default:
          break;
      }
    }
  };

  public void setListener(View v) {
    v.setOnClickListener(onClickListener);
  }
}
