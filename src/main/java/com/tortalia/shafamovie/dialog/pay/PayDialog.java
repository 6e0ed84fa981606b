/*
 * Shows a payment dialog for the current movie, fetching orders through PayAction on background
 * AsyncTasks and drawing them through a PayHolder. Opening the dialog records a pay page visit,
 * fetches the order of type 3 and creates a DataGatherTimer that polls the payment result. Orders
 * of types 3, 2 and 1 are cached in aliPayInfo, weChatPayInfo and shafaPayInfo, and each is
 * fetched again only while it stays empty. A result of 1 records the purchase and starts playback
 * on the hosting BaseActivity, and for automatic checks it also closes the dialog; manual checks
 * show a toast for results 0 and -1.
 */
package com.tortalia.shafamovie.dialog.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.main.MainActivity;
import com.tortalia.shafamovie.networkapi.comfort.RequestManager;
import com.tortalia.shafamovie.networkapi.comfort.response.RecordResponse;
import com.tortalia.shafamovie.networkapi.constants.NetConstans;
import com.tortalia.shafamovie.networkapi.tools.DataGatherTimer;
import com.tortalia.shafamovie.networkapi.tools.ITimeOutListener;
import com.tortalia.shafamovie.server.PayAction;
import com.tortalia.shafamovie.server.obj.OrderInfo;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.json.ResponseListener;

@SuppressWarnings("deprecation")
public class PayDialog extends AlertDialog {

    private static final int invalidTime = 60;

    private static final String TAG = PayDialog.class.getSimpleName();

    private AsyncTask<Integer, Integer, Integer> mLoadPlayResultTask;

    private static final int gap = 2;
    private DataGatherTimer mPayResultChecker;
    /**
     * True from the start of getPayResult until its onPostExecute, so timer ticks skip a check
     * while another is still running.
     */
    private boolean mIsChecking = false;

    private ITimeOutListener mPayResultCheckerListener = new ITimeOutListener() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onTimeout() {
            if (!mIsChecking) {
                getPayResult(false);
            }
        }
    };

    private PayHolder mHolder;

    private PayAction mAction;

    private final BaseActivity mContext;

    /**
     * Each starts as an empty OrderInfo, so the tests in getPayUrl can decide whether a fetch is
     * still needed.
     */
    private OrderInfo aliPayInfo = new OrderInfo();

    private OrderInfo weChatPayInfo = new OrderInfo();

    private OrderInfo shafaPayInfo = new OrderInfo();

    public OrderInfo getAliPayInfo() {
        return aliPayInfo;
    }

    public OrderInfo getShafaPayInfo() {
        return shafaPayInfo;
    }

    public OrderInfo getWeChatPayInfo() {
        return weChatPayInfo;
    }

    /**
     * Only one order fetch runs at a time, because getPayUrl cancels the previous task before
     * starting another.
     */
    private AsyncTask<Void, Void, Void> mLoadPlayInfoTask;

    public PayDialog(Context context) {
        super(context, R.style.Dialog);
        this.mContext = (BaseActivity) context;
    }

    // 键盘返回键的处理逻辑
    @Override
    public void onBackPressed() {
        // Set once onCreate has run, since onCreate calls getPayUrl. cancel(true) interrupts a
        // fetch still in progress, and a cancelled AsyncTask skips onPostExecute, so refreshUI is
        // not called for it.
        mLoadPlayInfoTask.cancel(true);
        this.cancel();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);
        // Records the pay page visit before any order is fetched.
        commitPayDialog();
        // 允许弹出输入法
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The holder must exist before getPayUrl starts, since that task's onPostExecute calls
        // mHolder.refreshUI.
        mHolder = new PayHolder(mContext, this);
        mAction = new PayAction();
        // Starts with order type 3, the one cached in aliPayInfo.
        getPayUrl(3, MainActivity.mCategory);
        Log.i("DEBUG_L", "THIS IS--->MainActivity.mCategory1:" + MainActivity.mCategory);
        // 跟UI有关的初始化（刷新页面）
        mHolder.initView();
        // Created last, because its listener calls getPayResult, which reads the holder's buttons
        // and pay code field.
        mPayResultChecker = new DataGatherTimer("checkPay", 5, gap, mPayResultCheckerListener, true, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("DEBUG_L", "onStart...");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops polling when the dialog leaves the screen.
        if (mPayResultChecker != null) {
            mPayResultChecker.stop();
        }
    }

    private void commitPayDialog() {
        // Logs a pay action record for the current movie; failures are only logged.
        RequestManager.startPageRecord(mContext, String.valueOf(NetConstans.PageType.TYPE_VIDEO_DETAIL), String.valueOf(NetConstans.RecordAction.ACTION_PAY), MyApplication.getCurInfo().getMovieId(), new ResponseListener<RecordResponse>() {
            @Override
            public void onError(VolleyError volleyError) {
                if (volleyError != null) {
                    Log.e("startPageRecordPayD", "startPageRecordPayD:" + volleyError.toString());
                }
            }

            @Override
            public void onResponse(RecordResponse response) {
                if (response != null) {
                    System.out.println("---------pay");
                    Log.d(TAG, response.getSuccess().toString());

                }
            }

        });
    }

    private void commitPayRecord() {
        // Same record call as commitPayDialog but with the pay-success action, sent after a result
        // of 1.
        RequestManager.startPageRecord(mContext, String.valueOf(NetConstans.PageType.TYPE_VIDEO_DETAIL), String.valueOf(NetConstans.RecordAction.ACTION_PAY_SUCCES), MyApplication.getCurInfo().getMovieId(), new ResponseListener<RecordResponse>() {
            @Override
            public void onError(VolleyError volleyError) {
                if (volleyError != null) {
                    Log.e("startPageRecordPaySS", "startPageRecordPaySS:" + volleyError.toString());
                }
            }

            @Override
            public void onResponse(RecordResponse response) {
                if (response != null) {
                    Log.d(TAG, response.getSuccess().toString());

                }
            }

        });
    }

    /**
     * 获取支付结果
     *
     * @param isHand 查询方式，true为手动，false为自动
     */
    public void getPayResult(final boolean isHand) {
        // Set before the task starts, so a timer tick arriving meanwhile does not start a second
        // check.
        mIsChecking = true;
        mLoadPlayResultTask = new AsyncTask<Integer, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                Log.i(TAG, "getPayResult()...doInBackground. MovieId = " + MyApplication.getCurInfo().getMovieId());
                int result = 0;
                // The result source follows the holder's selection. If either button is checked,
                // the query uses the movie id and category; otherwise the typed pay code is sent
                // with the type 1 order id, and an empty code leaves the result at 0.
                if (mHolder.getAlipayBtn().isChecked() || mHolder.getWechatBtn().isChecked()) {
                    //如果使用支付宝或微信支付
                    result = mAction.getPayResult(MyApplication.getCurInfo().getMovieId(), MainActivity.mCategory).getResult();
                } else {
                    //沙发支付
                    if (!Utils.isNull(mHolder.getPayCodeEdt().getText().toString())) {
                        result = mAction.shafaPay(shafaPayInfo.getOrderId(), mHolder.getPayCodeEdt().getText().toString());
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                switch (result) {
                    case 1:
                        commitPayRecord();
                        mContext.startPlay();
                        MyApplication.refreshHistory();
                        // Automatic checks close the dialog on success; a manual check leaves it
                        // open.
                        if (!isHand) {
                            try {
                                PayDialog.this.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 0:
                        // Toasts appear only for manual checks, so timer polling stays silent. Any
                        // other result value does nothing except clear mIsChecking.
                        if (isHand) {
                            Toast.makeText(mContext, R.string.payfail, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case -1:
                        if (isHand) {
                            Toast.makeText(mContext, R.string.paydatanull, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                mIsChecking = false;
            }
        };
        mLoadPlayResultTask.execute();
    }

    /**
     * 获取支付链接
     *
     * @param payType  支付方式
     * @param category 大类型
     */
    public void getPayUrl(final int payType, final int category) {
        Log.e("pay========", "getPayUrl() called!");
        // A fetch that is already running is cancelled and replaced, so only the newest request
        // refreshes the UI.
        if (mLoadPlayInfoTask != null) {
            Log.e("pay========", "mLoadPlayInfoTask != null");
            mLoadPlayInfoTask.cancel(true);
            mLoadPlayInfoTask = null;
        }
        mLoadPlayInfoTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.e("pay========", "mLoadPlayInfoTask doInBackground");
                Log.i("DEBUG_L", "THIS IS--->MainActivity.mCategory2:" + MainActivity.mCategory);
                Log.i(TAG, "getPayUrl()...doInBackground. MovieId = " + MyApplication.getCurInfo().getMovieId() + ", payType = " + payType);
                Log.e("pay========", "" + aliPayInfo.isNull());
                // Each type is fetched only while its cached order is empty. For example, once a
                // first getPayUrl(3, …) has filled aliPayInfo, a second call fetches nothing and
                // only refreshes the UI. Types other than 1, 2 and 3 fetch nothing.
                if (payType == 3 && aliPayInfo.isNull()) {
                    Log.e("pay========", "payType == 3 && aliPayInfo.isNull()");
                    aliPayInfo = mAction.getOrder(MyApplication.getCurInfo().getMovieId(),
                            3, MainActivity.mCategory, MyApplication.getChannelId());
                } else if (payType == 2 && weChatPayInfo.isNull()) {
                    weChatPayInfo = mAction.getOrder(MyApplication.getCurInfo().getMovieId(),
                            2, MainActivity.mCategory, MyApplication.getChannelId());
                } else if (payType == 1 && Utils.isNull(shafaPayInfo.getOrderId())) {
                    shafaPayInfo = mAction.getOrder(MyApplication.getCurInfo().getMovieId(),
                            1, MainActivity.mCategory, MyApplication.getChannelId());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs on the main thread with the payType that started this task.
                mHolder.refreshUI(payType);
            }
        };
        mLoadPlayInfoTask.execute();
    }

}
