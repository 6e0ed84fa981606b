/*
 * Shows a two-page dialog for buying a membership. The first page lists month, quarter and year
 * offers, whose ids and prices come from RequestManager.getVipData. Picking an offer switches to a
 * second page that shows a payment image for the weixin or zhifubao choice, and each image comes
 * from an order request that also stores the orderId used by later status checks. A
 * DataGatherTimer polls the payment status silently, while the back key runs one check that shows
 * a toast on failure. A status of 1 marks the member as effective, records the purchase, asks the
 * hosting BaseActivity to start playback and closes the dialog.
 */
package com.tortalia.shafamovie.dialog.buyvip;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.networkapi.comfort.RequestManager;
import com.tortalia.shafamovie.networkapi.comfort.response.RecordResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.VipDataResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.VipOrderResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.VipPayResultResponse;
import com.tortalia.shafamovie.networkapi.constants.NetConstans;
import com.tortalia.shafamovie.networkapi.tools.DataGatherTimer;
import com.tortalia.shafamovie.networkapi.tools.ITimeOutListener;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.request.base.api.json.ResponseListener;

/**
 * Acts as its own click listener for the three offer rows and its own focus listener for the two
 * radio buttons, so both callbacks dispatch on the view id.
 */
public class BuyVipDialog extends AlertDialog implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Kept as a BaseActivity because a successful payment calls startPlay on it.
     */
    BaseActivity context;

    public BuyVipDialog(Context context) {
        super(context, R.style.Dialog);
        // The cast throws ClassCastException when the dialog is created from any Context that is
        // not a BaseActivity.
        this.context = (BaseActivity) context;
    }

    LinearLayout vipPage1, vipPage2, vipMonth, vipQuarter, vipYear;

    RadioButton weixin, zhifubao;

    RadioGroup group;

    View redBottom;

    TextView monthPrice, monthDiscountPrice, quarterPrice, quarterDiscountPrice, yearPrice, yearDiscountPrice;

    ImageView payImg;

    /**
     * Filled by the getVipData response. They stay null if that request fails or has not answered
     * yet, and a click then copies null into vipId.
     */
    protected String monthId, quarterId, yearId;

    /**
     * Offer id of the row last clicked; it is sent with each order request.
     */
    private String vipId;

    /**
     * orderId holds the id from whichever order response arrived last, so status checks follow the
     * most recently fetched payment image. wxUrl and zfbUrl cache the image URLs, so moving focus
     * back and forth does not create new orders once they are set.
     */
    protected String orderId, wxUrl, zfbUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.buy_vip);

        vipMonth = (LinearLayout) findViewById(R.id.vip_month);
        vipMonth.setOnClickListener(this);

        vipQuarter = (LinearLayout) findViewById(R.id.vip_quarter);
        vipQuarter.setOnClickListener(this);

        vipYear = (LinearLayout) findViewById(R.id.vip_year);
        vipYear.setOnClickListener(this);

        vipPage1 = (LinearLayout) findViewById(R.id.vip_page1);
        vipPage2 = (LinearLayout) findViewById(R.id.vip_page2);

        weixin = (RadioButton) findViewById(R.id.weixin);
        weixin.setOnFocusChangeListener(this);

        zhifubao = (RadioButton) findViewById(R.id.zhifubao);
        zhifubao.setOnFocusChangeListener(this);

        group = (RadioGroup) findViewById(R.id.group);
        group.setOnFocusChangeListener(this);

        redBottom = findViewById(R.id.red_bottom);

        monthPrice = (TextView) findViewById(R.id.month_price);
        monthDiscountPrice = (TextView) findViewById(R.id.month_discount_price);

        quarterPrice = (TextView) findViewById(R.id.quarter_price);
        quarterDiscountPrice = (TextView) findViewById(R.id.quarter_discount_price);

        yearPrice = (TextView) findViewById(R.id.year_price);
        yearDiscountPrice = (TextView) findViewById(R.id.year_discount_price);

        payImg = (ImageView) findViewById(R.id.pay_img);

        // Each onTimeout runs a silent status check, with no toast for failure or missing data,
        // and onCompleted does nothing; onStop stops the timer.
        dataGatherTimer = new DataGatherTimer("checkPay", 5, 2, new ITimeOutListener() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onTimeout() {
                // Marks a check as in flight; getPayResult clears the flag on both response and
                // error.
                requesting = true;
                getPayResult(false);
            }
        }, true, 0);

        // onError leaves the three ids null and the price texts unchanged.
        RequestManager.getVipData(new ResponseListener<VipDataResponse>() {

            @Override
            public void onError(VolleyError error) {
            }

            public void onResponse(VipDataResponse response) {
                Log.d("result", response.toString());
                // The list is the meals in order, as BuyVipAcitivity reads it: month at 0, quarter
                // at 1, half year at 2 (not offered here) and year at 3. A shorter list throws
                // IndexOutOfBoundsException inside this callback.
                monthId = response.lvdb.get(0).getId();
                monthPrice.setText(response.lvdb.get(0).getPrice());
                monthDiscountPrice.setText(response.lvdb.get(0).getDiscountprice());
                quarterId = response.lvdb.get(1).getId();
                quarterPrice.setText(response.lvdb.get(1).getPrice());
                quarterDiscountPrice.setText(response.lvdb.get(1).getDiscountprice());
                yearId = response.lvdb.get(3).getId();
                yearPrice.setText(response.lvdb.get(3).getPrice());
                yearDiscountPrice.setText(response.lvdb.get(3).getDiscountprice());
            }

        });
    }

    private void setWxImgUrl() {
        // Requests an order of type "2" for the chosen offer. A failed request is ignored and
        // leaves wxUrl null, so the next setWxPay call asks again.
        RequestManager.getVipOrder(getContext(), vipId, "2", new ResponseListener<VipOrderResponse>() {

            public void onError(VolleyError error) {
            }

            public void onResponse(VipOrderResponse response) {
                if (response != null) {
                    Log.d("result", response.originalResult.toString());
                    wxUrl = response.vob.getAlipayurl();
                    orderId = response.vob.getOrderid();
                    ImageLoaderUtil.displayImage(wxUrl, payImg);
                }
            }
        });
    }

    /**
     * 设置二维码图片
     */
    private void setWxPay() {
        // Until a response has set wxUrl, each call sends a new order request; after that the
        // cached URL is shown, even if vipId has changed since.
        if (wxUrl == null) {
            setWxImgUrl();
        } else {
            ImageLoaderUtil.displayImageforPay(wxUrl, payImg);
        }
    }

    private void setZfbImgUrl() {
        // Same as setWxImgUrl but with order type "3", filling zfbUrl. Because both share orderId,
        // switching between the two buttons changes which order the status checks poll.
        RequestManager.getVipOrder(getContext(), vipId, "3", new ResponseListener<VipOrderResponse>() {

            public void onError(VolleyError error) {
            }

            public void onResponse(VipOrderResponse response) {
                if (response != null) {
                    Log.d("result", response.originalResult.toString());
                    zfbUrl = response.vob.getAlipayurl();
                    orderId = response.vob.getOrderid();
                    ImageLoaderUtil.displayImageforPay(zfbUrl, payImg);
                }
            }
        });
    }

    private void setZfbPay() {
        if (zfbUrl == null) {
            setZfbImgUrl();
        } else {
            ImageLoaderUtil.displayImageforPay(zfbUrl, payImg);
        }
    }

    /**
     * Set when a timer tick starts a check and cleared when that check's response or error
     * arrives.
     */
    protected boolean requesting;

    /**
     * 获取支付结果，showToast表示是否当支付失败时显示提示
     */
    private void getPayResult(final Boolean showToast) {
        RequestManager.getVipPayResult(orderId, new ResponseListener<VipPayResultResponse>() {

            public void onError(VolleyError e) {
                requesting = false;
            }

            @Override
            public void onResponse(VipPayResultResponse response) {
                // An empty status skips the switch. A non-numeric status makes Integer.parseInt
                // throw NumberFormatException, and numeric values other than 1, 0 and -1 are
                // ignored.
                String status = response.vprb.getStatus();
                if (response != null && !"".equals(status)) {
                    switch (Integer.parseInt(status)) {
                        case 1:
                            // Status 1 means paid: the member flag, the purchase record, playback
                            // and the history refresh all run before the dialog closes.
                            MyApplication.setVipEffective(true);
                            commitPayRecord();
                            context.startPlay();
                            MyApplication.refreshHistory();
                            // Any exception from cancel is printed and otherwise ignored, so the
                            // success steps above still stand.
                            try {
                                cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 0:
                            // Timer checks pass false, so failure toasts appear only for the
                            // back-key check.
                            if (showToast) {
                                Toast.makeText(getContext(), R.string.payfail, Toast.LENGTH_LONG).show();
                            }
                            break;
                        case -1:
                            if (showToast) {
                                Toast.makeText(getContext(), R.string.paydatanull, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
                requesting = false;
            }
        });
    }

    private DataGatherTimer dataGatherTimer;

    @Override
    public void onClick(View v) {
        // All three cases make the same page switch and differ only in which offer id goes into
        // vipId; each starts with the weixin payment image.
        switch (v.getId()) {
            case R.id.vip_month:
                vipPage1.setVisibility(View.GONE);
                vipPage2.setVisibility(View.VISIBLE);
                group.setVisibility(View.VISIBLE);
                redBottom.setVisibility(View.GONE);
                weixin.requestFocus();
                vipId = monthId;
                setWxPay();
                break;
            case R.id.vip_quarter:
                vipPage1.setVisibility(View.GONE);
                vipPage2.setVisibility(View.VISIBLE);
                group.setVisibility(View.VISIBLE);
                redBottom.setVisibility(View.GONE);
                weixin.requestFocus();
                vipId = quarterId;
                setWxPay();
                break;
            case R.id.vip_year:
                vipPage1.setVisibility(View.GONE);
                vipPage2.setVisibility(View.VISIBLE);
                group.setVisibility(View.VISIBLE);
                redBottom.setVisibility(View.GONE);
                weixin.requestFocus();
                vipId = yearId;
                setWxPay();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The group also registers this listener but has no case here, so its focus changes are
        // ignored. Losing focus does nothing; only gaining it loads an image.
        switch (v.getId()) {
            case R.id.weixin:
                if (hasFocus) {
                    setWxPay();
                }
                break;
            case R.id.zhifubao:
                if (hasFocus) {
                    setZfbPay();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts a check that toasts on failure, then lets the default handling close the
        // dialog, so the check's result may arrive after the dialog has closed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getPayResult(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void commitPayRecord() {
        // Reports a pay-success record for the current movie's id; the outcome is only logged.
        RequestManager.startPageRecord(getContext(), String.valueOf(NetConstans.PageType.TYPE_VIDEO_DETAIL), String.valueOf(NetConstans.RecordAction.ACTION_PAY_SUCCES), MyApplication.getCurInfo().getMovieId(), new ResponseListener<RecordResponse>() {
            @Override
            public void onError(VolleyError volleyError) {
                if (volleyError != null) {
                    Log.e("startPageRecordPaySS", "startPageRecordPaySS:" + volleyError.toString());
                }
            }

            @Override
            public void onResponse(RecordResponse response) {
                if (response != null) {
                    Log.d("BuyVipDialog", response.getSuccess().toString());
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Stops polling so that no status checks continue after the dialog leaves the screen.
        if (dataGatherTimer != null) dataGatherTimer.stop();
        super.onStop();
    }
}
