/*
 * A sliding image page like WonderfulActivity, driven by WonderfulPageHolder, but loading waits
 * for the page-record request. commitWonderfulActivityStart calls loadData from both onError and
 * onResponse. The timer increments count, wraps it, and calls mHolder.refreshUI(count). D-pad keys
 * restart the 6-second timer and delegate to the holder's setLeft and setRight. mDestroyed stops a
 * late record callback from starting a load after destroy.
 */
package com.tortalia.shafamovie.wonderful;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.networkapi.comfort.RequestManager;
import com.tortalia.shafamovie.networkapi.comfort.response.RecordResponse;
import com.tortalia.shafamovie.networkapi.constants.NetConstans;
import com.tortalia.shafamovie.server.WonderfulAction;
import com.tortalia.shafamovie.server.obj.WonderfulInfo;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.util.ImageDisplayListener;
import com.request.base.api.json.ResponseListener;

import java.util.ArrayList;

/**
 * @ClassName: WonderfulPageActivity
 * @Description:精彩图片内容主页面
 */
public class WonderfulPageActivity extends BaseActivity {

  private ArrayList<WonderfulInfo> mWonderInfos; // 存放精彩专题内容
  /**
   * Only the handler changes it in this class; key presses move through the holder instead.
   */
  private int count = 0; // 记录当前播放到第几个图片

  // 大部分方法和WonderfulActivity一样
  private WonderfulPageHolder mHolder;
  private ImageDisplayListener mImageListener;
  private String mWonderId;
  private AsyncTask<Void, Void, Void> mLoadTask;
  /**
   * Set in onDestroy and checked by loadData, because the record callback can arrive after the
   * activity is gone.
   */
  private boolean mDestroyed = false;
  private WonderfulAction mAction;
  private static final String TAG = WonderfulPageActivity.class.getSimpleName();

  // 自动轮播的时间
  private static final int AtoAnimatorFrequence = 6000;
  // 自动轮播标记
  private static final int AutoAnimatorFrequenceFLag = 10001;

  @SuppressLint("HandlerLeak")
  private final Handler myHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Ignores ticks until data has loaded, though the timer is only started for two or more
      // items.
      if (msg.what == AutoAnimatorFrequenceFLag && mWonderInfos != null
          && mWonderInfos.size() != 0) {
        Log.i(TAG, "auto animator.");
        myHandler.removeMessages(AutoAnimatorFrequenceFLag);
        myHandler.sendEmptyMessageDelayed(AutoAnimatorFrequenceFLag, AtoAnimatorFrequence);
        count++;
        // Wraps past the end. With 3 items, count goes 2 to 3, and the check resets it to 0.
        if (count > mWonderInfos.size() - 1) {
          count = 0;
        }
        mHolder.refreshUI(count);
      }
    }
  };

  /**
   * @Description:进入精彩活动页面recordPage
   */
  private void commitWonderfulActivityStart() {
    RequestManager.startPageRecord(this, String.valueOf(NetConstans.PageType.TYPE_EXPAND),
        String.valueOf(NetConstans.RecordAction.ACTION_EXPAND), null,
        new ResponseListener<RecordResponse>() {
          @Override
          public void onError(VolleyError e) {
            if (e != null) {
              Log.e("startPageRecordExpand", "startPageRecordExpand:" + e.toString());
            }
            // Loading starts on either outcome, so a failed report does not keep the content from
            // showing.
            loadData();
          }

          @Override
          public void onResponse(RecordResponse recordResponse) {
            if (recordResponse != null) {
              System.out.println("---------精彩活动");
              Log.d(TAG, recordResponse.getSuccess().toString());
            }
            loadData();
          }
        });
  }

  private void loadData() {
    if (mDestroyed) {
      return;
    }
    mLoadTask = new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        Log.i(TAG, "loadSpecialIssues()...doInBackground." + mWonderId);
        mWonderInfos = mAction.getWonderfulInfos(mWonderId);
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        Log.i(TAG, "onPostExecute.");
        if (mWonderInfos == null || mWonderInfos.size() == 0) {
          return;
        }
        // Builds the pages from the list; the int overload used by the handler then switches among
        // them.
        mHolder.refreshUI(mWonderInfos);
        if (mWonderInfos.size() > 1) {
          myHandler.sendEmptyMessageDelayed(AutoAnimatorFrequenceFLag, AtoAnimatorFrequence);
        }
      };
    };
    mLoadTask.execute();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.i(TAG, "onCreate.");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wonderfulpage);
    // 改变背景图片
    try {
      findViewById(R.id.wonderful_background)
          .setBackground(((MyApplication) getApplication()).getBackgroundImg());
    } catch (Throwable e) {
      e.printStackTrace();
      findViewById(R.id.wonderful_background)
          .setBackgroundResource(R.drawable.detail_bg);
    }
    mImageListener = new ImageDisplayListener();
    mWonderId = getIntent().getStringExtra("Id");
    mHolder = new WonderfulPageHolder(this);
    mAction = new WonderfulAction();
    // Called last, so that mHolder, mAction and mWonderId are set before the callback reaches
    // loadData.
    commitWonderfulActivityStart();
  }

  @Override
  protected void onDestroy() {
    Log.i(TAG, "onDestroy().");
    // Set first, so a record callback arriving later finds it true and skips loading.
    mDestroyed = true;
    myHandler.removeMessages(AutoAnimatorFrequenceFLag);
    // 数据在页面记录请求返回后才开始加载
    if (mLoadTask != null) {
      mLoadTask.cancel(true);
    }
    mLoadTask = null;
    // Frees the bitmaps collected by the image listener; unlike WonderfulActivity, no page
    // ImageViews are released here.
    mImageListener.releaseBitmap();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    Log.i(TAG, "onKeyDown. keyCode = " + keyCode);
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_LEFT: // 向左按
        myHandler.removeMessages(AutoAnimatorFrequenceFLag);
        myHandler.sendEmptyMessageDelayed(AutoAnimatorFrequenceFLag, AtoAnimatorFrequence);
        // No bounds check here; the holder decides how far left or right can go.
        mHolder.setLeft();
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT: // 向右按
        myHandler.removeMessages(AutoAnimatorFrequenceFLag);
        myHandler.sendEmptyMessageDelayed(AutoAnimatorFrequenceFLag, AtoAnimatorFrequence);
        mHolder.setRight();
        break;
      default:
        break;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause() {
    Log.i(TAG, "onPause().");
    super.onPause();
  }

  @Override
  public void onResume() {
    Log.i(TAG, "onResume().");
    super.onResume();
  }

  @Override
  protected void onStop() {
    Log.i(TAG, "onStop().");
    super.onStop();
  }
}
