/*
 * Shows a login QR code and polls the server until the scan is confirmed, then returns the outcome
 * to the caller. onCreate picks one of two layouts from the isNew extra, requests a QR image tied
 * to a fresh temp key, and starts a DataGatherTimer. Each timer tick sends one result query for
 * that key unless one is still pending, tracked by mIsChecking, which the listener clears in
 * onFinish. A reply whose user status is 3 or 4 stores the user info, sets result code 500 with a
 * DATA flag and finishes; a back press also reports the flag.
 */
package com.tortalia.shafamovie.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.activity.main.MainActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.HomeFirstMenuBean;
import com.tortalia.shafamovie.request.response.GetQRResponse;
import com.tortalia.shafamovie.request.response.HomeFirstMenuResponse;
import com.tortalia.shafamovie.utils.DataGatherTimer;
import com.tortalia.shafamovie.utils.ITimeOutListener;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.request.base.api.json.ResponseListener;

import seeyo.datacache.DataCacheListener;
import seeyo.datacache.DataCacheManager;

public class LoginActivity extends BaseActivity {
    private Button mIgnoreBtn;
    private ImageView mLoginImg;
    private TextView mTitleTxt, mTips;
    private boolean isNewUser, isLogin, isRebind;
    private String tempKey;
    private DataGatherTimer mPayResultChecker;
    private static final int gap = 2;
    private View.OnClickListener onIgnoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };
    private DataCacheListener onImageLoadListener = new DataCacheListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Object data) {
            super.onLoadingComplete(imageUri, view, data);
            // Drops the QR image from the memory and disk caches once shown, so a later display of
            // the same address fetches it again.
            DataCacheManager.getInstance().clearMemoryCache(imageUri);
            DataCacheManager.getInstance().clearDiskCache(imageUri);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
        }
    };
    private ResponseListener<HomeFirstMenuResponse> getUserInfoListener = new ResponseListener<HomeFirstMenuResponse>() {
        @Override
        public void onResponse(HomeFirstMenuResponse result) {
            if (result != null) {
                HomeFirstMenuBean userInfo = result.getBean();
                getLoginState(userInfo);
            }
        }

        @Override
        public void onFinish() {
            // Clearing the flag lets the next timer tick send a new query.
            mIsChecking = false;
        }

        @Override
        public void onError(VolleyError error) {

        }
    };
    private ResponseListener<GetQRResponse> getQrCodeListener = new ResponseListener<GetQRResponse>() {
        @Override
        public void onResponse(GetQRResponse result) {
            // A null result or a request error both call showQrCode(null), which shows the
            // fallback image and error tips.
            if (result != null) {
                showQrCode(result.getQrUrl());
            } else {
                showQrCode(null);
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError(VolleyError error) {
            showQrCode(null);
        }
    };
    private boolean mIsChecking = false;
    private ITimeOutListener mPayResultCheckerListener = new ITimeOutListener() {

        @Override
        public void onTimeout() {
            // Skips the tick while a query is pending so requests never overlap.
            if (!mIsChecking) {
                checkLoginResult();
            }
        }

        @Override
        public void onCompleted() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as a new user; isRebind defaults to false.
        isNewUser = getIntent().getBooleanExtra("isNew", true);
        isRebind = getIntent().getBooleanExtra("isRebind", false);
        if (isNewUser) {
            setContentView(R.layout.activity_login_4_new);
        } else {
            setContentView(R.layout.activity_login_4_old);
            // The skip button exists only in the existing-user layout, so mIgnoreBtn stays null
            // for new users.
            mIgnoreBtn = (Button) findViewById(R.id.ignore_login);
            mIgnoreBtn.setOnClickListener(onIgnoreListener);
        }
        mTitleTxt = (TextView) findViewById(R.id.user_title);
        mLoginImg = (ImageView) findViewById(R.id.login_qr_code);
        mTips = (TextView) findViewById(R.id.login_tips_1);
        if (isRebind) {
            mTitleTxt.setText("切换账号");
        }
        // Assigns tempKey before the timer starts, since every poll sends that key.
        getLoginQrCode();
        mPayResultChecker = new DataGatherTimer("checkPay", 5, gap, mPayResultCheckerListener, true, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPayResultChecker != null) {
            // Stops polling once the activity is gone.
            mPayResultChecker.stop();
        }
    }

    protected void showQrCode(final String qrUrl) {
        // View updates are posted to the main thread whichever thread the listener calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // TextUtils.isEmpty treats both null and "" as a failed QR fetch.
                if (TextUtils.isEmpty(qrUrl)) {
                    mLoginImg.setBackgroundResource(R.drawable.default_ver);
                    mTips.setText(R.string.tips_feed_error);
                } else {
                    ImageLoaderUtil.displayImage(qrUrl, mLoginImg, onImageLoadListener);
                    mTips.setText(R.string.scan_to_login);
                }
            }
        });
    }

    private void getLoginQrCode() {
        mTips.setText(R.string.please_wait);
        // The same key ties the QR request to every later result query.
        tempKey = DataManager.getInstance().createTempKey();
        RequestManager.getReBindQR(tempKey, getQrCodeListener);
    }

    protected void getLoginState(HomeFirstMenuBean userInfo) {
        if (userInfo != null) {
            // Only statuses 3 and 4 end the screen; any other status leaves it open and polling
            // continues.
            if (userInfo.getUserStatus() == 3 || userInfo.getUserStatus() == 4) {
                isLogin = true;
                DataManager.getInstance().setUserInfo(userInfo);
                // The result is set before finish so the caller receives it.
                setResult();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Must run before super.onBackPressed finishes the activity; reports false unless a login
        // was already seen.
        setResult();
        super.onBackPressed();
    }

    private void setResult() {
        print("登录结果返回 isLogin" + isLogin);
        Intent re = new Intent();
        if (isLogin) {
            re.putExtra("DATA", isLogin);
        } else {
            re.putExtra("DATA", isLogin);
        }
        // Both branches above put the same flag, so the caller always gets code 500 with DATA
        // equal to isLogin.
        LoginActivity.this.setResult(500, re);
    }

    private void checkLoginResult() {
        // Set before sending so ticks during the request skip it.
        mIsChecking = true;
        RequestManager.getReBindResult(tempKey, getUserInfoListener);
    }

    /**
     * Empty override stops BaseActivity.onResume from loading a background on this screen.
     */
    @Override
    public void showBackground() {

    }
}
