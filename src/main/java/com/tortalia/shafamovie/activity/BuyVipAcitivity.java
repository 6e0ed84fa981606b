/*
 * Runs a VIP purchase screen that is driven by focus moves. The meal list from
 * RequestManager.getVipData fills up to four meal panels, and moving focus between those panels
 * and the wx, zfb and gyq buttons picks the meal and the way to pay. For wx and zfb, an order is
 * requested for the chosen meal and its QR image is shown with a 90-second countdown; a new order
 * is fetched when the countdown runs out. For gyq, an order is paid with a code typed on the
 * on-screen keypad. Every order answer overwrites the shared orderId, which getPayResult checks; a
 * status of 1 marks the VIP as active, records the payment and closes the screen.
 */
package com.tortalia.shafamovie.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.networkapi.comfort.RequestManager;
import com.tortalia.shafamovie.networkapi.comfort.response.RecordResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.VipDataBean;
import com.tortalia.shafamovie.networkapi.comfort.response.VipDataResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.VipOrderResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.VipPayResultResponse;
import com.tortalia.shafamovie.networkapi.constants.NetConstans;
import com.tortalia.shafamovie.networkapi.tools.DataGatherTimer;
import com.tortalia.shafamovie.networkapi.tools.ITimeOutListener;
import com.tortalia.shafamovie.server.PayAction;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.request.base.api.json.ResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import seeyo.datacache.DataCacheListener;

/**
 * Serves as the single focus listener for the meal panels and payment buttons, and as the single
 * click listener for the keypad, so onFocusChange and onClick dispatch on the view id.
 */
public class BuyVipAcitivity extends Activity implements View.OnFocusChangeListener, View.OnClickListener {

    private static final int PAY_WX = 1;
    private static final int PAY_ZFB = 2;
    /**
     * Spinner animation taken from the background of payImgWait; it is started and stopped
     * together with that view and with window focus.
     */
    AnimationDrawable anim;
    TextView clean;
    TextView confirm;
    /**
     * Copy of vipId, taken whenever setPayInfo runs and when the meal list arrives.
     */
    private String currentMeal;
    private List<Map<String, String>> data;
    /**
     * Periodic check whose timeout calls getPayResult without toasts; onStop stops it.
     */
    private DataGatherTimer dataGatherTimer;
    ImageView del;
    RadioButton gyq;
    TextView gyqkey;
    LinearLayout harfYear;
    protected VipDataBean harfYearData;
    TextView harfYearDisPrice;
    String harfYearId;
    TextView harfYearPrice;
    /**
     * True when a countdown expiry asks for a new QR code, so the order is placed again for
     * vipIdTemp (the meal of the expired code) rather than the meal now chosen. The wx and zfb
     * focus handlers and resetWechatPay set it back to false.
     */
    private boolean isRefresh;
    LinearLayout lyGyq;
    LinearLayout lyPay;
    LinearLayout month;
    /**
     * Stays null until the meal list arrives, and onFocusChange uses that to ignore earlier focus
     * events. Afterwards it is never null, because a missing meal gets an empty bean.
     */
    protected VipDataBean monthData;
    TextView monthDisPrice;
    String monthId;
    TextView monthPrice;
    TextView n0;
    TextView n1;
    TextView n2;
    TextView n3;
    TextView n4;
    TextView n5;
    TextView n6;
    TextView n7;
    TextView n8;
    TextView n9;
    /**
     * Id of the last order any request answered, whether wx, zfb or gyq. Both the status check and
     * the gyq confirm key use it, so the most recent order replaces earlier ones.
     */
    protected String orderId;
    ImageView payImg;
    ImageView payImgWait;
    TextView payInfo;
    /**
     * 1 while wx is the active payment, 2 while zfb is. The countdowns only write the label or
     * refresh the code when their own type is active.
     */
    private int payType;
    /**
     * Set to true before a status request and back to false when it answers or fails.
     */
    protected boolean requesting;
    protected int result;
    TextView timer;
    TextView userId;
    /**
     * Id of the chosen meal, always copied from monthId, quarterId, harfYearId or yearId. That is
     * why setPayInfo and setBackSelectMeal can find the meal by comparing against those fields.
     */
    private String vipId;
    /**
     * Meal id used for the last QR order. It is kept unchanged on a refresh, so an expired code is
     * renewed for the same meal.
     */
    private String vipIdTemp;
    RadioButton wx;
    /**
     * Created on the first wx order and restarted on later ones, so at most one wx countdown
     * exists.
     */
    protected CountDownTimer wxTimer;
    /**
     * Address of the current wx QR image. It is cleared when a meal gains focus, so the next wx
     * choice orders for the new meal.
     */
    protected String wxUrl;
    LinearLayout year;
    protected VipDataBean yearData;
    TextView yearDisPrice;
    String yearId;
    TextView yearPrice;
    RadioButton zfb;
    protected CountDownTimer zfbTimer;
    protected String zfbUrl;
	LinearLayout quarter;
	protected VipDataBean quarterData;
	TextView quarterDisPrice;
	String quarterId;
	TextView quarterPrice;
    /**
     * Digits typed on the keypad; gyqkey always shows the same text.
     */
    private String gyqKeyString = "";
    /**
     * True from a wx order's answer until its 90-second countdown ends. While it is true and wxUrl
     * is set, setWxPay reshows the image instead of ordering again. isZfbCounting does the same
     * for zfb.
     */
    private boolean isWxCounting = false;
    private boolean isZfbCounting = false;
    /**
     * Number of zfb image loads since setZfbPay last reset it; a failed load is retried only while
     * it is below 4.
     */
    private int count = 0;

    /**
     * Sends a pay-success record for the current movie, if any (none when opened from the home).
     * The reply is only logged, so a failed record never affects the purchase.
     */
    private void commitPayRecord() {
        String movieId = MyApplication.getCurInfo() == null ? null : MyApplication.getCurInfo().getMovieId();
        // Page type and action are sent as decimal strings of the NetConstans values; movieId may
        // be null.
        RequestManager.startPageRecord(this, String.valueOf(NetConstans.PageType.TYPE_VIDEO_DETAIL), String.valueOf(NetConstans.RecordAction.ACTION_PAY_SUCCES), movieId, new ResponseListener<RecordResponse>() {
            public void onError(VolleyError error) {
                if (error != null) {
                    Log.e("startPageRecordPaySS", "startPageRecordPaySS:" + error.toString());
                }
            }

            public void onResponse(RecordResponse response) {
                if (response != null) {
                    Log.d("BuyVipDialog", response.getSuccess().toString());
                }
            }
        });
    }

    /**
     * Asks the server for the state of orderId. Statuses -1 and 0 show a toast only when showToast
     * is true (duration 1 is Toast.LENGTH_LONG). Status 1 activates the VIP, records the payment,
     * refreshes history and closes the screen. A null response or an empty status changes nothing
     * but requesting, which is cleared on every answer and error.
     */
    private void getPayResult(final Boolean showToast) {
        RequestManager.getVipPayResult(this.orderId, new ResponseListener<VipPayResultResponse>() {
            public void onError(VolleyError error) {
                BuyVipAcitivity.this.requesting = false;
            }

            public void onResponse(VipPayResultResponse response) {
                String status = response != null ? response.vprb.getStatus() : null;
                if (!(response == null || status == null || status.isEmpty())) {
                    switch (Integer.parseInt(status)) {
                        case -1:
                            if (showToast.booleanValue()) {
                                Toast.makeText(BuyVipAcitivity.this, R.string.paydatanull, 1).show();
                            }
                            break;
                        case 0:
                            if (showToast.booleanValue()) {
                                Toast.makeText(BuyVipAcitivity.this, R.string.payfail, 1).show();
                            }
                        	break;
                        case 1:
                        	MyApplication.setVipEffective(true);
        	                commitPayRecord();
        		            MyApplication.refreshHistory();
        		            BuyVipAcitivity.this.finish();
                    }
                }
                BuyVipAcitivity.this.requesting = false;
            }
        });
    }

    /**
     * Lets one meal focus skip the wx reload. Focus events on the wx and zfb buttons clear it, and
     * resetWechatPay sets it back after skipping once.
     */
    private boolean needReset2Wechat = true;
    /**
     * Records 1, 2 or 3 for the payment button last focused: wx, zfb or gyq.
     */
    private int currentPayment = 0;

    /**
     * Called when a meal gains focus. If focus came from another meal, it loads a wx code for the
     * new meal and marks wx blue and zfb white. If a payment button has just had focus, the flag
     * is false, so the QR is left alone once and the flag is rearmed. Example: zfb to month skips
     * the reload, then month to quarter loads wx for quarter.
     */
    private void resetWechatPay()
    {
    	if (needReset2Wechat)
    	{
    		Log.e("VIP","needResetWechat: yes");
            this.isRefresh = false;
            setWxPay();
            setPayInfo();
            wx.setTextColor(this.getResources().getColor(R.color.text_blue));
            zfb.setTextColor(this.getResources().getColor(R.color.white));
    	}else
    	{
    		Log.e("VIP","needResetWechat: no");
    		needReset2Wechat = true;
    	}
    }

    /**
     * Orders the chosen meal with type "1" for keypad payment, keeping only orderId for the
     * confirm key. Errors are ignored, leaving the previous orderId in place.
     */
    private void setGyqPay() {
        RequestManager.getVipOrder(this, this.vipId, "1", new ResponseListener<VipOrderResponse>() {
            public void onError(VolleyError error)
            {
            }

            public void onResponse(VipOrderResponse response) {
                if (response != null) {
                    Log.d("requestDebug", response.originalResult.toString());
                    BuyVipAcitivity.this.orderId = response.vob.getOrderid();
                }
            }
        });
    }

    /**
     * Orders a wx QR with type "2", shows the image, and starts or restarts the 90-second
     * countdown.
     */
    private void setWxImgUrl() {
        // On a countdown refresh the meal of the expired code is kept; otherwise the meal now
        // chosen is used.
        if (this.isRefresh) {
            this.vipIdTemp = this.vipIdTemp;
        } else {
            this.vipIdTemp = this.vipId;
        }
        // The spinner is hidden from onLoadingComplete, or when the order request fails.
        showPayWait();
        RequestManager.getVipOrder(this, this.vipIdTemp, "2", new ResponseListener<VipOrderResponse>() {
            public void onError(VolleyError error) {
                BuyVipAcitivity.this.payImgWait.setVisibility(View.GONE);
                BuyVipAcitivity.this.anim.stop();
                Toast.makeText(BuyVipAcitivity.this, "获取二维码失败", Toast.LENGTH_SHORT).show();
            }

            public void onResponse(VipOrderResponse response) {
                if (response != null) {
                    Log.d("result", response.originalResult.toString());
                    // The QR address comes from getAlipayurl here as well. orderId now points at
                    // this order, so status checks follow the newest code.
                    BuyVipAcitivity.this.wxUrl = response.vob.getAlipayurl();
                    BuyVipAcitivity.this.orderId = response.vob.getOrderid();
                    ImageLoaderUtil.displayImage(BuyVipAcitivity.this.wxUrl, BuyVipAcitivity.this.payImg, new DataCacheListener() {
                        public void onLoadingComplete(String imageUri, View view, Object loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            BuyVipAcitivity.this.hidePayWait();
                        }
                    });
                    if (BuyVipAcitivity.this.wxTimer == null) {
                        // 90000 ms with a tick every 1000 ms. A tick at 45300 ms left shows 45
                        // seconds, since the division truncates.
                        BuyVipAcitivity.this.wxTimer = new CountDownTimer(90000L, 1000) {
                            // At expiry the code counts as stale. If wx is still active, a new
                            // order is placed for the same meal; otherwise the next setWxPay
                            // orders again because isWxCounting is false.
                            public void onFinish() {
                                BuyVipAcitivity.this.isWxCounting = false;
                                if (BuyVipAcitivity.this.payType == 1) {
                                    BuyVipAcitivity.this.isRefresh = true;
                                    BuyVipAcitivity.this.setWxPay();
                                }
                            }

                            public void onTick(long millisUntilFinished) {
                                if (BuyVipAcitivity.this.payType == 1) {
                                    BuyVipAcitivity.this.timer.setText("二维码有效倒计时    " + (millisUntilFinished / 1000) + "  秒");
                                }
                            }
                        }.start();
                    } else {
                        // A new order restarts the existing countdown from 90 seconds instead of
                        // creating a second timer.
                        BuyVipAcitivity.this.wxTimer.cancel();
                        BuyVipAcitivity.this.wxTimer.start();
                    }
                    BuyVipAcitivity.this.isWxCounting = true;
                }
            }
        });
    }

    /**
     * Reuses the current wx image while its countdown runs, so returning focus to wx places no new
     * order. A cleared wxUrl (meal change) or an expired code leads to a new order.
     */
    private void setWxPay() {
        if (this.wxUrl == null || !this.isWxCounting) {
            setWxImgUrl();
        } else {
            ImageLoaderUtil.displayImageforPay(this.wxUrl, this.payImg);
        }
    }

    /**
     * Same flow as setWxImgUrl, but for zfb with order type "3", plus retries of failed image
     * loads.
     */
    private void setZfbImgUrl() {
        if (this.isRefresh) {
            this.vipIdTemp = this.vipIdTemp;
        } else {
            this.vipIdTemp = this.vipId;
        }
        showPayWait();
        RequestManager.getVipOrder(this, this.vipIdTemp, "3", new ResponseListener<VipOrderResponse>() {
            public void onError(VolleyError error) {
                BuyVipAcitivity.this.payImgWait.setVisibility(View.GONE);
                BuyVipAcitivity.this.anim.stop();
                Toast.makeText(BuyVipAcitivity.this, "获取二维码失败", Toast.LENGTH_SHORT).show();
            }

            public void onResponse(VipOrderResponse response) {
                if (response != null) {
                    Log.d("result", response.originalResult.toString());
                    BuyVipAcitivity.this.zfbUrl = response.vob.getAlipayurl();
                    BuyVipAcitivity.this.orderId = response.vob.getOrderid();
                    Log.i("result", "visiable:" + BuyVipAcitivity.this.payImg.getVisibility());
                    loadPayImage();
                    if (BuyVipAcitivity.this.zfbTimer == null) {
                        // Same 90-second countdown as wx, but it writes the label and refreshes
                        // only while payType is 2.
                        BuyVipAcitivity.this.zfbTimer = new CountDownTimer(90000L, 1000) {
                            public void onFinish() {
                                BuyVipAcitivity.this.isZfbCounting = false;
                                if (BuyVipAcitivity.this.payType == 2) {
                                    BuyVipAcitivity.this.isRefresh = true;
                                    BuyVipAcitivity.this.setZfbPay();
                                }
                            }

                            public void onTick(long millisUntilFinished) {
                                if (BuyVipAcitivity.this.payType == 2) {
                                    BuyVipAcitivity.this.timer.setText("二维码有效倒计时    " + (millisUntilFinished / 1000) + "  秒");
                                }
                            }
                        }.start();
                    } else {
                        BuyVipAcitivity.this.zfbTimer.cancel();
                        BuyVipAcitivity.this.zfbTimer.start();
                    }
                    BuyVipAcitivity.this.isZfbCounting = true;
                }
            }

            // Each call counts one load attempt. A failed load orders a fresh code while count is
            // below 4: count goes 1, 2, 3, 4 over four failing loads and the fourth failure stops.
            // One setZfbPay therefore gives at most three retries, each a new order that also
            // restarts the countdown.
            private void loadPayImage() {
                BuyVipAcitivity.this.count++;
                ImageLoaderUtil.displayImage(BuyVipAcitivity.this.zfbUrl, BuyVipAcitivity.this.payImg, new DataCacheListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                        Log.i("result", "onLoadingStarted");
                    }

                    public void onCheckingComplete(String imageUri, View view, Object obj) {
                        Log.i("result", "onCheckingComplete");
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        Log.i("result", "onLoadingCancelled");
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.e("result", "onLoadingFailed:" + failReason.toString());
                        Log.i("result", "onLoadingFailed:" + failReason.getCause());
                        if (count < 4) {
                            Log.e("result", "--->try again.....");
                            setZfbImgUrl();
                        }
                    }

                    public void onLoadingComplete(String imageUri, View view, Object loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        Log.i("result", "onLoadingComplete");
                        BuyVipAcitivity.this.hidePayWait();
                    }
                });
            }
        });
    }

    /**
     * Resets the retry budget before possibly ordering, then either reuses the running zfb code or
     * orders a new one, as setWxPay does.
     */
    private void setZfbPay() {
        this.count=0;
        if (this.zfbUrl == null || !this.isZfbCounting) {
            setZfbImgUrl();
        } else {
            ImageLoaderUtil.displayImageforPay(this.zfbUrl, this.payImg);
        }
    }

    /**
     * Shows the QR and countdown label and stops the spinner; this is the reverse of showPayWait.
     */
    public void hidePayWait() {
        this.payImg.setVisibility(View.VISIBLE);
        this.payImgWait.setVisibility(View.GONE);
        this.anim.stop();
        this.timer.setVisibility(View.VISIBLE);
    }

    /**
     * Keys n0 to n9 append one digit to gyqKeyString and show it. del drops the last digit and
     * does nothing when the string is empty; for example, "12" becomes "1". clean empties the
     * string, and confirm pays.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.n1:
                this.gyqkey.setText(this.gyqKeyString = this.gyqKeyString + "1");
                return;
            case R.id.n2:
                this.gyqkey.setText(this.gyqKeyString = this.gyqKeyString + "2");
                return;
            case R.id.n3:
                this.gyqkey.setText(this.gyqKeyString = this.gyqKeyString + "3");
                return;
            case R.id.n4:
                this.gyqkey.setText(this.gyqKeyString = this.gyqKeyString + "4");
                return;
            case R.id.n5:
                this.gyqkey.setText(this.gyqKeyString = this.gyqKeyString + "5");
                return;
            case R.id.n6:
                this.gyqkey.setText(this.gyqKeyString = this.gyqKeyString + "6");
                return;
            case R.id.n7:
                this.gyqkey.setText(this.gyqKeyString = this.gyqKeyString + "7");
                return;
            case R.id.n8:
                this.gyqkey.setText(this.gyqKeyString = this.gyqKeyString + "8");
                return;
            case R.id.n9:
                this.gyqkey.setText(this.gyqKeyString = this.gyqKeyString + "9");
                return;
            case R.id.clean:
                this.gyqKeyString = "";
                this.gyqkey.setText(this.gyqKeyString);
                return;
            case R.id.n0:
                this.gyqkey.setText(this.gyqKeyString = this.gyqKeyString + "0");
                return;
            case R.id.del:
                if (this.gyqKeyString.length() >= 1) {
                    this.gyqKeyString = this.gyqKeyString.substring(0, this.gyqKeyString.length() - 1);
                    this.gyqkey.setText(this.gyqKeyString);
                    return;
                }
                return;
            case R.id.confirm:
                // The pay call runs in doInBackground, off the UI thread; the toast is shown from
                // onPostExecute, on the UI thread.
                AsyncTask<Void, Void, Integer> payTask = new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... voids) {
                        // Pays the last orderId with the typed code. orderId comes from the gyq
                        // order placed when the gyq button gained focus, but a later wx or zfb
                        // order would replace it.
                        int payResult = new PayAction().shafaPay(orderId, gyqkey.getText().toString());
                        return payResult;
                    }

                    @Override
                    protected void onPostExecute(Integer payResult) {
                        // Results other than 1 and 0 show no toast, and the screen stays open
                        // either way.
                        if (payResult == 1) {
                            Toast.makeText(BuyVipAcitivity.this,"成功",Toast.LENGTH_SHORT).show();
                        } else if (payResult == 0) {
                            Toast.makeText(BuyVipAcitivity.this,"失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                payTask.execute();

                return;
            default:
                return;
        }
    }

    /**
     * Binds all views, wires the listeners, prepares the status check and requests the meal list.
     * The first meal and wx are chosen only once that list answers.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_vip_new);
        this.month = (LinearLayout) findViewById(R.id.month);
		this.quarter = (LinearLayout) findViewById(R.id.quarter);
        this.harfYear = (LinearLayout) findViewById(R.id.half_year);
        this.year = (LinearLayout) findViewById(R.id.year);
        this.wx = (RadioButton) findViewById(R.id.wx);
        this.zfb = (RadioButton) findViewById(R.id.zfb);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The wx and zfb labels are resized only on a 1920x1008 screen at 240 dpi and density 1.5.
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension, since that already
        // returns pixels.
        if (dm.densityDpi == 240 && dm.density == 1.5f && dm.widthPixels == 1920 && dm.heightPixels == 1008) {
            this.wx.setTextSize(0, getResources().getDimension(R.dimen.text_size_30sp));
            this.zfb.setTextSize(0, getResources().getDimension(R.dimen.text_size_30sp));
        }
        this.gyq = (RadioButton) findViewById(R.id.gyq);
        this.payInfo = (TextView) findViewById(R.id.pay_info);
        this.payImg = (ImageView) findViewById(R.id.pay_img);
        this.payImgWait = (ImageView) findViewById(R.id.pay_img_wait);
        this.userId = (TextView) findViewById(R.id.user_id);
        this.lyGyq = (LinearLayout) findViewById(R.id.ly_gyq);
        this.lyPay = (LinearLayout) findViewById(R.id.ly_pay);
        this.gyqkey = (TextView) findViewById(R.id.gyq_key);
        this.confirm = (TextView) findViewById(R.id.confirm);
        this.timer = (TextView) findViewById(R.id.timer);
        this.monthPrice = (TextView) findViewById(R.id.month_price);
        this.monthDisPrice = (TextView) findViewById(R.id.month_disprice);
		this.quarterPrice = (TextView) findViewById(R.id.quarter_price);
		this.quarterDisPrice = (TextView) findViewById(R.id.quarter_disprice);
        this.harfYearPrice = (TextView) findViewById(R.id.harf_year_price);
        this.harfYearDisPrice = (TextView) findViewById(R.id.harf_year_disprice);
        this.yearPrice = (TextView) findViewById(R.id.year_price);
        this.yearDisPrice = (TextView) findViewById(R.id.year_disprice);
        this.n0 = (TextView) findViewById(R.id.n0);
        this.n1 = (TextView) findViewById(R.id.n1);
        this.n2 = (TextView) findViewById(R.id.n2);
        this.n3 = (TextView) findViewById(R.id.n3);
        this.n4 = (TextView) findViewById(R.id.n4);
        this.n5 = (TextView) findViewById(R.id.n5);
        this.n6 = (TextView) findViewById(R.id.n6);
        this.n7 = (TextView) findViewById(R.id.n7);
        this.n8 = (TextView) findViewById(R.id.n8);
        this.n9 = (TextView) findViewById(R.id.n9);
        this.clean = (TextView) findViewById(R.id.clean);
        this.del = (ImageView) findViewById(R.id.del);
        this.n0.setOnClickListener(this);
        this.n1.setOnClickListener(this);
        this.n2.setOnClickListener(this);
        this.n3.setOnClickListener(this);
        this.n4.setOnClickListener(this);
        this.n5.setOnClickListener(this);
        this.n6.setOnClickListener(this);
        this.n7.setOnClickListener(this);
        this.n8.setOnClickListener(this);
        this.n9.setOnClickListener(this);
        this.del.setOnClickListener(this);
        this.clean.setOnClickListener(this);
        this.confirm.setOnClickListener(this);
        this.month.setOnFocusChangeListener(this);
        this.quarter.setOnFocusChangeListener(this);
        this.year.setOnFocusChangeListener(this);
        this.harfYear.setOnFocusChangeListener(this);
        this.wx.setOnFocusChangeListener(this);
        this.zfb.setOnFocusChangeListener(this);
        this.gyq.setOnFocusChangeListener(this);
        // The spinner is the background of payImgWait, which must be an AnimationDrawable for this
        // cast to succeed.
        this.anim = (AnimationDrawable) this.payImgWait.getBackground();
        this.data = new ArrayList();
        // Each timeout marks a request in flight and checks the order status without toasts, so
        // the periodic checks stay silent unless the payment succeeds.
        this.dataGatherTimer = new DataGatherTimer("checkPay", 5, 2, new ITimeOutListener() {
            public void onTimeout() {
                BuyVipAcitivity.this.requesting = true;
                BuyVipAcitivity.this.getPayResult(Boolean.valueOf(false));
            }

            public void onCompleted() {
            }
        }, true, 0);
        RequestManager.getVipData(new ResponseListener<VipDataResponse>() {
            public void onError(VolleyError error) {
            }

            public void onResponse(VipDataResponse response) {
                // lvdb is read by position: index 0 is month, 1 quarter, 2 half year and 3 year. A
                // shorter list gives the missing meals empty beans and hides their panels with
                // INVISIBLE, which keeps their space. For example, two entries show only month and
                // quarter.
                if (response.lvdb.size() >= 4) {
                    BuyVipAcitivity.this.yearData = (VipDataBean) response.lvdb.get(3);
                } else {
                    BuyVipAcitivity.this.yearData = new VipDataBean();
                    BuyVipAcitivity.this.year.setVisibility(View.INVISIBLE);
                }
                if (response.lvdb.size() >= 3) {
                    BuyVipAcitivity.this.harfYearData = (VipDataBean) response.lvdb.get(2);
                } else {
                    BuyVipAcitivity.this.harfYearData = new VipDataBean();
                    BuyVipAcitivity.this.harfYear.setVisibility(View.INVISIBLE);
                }
                if (response.lvdb.size() >= 2) {
                    BuyVipAcitivity.this.quarterData = (VipDataBean) response.lvdb.get(1);
                } else {
                    BuyVipAcitivity.this.quarterData = new VipDataBean();
                    BuyVipAcitivity.this.quarter.setVisibility(View.INVISIBLE);
                }
                if (response.lvdb.size() >= 1) {
					BuyVipAcitivity.this.monthData = (VipDataBean) response.lvdb.get(0);
                } else {
					BuyVipAcitivity.this.monthData = new VipDataBean();
                    BuyVipAcitivity.this.month.setVisibility(View.INVISIBLE);
                }
                // Month is the default meal: its id becomes vipId and currentMeal.
                BuyVipAcitivity.this.monthId = BuyVipAcitivity.this.monthData.getId();
                BuyVipAcitivity.this.vipId = BuyVipAcitivity.this.monthId;
                BuyVipAcitivity.this.currentMeal = BuyVipAcitivity.this.vipId;
                BuyVipAcitivity.this.monthPrice.setText(BuyVipAcitivity.this.monthData.getMealName() + "   " + BuyVipAcitivity.this.monthData.getDiscountprice() + "元");
                BuyVipAcitivity.this.monthDisPrice.setText("(原价:" + BuyVipAcitivity.this.monthData.getPrice() + "元)");
                // Flag 16 is Paint.STRIKE_THRU_TEXT_FLAG, which strikes through the original
                // price; setFlags replaces the paint's other flags.
                BuyVipAcitivity.this.monthDisPrice.getPaint().setFlags(16);
				BuyVipAcitivity.this.quarterId = BuyVipAcitivity.this.quarterData.getId();
				BuyVipAcitivity.this.quarterPrice.setText(BuyVipAcitivity.this.quarterData.getMealName() + "   " + BuyVipAcitivity.this.quarterData.getDiscountprice() + "元");
				BuyVipAcitivity.this.quarterDisPrice.setText("(原价:" + BuyVipAcitivity.this.quarterData.getPrice() + "元)");
				BuyVipAcitivity.this.quarterDisPrice.getPaint().setFlags(16);
                BuyVipAcitivity.this.harfYearId = BuyVipAcitivity.this.harfYearData.getId();
                BuyVipAcitivity.this.harfYearPrice.setText(BuyVipAcitivity.this.harfYearData.getMealName() + "   " + BuyVipAcitivity.this.harfYearData.getDiscountprice() + "元");
                BuyVipAcitivity.this.harfYearDisPrice.setText("(原价:" + BuyVipAcitivity.this.harfYearData.getPrice() + "元)");
                BuyVipAcitivity.this.harfYearDisPrice.getPaint().setFlags(16);
                BuyVipAcitivity.this.yearId = BuyVipAcitivity.this.yearData.getId();
                BuyVipAcitivity.this.yearPrice.setText(BuyVipAcitivity.this.yearData.getMealName() + "   " + BuyVipAcitivity.this.yearData.getDiscountprice() + "元");
                BuyVipAcitivity.this.yearDisPrice.setText("(原价:" + BuyVipAcitivity.this.yearData.getPrice() + "元)");
                BuyVipAcitivity.this.yearDisPrice.getPaint().setFlags(16);

                if (BuyVipAcitivity.this.monthData != null) {
                    BuyVipAcitivity.this.payInfo.setText("支付金额: " + BuyVipAcitivity.this.monthData.getPrice() + "元" + "   " + BuyVipAcitivity.this.monthData.getDiscountprice());
                }
                BuyVipAcitivity.this.userId.setText("用户ID:" + MyApplication.userIDFromServer);
                // Clearing both addresses makes setWxPay below order a new code for the month
                // meal.
                BuyVipAcitivity.this.wxUrl = null;
                BuyVipAcitivity.this.zfbUrl = null;
                BuyVipAcitivity.this.vipId = BuyVipAcitivity.this.monthId;
                month.setBackgroundResource(R.drawable.buy_vip_bg1_select);
                quarter.setBackgroundResource(R.drawable.buy_vip_bg1);
                harfYear.setBackgroundResource(R.drawable.buy_vip_bg1);
                year.setBackgroundResource(R.drawable.buy_vip_bg1);
                setMealTextWhite();

                // Starts with wx active and the QR panel shown, matching the focus given to the wx
                // button below.
                BuyVipAcitivity.this.payType = 1;
                lyPay.setVisibility(View.VISIBLE);
                lyGyq.setVisibility(View.GONE);
                setWxPay();
                setPayInfo();
                wx.setTextColor(BuyVipAcitivity.this.getResources().getColor(R.color.white));
                zfb.setTextColor(BuyVipAcitivity.this.getResources().getColor(R.color.white));

                // The wx button takes focus last, so its onFocusChange runs with monthData already
                // set and counts as a real choice.
                wx.setFocusableInTouchMode(true);
                wx.requestFocus();
                wx.requestFocusFromTouch();
            }
        });
    }

    /**
     * Focus drives the selection. A meal gaining focus picks vipId and drops the cached QR
     * addresses; a payment button gaining focus picks the payment and shows its QR or keypad.
     * Losing focus mostly restyles the view, and a payment button that loses focus turns blue so
     * the choice stays visible.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        // A TV gives the first panel the focus before the meals have come: that chooses nothing
        // (it would order for no meal); the meal list's answer makes the first choice.
        if (this.monthData == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.wx:
            	// Cleared on both gaining and losing focus, so the next meal focus does not reload
            	// wx.
            	needReset2Wechat = false;
                if (hasFocus) {
                	this.currentPayment = 1;
                    this.isRefresh = false;
                    this.payType = 1;
                    this.lyPay.setVisibility(View.VISIBLE);
                    this.lyGyq.setVisibility(View.GONE);
                    setWxPay();
                    setPayInfo();
                    wx.setTextColor(this.getResources().getColor(R.color.white));
                    zfb.setTextColor(this.getResources().getColor(R.color.white));
                    // D-pad left from this payment button now leads back to the chosen meal.
                    setBackSelectMeal();

                } else {
                    wx.setTextColor(this.getResources().getColor(R.color.text_blue));
                }
                return;
            case R.id.zfb:
                if (hasFocus) {
                	needReset2Wechat = false;
                	this.currentPayment = 2;
                    this.isRefresh = false;
                    this.payType = 2;
                    this.lyPay.setVisibility(View.VISIBLE);
                    this.lyGyq.setVisibility(View.GONE);
                    setZfbPay();
                    setPayInfo();
                    wx.setTextColor(this.getResources().getColor(R.color.white));
                    zfb.setTextColor(this.getResources().getColor(R.color.white));

                    setBackSelectMeal();

                } else {
                    zfb.setTextColor(this.getResources().getColor(R.color.text_blue));
                    needReset2Wechat = false;
                }
                return;
            case R.id.month:
                if (hasFocus) {
                    // Dropping both cached addresses forces the next wx or zfb choice to order for
                    // this meal, since each order is tied to one meal.
                    this.wxUrl = null;
                    this.zfbUrl = null;
                    this.vipId = this.monthId;
                    month.setBackgroundResource(R.drawable.buy_vip_bg1_select);
                    quarter.setBackgroundResource(R.drawable.buy_vip_bg1);
                    harfYear.setBackgroundResource(R.drawable.buy_vip_bg1);
                    year.setBackgroundResource(R.drawable.buy_vip_bg1);
                    // When focus came from another meal, the QR switches to a wx code for this
                    // meal.
                    resetWechatPay();
                    setMealTextWhite();

                } else {
                	month.setBackgroundResource(R.drawable.buy_vip_bg1);
                }
                return;
			case R.id.quarter:
				if (hasFocus) {
					this.wxUrl = null;
					this.zfbUrl = null;
					this.vipId = this.quarterId;
					month.setBackgroundResource(R.drawable.buy_vip_bg1);
					quarter.setBackgroundResource(R.drawable.buy_vip_bg1_select);
					harfYear.setBackgroundResource(R.drawable.buy_vip_bg1);
					year.setBackgroundResource(R.drawable.buy_vip_bg1);
					resetWechatPay();
					setMealTextWhite();

				} else {
					quarter.setBackgroundResource(R.drawable.buy_vip_bg1);
				}
				return;
            case R.id.half_year:
                if (hasFocus) {
                    this.wxUrl = null;
                    this.zfbUrl = null;
                    this.vipId = this.harfYearId;
                    month.setBackgroundResource(R.drawable.buy_vip_bg1);
                    quarter.setBackgroundResource(R.drawable.buy_vip_bg1);
                    year.setBackgroundResource(R.drawable.buy_vip_bg1);
                    harfYear.setBackgroundResource(R.drawable.buy_vip_bg1_select);
                    resetWechatPay();
                    setMealTextWhite();

                } else {
                    harfYear.setBackgroundResource(R.drawable.buy_vip_bg1);
                }
                return;
            case R.id.year:
                if (hasFocus) {
                    this.wxUrl = null;
                    this.zfbUrl = null;
                    this.vipId = this.yearId;
                    month.setBackgroundResource(R.drawable.buy_vip_bg1);
                    quarter.setBackgroundResource(R.drawable.buy_vip_bg1);
                    harfYear.setBackgroundResource(R.drawable.buy_vip_bg1);
                    year.setBackgroundResource(R.drawable.buy_vip_bg1_select);
                    resetWechatPay();
                    setMealTextWhite();

                } else {
                    year.setBackgroundResource(R.drawable.buy_vip_bg1);
                }
                return;
            case R.id.gyq:
                if (hasFocus) {
                    // Swaps the QR panel for the keypad and orders the chosen meal for keypad
                    // payment.
                    this.currentPayment = 3;
                    this.lyPay.setVisibility(View.GONE);
                    this.lyGyq.setVisibility(View.VISIBLE);
                    setGyqPay();
                    setPayInfo();

                }
                return;
            default:
                return;
        }
    }

    /**
     * Stops the periodic status check while the screen is not visible.
     */
    protected void onStop() {
        if (this.dataGatherTimer != null) {
            this.dataGatherTimer.stop();
        }
        super.onStop();
    }

    /**
     * Cancelling the countdowns keeps their onFinish from placing new orders after the screen is
     * gone.
     */
    protected void onDestroy() {
        if (this.wxTimer != null) {
            this.wxTimer.cancel();
        }
        if (this.zfbTimer != null) {
            this.zfbTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The spinner animates only while the window has focus, and stops when something else takes
     * it.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            this.anim.start();
        } else {
            this.anim.stop();
        }
    }

    /**
     * Makes D-pad left from wx or zfb return to the chosen meal. vipId holds the very field it was
     * copied from, so one comparison matches; with no match, the navigation is left unchanged.
     */
    public void setBackSelectMeal() {
        if (this.vipId == this.monthId) {
            this.wx.setNextFocusLeftId(this.month.getId());
            this.zfb.setNextFocusLeftId(this.month.getId());
        } else if (this.vipId == this.quarterId) {
			this.wx.setNextFocusLeftId(this.quarter.getId());
			this.zfb.setNextFocusLeftId(this.quarter.getId());
		} else if (this.vipId == this.harfYearId) {
            this.wx.setNextFocusLeftId(this.harfYear.getId());
            this.zfb.setNextFocusLeftId(this.harfYear.getId());
        } else if (this.vipId == this.yearId) {
            this.wx.setNextFocusLeftId(this.year.getId());
            this.zfb.setNextFocusLeftId(this.year.getId());
        }
    }

    /**
     * -1 is the ARGB int 0xFFFFFFFF, opaque white. This clears the blue highlight from every meal
     * before one is highlighted again.
     */
    public void setMealTextWhite() {
        this.monthPrice.setTextColor(-1);
        this.monthDisPrice.setTextColor(-1);
		this.quarterPrice.setTextColor(-1);
		this.quarterDisPrice.setTextColor(-1);
        this.harfYearPrice.setTextColor(-1);
        this.harfYearDisPrice.setTextColor(-1);
        this.yearPrice.setTextColor(-1);
        this.yearDisPrice.setTextColor(-1);
    }

    /**
     * Highlights the chosen meal in blue and shows its discount price followed by its name in
     * payInfo. Other meals keep their colour, so setMealTextWhite is what clears an earlier
     * highlight.
     */
    public void setPayInfo() {
        this.currentMeal = this.vipId;
        if (this.vipId == this.monthId) {
            this.monthPrice.setTextColor(this.getResources().getColor(R.color.text_blue));
            this.monthDisPrice.setTextColor(this.getResources().getColor(R.color.text_blue));
            if (this.monthData != null) {
                this.payInfo.setText("支付金额: " + this.monthData.getDiscountprice() + "元" + "   " + this.monthData.getMealName());
            }
		} else if (this.vipId == this.quarterId) {
			this.quarterPrice.setTextColor(this.getResources().getColor(R.color.text_blue));
			this.quarterDisPrice.setTextColor(this.getResources().getColor(R.color.text_blue));
			if (this.quarterData != null) {
				this.payInfo.setText("支付金额: " + this.quarterData.getDiscountprice() + "元" + "   " + this.quarterData.getMealName());
			}
        } else if (this.vipId == this.harfYearId) {
            this.harfYearPrice.setTextColor(this.getResources().getColor(R.color.text_blue));
            this.harfYearDisPrice.setTextColor(this.getResources().getColor(R.color.text_blue));
            if (this.harfYearData != null) {
                this.payInfo.setText("支付金额: " + this.harfYearData.getDiscountprice() + "元" + "   " + this.harfYearData.getMealName());
            }
        } else if (this.vipId == this.yearId) {
            this.yearPrice.setTextColor(this.getResources().getColor(R.color.text_blue));
            this.yearDisPrice.setTextColor(this.getResources().getColor(R.color.text_blue));
            if (this.yearData != null) {
                this.payInfo.setText("支付金额: " + this.yearData.getDiscountprice() + "元" + "   " + this.yearData.getMealName());
            }
        }
    }

    /**
     * Hides the QR and countdown label and runs the spinner while an order or image is loading.
     * INVISIBLE keeps the label's space, so the layout does not shift.
     */
    public void showPayWait() {
        this.payImg.setVisibility(View.GONE);
        this.payImgWait.setVisibility(View.VISIBLE);
        this.anim.start();
        this.timer.setVisibility(View.INVISIBLE);
    }
}
