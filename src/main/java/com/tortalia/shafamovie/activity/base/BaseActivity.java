/*
 * Gives the app's activities a full-screen base that fills a background view from a remote image
 * list, shows styled toasts and pops a network dialog when connectivity drops. onCreate sets the
 * window flags, measures the real screen size used as the image target, and registers a
 * connectivity receiver that onDestroy unregisters. On every resume, showBackground finds the
 * layout_bkground view and, the first time it is found, either requests the image list or reuses
 * the address held in a static field shared by every instance. onResume and onPause also report
 * page start and end to MobclickAgent.
 */
package com.tortalia.shafamovie.activity.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.BkgroundBean;
import com.tortalia.shafamovie.request.response.BkgroundResponse;
import com.tortalia.shafamovie.utils.Utils;
import com.tortalia.shafamovie.utils.img.ImageManager;
import com.request.base.api.json.ResponseListener;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {
    protected Toast mToastTips;
    protected View backgroundView;
    private EtherNetDialog mDialog;
    private boolean isBackgroundLoaded = false;
    private ImageManager mImageLoader;
    /**
     * Static, so shared by every instance: null means the list has not been fetched yet and
     * triggers a request; any other value, including the empty string set on failure, is handed
     * straight to the image loader.
     */
    private static String mBackgroundUrl;
    /**
     * Target size for background decoding, filled in onCreate.
     */
    private int mScreenWidth, mScreenHeight;
    private EtherNetReceiver mBroadCastReceiver = new EtherNetReceiver();
    private ResponseListener<BkgroundResponse> onGetBkgroundListener = new ResponseListener<BkgroundResponse>() {
        @Override
        public void onResponse(BkgroundResponse response) {
            try {
                // Only the first item of the list is used; a null or empty list falls back to the
                // bundled drawable.
                if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                    BkgroundBean bean = response.getItems().get(0);
                    mBackgroundUrl = bean.getAddress();
                    mImageLoader.loadImage(mBackgroundUrl,
                            backgroundView,
                            true,
                            mScreenWidth, mScreenHeight);
                } else {
                    mBackgroundUrl = "";
                    backgroundView.setBackgroundResource(R.drawable.bkground);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mBackgroundUrl = "";
                backgroundView.setBackgroundResource(R.drawable.bkground);
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError(VolleyError error) {
            // Setting an empty string makes later instances skip the request.
            mBackgroundUrl = "";
            backgroundView.setBackgroundResource(R.drawable.bkground);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which subclasses call after
        // super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mImageLoader = ImageManager.getInstance(3, ImageManager.Type.LIFO);
        Point point = new Point();
        try {
            // getRealSize includes system decorations; a zero width or height, or an exception,
            // falls back to 1920x1080.
            getWindowManager().getDefaultDisplay().getRealSize(point);
            mScreenWidth = point.x;
            mScreenHeight = point.y;
            if (mScreenWidth == 0) {
                mScreenWidth = 1920;
            }
            if (mScreenHeight == 0) {
                mScreenHeight = 1080;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mScreenWidth = 1920;
            mScreenHeight = 1080;
        }
        //网络监听
        IntentFilter filter = new IntentFilter();
        // Registered dynamically here, so the receiver is only active until onDestroy unregisters
        // it.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mBroadCastReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but the isBackgroundLoaded flag limits loading to once per
        // instance.
        showBackground();
        try {
            MobclickAgent.onPageStart(getClass().getName()); //记录统计Activity
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPageEnd(getClass().getName());
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 播放时回调，子类按需覆盖
     */
    public void startPlay() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadCastReceiver != null) {
            // Always true because the receiver is created with the instance; pairs with the
            // registerReceiver call in onCreate.
            unregisterReceiver(mBroadCastReceiver);
        }
        if (mToastTips != null) {
            mToastTips.cancel();
        }
        // A dialog still showing when the activity is destroyed would leak its window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showBackground() {
        // Lazy lookup: layouts without layout_bkground leave the view null and nothing is loaded.
        if (backgroundView == null) {
            backgroundView = findViewById(R.id.layout_bkground);
        }
        if (backgroundView != null && !isBackgroundLoaded) {
            // Set before the request so a second resume during a pending request does not send
            // another.
            isBackgroundLoaded = true;
            try {
                if (mBackgroundUrl == null) {
                    RequestManager.getBackgroundImgs(onGetBkgroundListener);
                } else {
                    mImageLoader.loadImage(mBackgroundUrl,
                            backgroundView,
                            true,
                            mScreenWidth, mScreenHeight);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mBackgroundUrl = "";
                backgroundView.setBackgroundResource(R.drawable.bkground);
            }
        }
    }

    /**
     * Cancels any previous toast so only one shows at a time, then replaces the default view with
     * a TextView sized to px40 and places it px80 above the bottom edge.
     */
    public void showToast(String tips, int length) {
        if (mToastTips != null) {
            mToastTips.cancel();
        }
        TextView tipsView = new TextView(this);
        tipsView.setText(tips);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px40));
        mToastTips = Toast.makeText(this, tips, length);
        mToastTips.setGravity(Gravity.BOTTOM, 0, getResources().getDimensionPixelOffset(R.dimen.px80));
        mToastTips.setView(tipsView);
        mToastTips.show();
    }

    public void showToast(String tips) {
        showToast(tips, Toast.LENGTH_SHORT);
    }

    /**
     * When connected, cancels and drops any showing dialog; when disconnected, opens a new one
     * only if none is showing, so repeated broadcasts do not stack dialogs.
     */
    private class EtherNetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.isNetworkConnected(context)) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                    mDialog = null;
                }
            } else if (mDialog == null || !mDialog.isShowing()) {
                mDialog = new EtherNetDialog(BaseActivity.this);
                mDialog.show();
            }
        }
    }

    protected void print(String msg) {
        // Concatenating with "" turns a null message into the text "null".
        Log.i(getClass().getSimpleName(), "" + msg);
    }
}
