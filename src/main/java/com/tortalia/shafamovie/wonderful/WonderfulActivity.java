/*
 * Shows the images of one activity as a sliding carousel. onCreate reports a page visit, reads the
 * "Id" extra and starts an AsyncTask that fetches WonderfulInfo items off the main thread.
 * onPostExecute hands them to WonderfulHolder to build the pages and, when more than one arrives,
 * starts a Handler loop that moves every 6 seconds and wraps to the first item. D-pad left and
 * right, also fired by the on-screen buttons through WonderfulListener, move without wrapping and
 * restart the timer. mCurSelect and mTotalCount are shared by the handler and key code, all on the
 * main thread.
 */
package com.tortalia.shafamovie.wonderful;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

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
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.json.ResponseListener;

import java.util.ArrayList;

/**
 * @ClassName: WonderfulActivity
 * @Description:精彩活动主页面
 */
public class WonderfulActivity extends BaseActivity {

  /**
   * Written by doInBackground on a worker thread and read in onPostExecute, which runs after it
   * completes.
   */
  private ArrayList<WonderfulInfo> mWonderInfos; // 存放专题列表

  private WonderfulAction mAction; // 自动从服务器端取数据的类
  private WonderfulHolder mHolder; // 精彩活动主界面各控件的holder
  private ImageDisplayListener mImageListener; // 图片释放类
  private String mWonderId; // 精彩活动Id
  /**
   * Kept so that onDestroy can cancel it.
   */
  private AsyncTask<Void, Void, Void> mLoadTask;

  private int mCurSelect = 0; // 当前选中哪个
  /**
   * Stays 0 until data arrives, which keeps the handler inert and stops right presses from moving.
   */
  private int mTotalCount = 0; // 有几个专题区
  // 自动轮播的时间
  private static final int AtoAnimatorFrequence = 6000;
  // 自动轮播标记
  private static final int AutoAnimatorFrequenceFLag = 10001;
  private static final String TAG = WonderfulActivity.class.getSimpleName();

  @SuppressLint("HandlerLeak")
  private final Handler myHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // The timer is started only for two or more items, and this check keeps a stray message from
      // sliding a single page.
      if (msg.what == AutoAnimatorFrequenceFLag && mTotalCount > 1) {
        Log.i(TAG, "auto animator.");
        // Removing before re-sending keeps one pending tick, so the loop reschedules itself every
        // 6000 ms.
        myHandler.removeMessages(AutoAnimatorFrequenceFLag);
        myHandler.sendEmptyMessageDelayed(AutoAnimatorFrequenceFLag, AtoAnimatorFrequence);
        int lastIndex = mCurSelect;
        // Wraps from the last item to the first. With 3 items, 2 becomes 0 and refreshPoint(2, 0)
        // takes its lastIndex > curIndex branch, so the wrap slides the way a left press does.
        if (mCurSelect == mTotalCount - 1) {
          mCurSelect = 0;
          mHolder.refreshPoint(lastIndex, mCurSelect);
        } else {
          mCurSelect++;
          mHolder.refreshPoint(lastIndex, mCurSelect);
        }
      }
      super.handleMessage(msg);
    }
  };

  /**
   * @Description:进入精彩活动页面recordPage
   */
  private void commitWonderfulActivityStart() {
    // The response is only logged, and loading does not wait for it.
    RequestManager.startPageRecord(this, String.valueOf(NetConstans.PageType.TYPE_EXPAND),
        String.valueOf(NetConstans.RecordAction.ACTION_EXPAND), null,
        new ResponseListener<RecordResponse>() {
          @Override
          public void onError(VolleyError e) {
            if (e != null) {
              Log.e("startPageRecordExpand", "startPageRecordExpand:" + e.toString());
            }
          }

          @Override
          public void onResponse(RecordResponse recordResponse) {
            if (recordResponse != null) {
              System.out.println("---------精彩活动");
              Log.d(TAG, recordResponse.getSuccess().toString());
            }
          }
        });
  }

  /**
   * @Description:加载精彩活动数据
   */
  private void loadData() {
    mLoadTask = new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        Log.i(TAG, "loadSpecialIssues()...doInBackground." + mWonderId);
        // Blocking fetch; it must stay in doInBackground, off the main thread.
        mWonderInfos = mAction.getWonderfulInfos(mWonderId);
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        Log.i(TAG, "onPostExecute.");
        // On an empty or null result the loading layout stays visible and no timer starts.
        if (mWonderInfos == null || mWonderInfos.size() == 0) {
          return;
        }
        mTotalCount = mWonderInfos.size();
        Log.i(TAG, "total count is " + mTotalCount);
        mHolder.refreshUI(mWonderInfos, mImageListener);
        if (mWonderInfos.size() > 1) {
          // The first automatic move happens 6000 ms after the pages appear.
          myHandler.sendEmptyMessageDelayed(AutoAnimatorFrequenceFLag, AtoAnimatorFrequence);
        }
      };
    };
    mLoadTask.execute();
  }

  // ==============生命周期函数==================
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.i(TAG, "onCreate.");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wonderful);
    // 改变背景图片
    try {
      // Any Throwable while getting or applying the application's background falls back to the
      // fixed drawable.
      findViewById(R.id.bg_ground_layout)
          .setBackground(((MyApplication) getApplication()).getBackgroundImg());
    } catch (Throwable e) {
      e.printStackTrace();
      findViewById(R.id.bg_ground_layout)
          .setBackgroundResource(R.drawable.detail_bg);
    }
    commitWonderfulActivityStart();
    // 获取List专题列表中传递的专题id
    mWonderId = getIntent().getStringExtra("Id");
    // These must exist before loadData, because onPostExecute uses mHolder and mImageListener. The
    // holder looks up views, so it must come after setContentView.
    mImageListener = new ImageDisplayListener();
    mHolder = new WonderfulHolder(this);
    mAction = new WonderfulAction();
    // 加载数据
    loadData();
  }

  @Override
  protected void onDestroy() {
    Log.i(TAG, "onDestroy().");
    // Walks the page ImageViews that refreshUI added to the content layout.
    for (int i = 0; i < mHolder.getWonderContentLayout().getChildCount(); i++) {
      Utils.releaseImageViewResouce((ImageView) mHolder.getWonderContentLayout().getChildAt(i));
    }
    mImageListener.releaseBitmap();
    // Removing the pending tick stops the handler from animating views after destroy.
    myHandler.removeMessages(AutoAnimatorFrequenceFLag);
    // A cancelled AsyncTask does not run onPostExecute, so the holder is not refreshed after
    // destroy.
    mLoadTask.cancel(true);
    mLoadTask = null;
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    Log.i(TAG, "onKeyDown. keyCode = " + keyCode);
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_LEFT: // 向左按
        myHandler.removeMessages(AutoAnimatorFrequenceFLag);
        myHandler.sendEmptyMessageDelayed(AutoAnimatorFrequenceFLag, AtoAnimatorFrequence);
        // Left stops at index 0 and right stops at the last index; only the timer wraps.
        if (mCurSelect != 0) {
          int lastIndex = mCurSelect;
          mCurSelect--;
          mHolder.refreshPoint(lastIndex, mCurSelect);
        }
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT: // 向右按
        myHandler.removeMessages(AutoAnimatorFrequenceFLag);
        myHandler.sendEmptyMessageDelayed(AutoAnimatorFrequenceFLag, AtoAnimatorFrequence);
        if (mCurSelect < mTotalCount - 1) {
          int lastIndex = mCurSelect;
          mCurSelect++;
          mHolder.refreshPoint(lastIndex, mCurSelect);
        }
        break;
      default:
        break;
    }
    // event is null when the call comes from WonderfulListener's buttons.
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
