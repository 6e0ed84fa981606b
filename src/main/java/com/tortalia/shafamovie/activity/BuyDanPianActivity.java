/*
 * Runs a purchase screen for one program: the user pays by WeChat or Alipay QR code, or by typing
 * a coupon code on an on-screen keypad, and the player opens once payment is confirmed. When focus
 * changes on one of the three option views, getPayUrl runs. It fetches and caches an order for
 * that payment type in the background, then hands off to refreshUI, which shows the price, loads
 * the QR image and starts a 90-second countdown. If a countdown expires while its option still has
 * focus, the cached order is dropped and a new one is fetched. Payment status comes from
 * getPayResult, called by the periodic checker and by the keypad's confirm key.
 */
package com.tortalia.shafamovie.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.tortalia.shafamovie.player.PlayerActivity;
import com.tortalia.shafamovie.server.HomeDataAction;
import com.tortalia.shafamovie.server.PayAction;
import com.tortalia.shafamovie.server.obj.OrderInfo;
import com.tortalia.shafamovie.server.obj.PgmDetailInfo;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.json.ResponseListener;

import java.util.Formatter;
import java.util.Locale;

import seeyo.datacache.DataCacheListener;

public class BuyDanPianActivity extends BaseActivity{

	private static final int gap = 2;

	private String TAG = BuyDanPianActivity.class.getSimpleName();
	private PgmDetailInfo mPgmDetailInfo;

	private ZFBCountDown zhbCountDown;
	private WxCountDown wxCountDown;

	private PayAction mAction;
	/**
	 * Cached orders, one per payment type. An OrderInfo whose isNull() is true counts as no order
	 * yet, and getPayUrl requests one only in that state. Assigning a fresh OrderInfo therefore
	 * forces a new order on the next load.
	 */
	private OrderInfo aliPayInfo = new OrderInfo();// 支付宝支付信息
	private OrderInfo weChatPayInfo = new OrderInfo();// 微信支付信息
	private OrderInfo shafaPayInfo = new OrderInfo();// 冠盈券支付信息
	/**
	 * Refers to whichever WeChat or Alipay order was last loaded, and refreshUI takes its price
	 * before the program detail price. The coupon path does not change it, so it keeps the
	 * previous QR order's value.
	 */
	private OrderInfo pricePayInfo = new OrderInfo();//支付金额

	/**
	 * Set by a countdown's onFinish after it drops the expired order. refreshUI then replaces that
	 * countdown with a new one and clears the flag; without it, a running timer is left alone.
	 */
	private boolean zfbisGetCoding = false;
	private boolean wxisGetCoding = false;
	/**
	 * Decides which countdown may write to djstime. The focus listener updates it after starting
	 * getPayUrl.
	 */
	private int mPayType = 2;// 支付类型,1=冠盈券;2=微信支付;3=支付宝支付; 默认微信支付。

	private TextView name;
	private TextView price;
	private TextView weixin;
	private TextView zhifubao;
	private TextView guanyingquan;
	private TextView yonghuid;
	private TextView djstime;// 倒计时时间
	private ImageView erweima;// 二维码
	private LinearLayout ly_gyq;// 冠盈券支付的横向布局
	private LinearLayout daojishi;
	private LinearLayout lerweima;// 二维码位置的布局
	private ImageView wait;
	private AnimationDrawable anim;// 支付等待动画
	private TextView n1;
	private TextView n2;
	private TextView n3;
	private TextView n4;
	private TextView n5;
	private TextView n6;
	private TextView n7;
	private TextView n8;
	private TextView n9;
	private TextView n0;
	private ImageView del;
	private TextView clean;
	private TextView confirm;
	private TextView gyq_key;// 键盘输入的文本框
	/**
	 * 支付查询线程
	 */
	private DataGatherTimer mPayResultChecker;
	/**
	 * True from the start of getPayResult until its onPostExecute ends, so periodic polls do not
	 * overlap. The manual confirm path calls getPayResult without checking it.
	 */
	private boolean mIsChecking = false;
	private Toast mTips;
	private ITimeOutListener mPayResultCheckerListener = new ITimeOutListener() {

		@Override
		public void onTimeout() {
			// A timeout only starts a silent query (isHand false), so the user sees no failure
			// toasts from polling.
			if (!mIsChecking) {
				getPayResult(false);

			}
		}

		@Override
		public void onCompleted() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpay);
		mAction = new PayAction();
		
		initView();
		initdata();

		// Built after the views and data exist, because each timeout reads the option views and
		// the keypad text through getPayResult. onDestroy stops it.
		mPayResultChecker = new DataGatherTimer("checkPay", 5, 2, mPayResultCheckerListener, true, 0);		
	
	
	}

	private void initView() {
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		weixin = (TextView) findViewById(R.id.weixin);
		zhifubao = (TextView) findViewById(R.id.zhifubao);
		guanyingquan = (TextView) findViewById(R.id.guanyingquan);
		yonghuid = (TextView) findViewById(R.id.yonghuid);
		djstime = (TextView) findViewById(R.id.djstime);
		erweima = (ImageView) findViewById(R.id.erweima);
		ly_gyq = (LinearLayout) findViewById(R.id.ly_gyq);
		daojishi = (LinearLayout) findViewById(R.id.daojishi);
		lerweima = (LinearLayout) findViewById(R.id.lerweima);
		wait = (ImageView) findViewById(R.id.pay_img_wait);
		anim = (AnimationDrawable) wait.getBackground();// 支付等待动画
		n1 = (TextView) findViewById(R.id.n1);
		n2 = (TextView) findViewById(R.id.n2);
		n3 = (TextView) findViewById(R.id.n3);
		n4 = (TextView) findViewById(R.id.n4);
		n5 = (TextView) findViewById(R.id.n5);
		n6 = (TextView) findViewById(R.id.n6);
		n7 = (TextView) findViewById(R.id.n7);
		n8 = (TextView) findViewById(R.id.n8);
		n9 = (TextView) findViewById(R.id.n9);
		n0 = (TextView) findViewById(R.id.n0);
		del = (ImageView) findViewById(R.id.del);
		clean = (TextView) findViewById(R.id.clean);
		confirm = (TextView) findViewById(R.id.confirm);
		gyq_key = (TextView) findViewById(R.id.gyq_key);
		
		
		n1.setOnClickListener(onClickListener);
		n2.setOnClickListener(onClickListener);
		n3.setOnClickListener(onClickListener);
		n4.setOnClickListener(onClickListener);
		n5.setOnClickListener(onClickListener);
		n6.setOnClickListener(onClickListener);
		n7.setOnClickListener(onClickListener);
		n8.setOnClickListener(onClickListener);
		n9.setOnClickListener(onClickListener);
		n0.setOnClickListener(onClickListener);
		del.setOnClickListener(onClickListener);
		clean.setOnClickListener(onClickListener);
		confirm.setOnClickListener(onClickListener);
		
		weixin.setOnFocusChangeListener(onFocusChangeListener);
		zhifubao.setOnFocusChangeListener(onFocusChangeListener);
		guanyingquan.setOnFocusChangeListener(onFocusChangeListener);

	}

	private void initdata() {
		// The cached current program supplies the name right away. getNewPrice then replaces
		// mPgmDetailInfo with a fresh server copy, and the placeholder price text stays until that
		// copy arrives non-null.
		mPgmDetailInfo = MyApplication.getCurInfo();
		name.setText(mPgmDetailInfo.getPgmDetailName());;
		price.setText("价格获取中,请稍候.");
		yonghuid.setText(String.format(getString(R.string.pgm_pay_uerid), MyApplication.userIDFromServer));	
		getNewPrice(mPgmDetailInfo.getMovieId());
	}
	
	/**
	 * Sends a pay-success record for the current movie under the video detail page type. Errors
	 * are only logged, so a failed record does not stop the move to playback.
	 */
	private void commitPayRecord(){
		RequestManager.startPageRecord(
				this,
				String.valueOf(NetConstans.PageType.TYPE_VIDEO_DETAIL),
				String.valueOf(NetConstans.RecordAction.ACTION_PAY_SUCCES),
				MyApplication.getCurInfo().getMovieId(), //调用点播详情api后获得的pgmId
				new ResponseListener<RecordResponse>() {

					@Override
					public void onError(VolleyError e) {
						if (e != null) {
							Log.e("startPageRecordPaySS", "startPageRecordPaySS:" + e.toString());
						}
					}

					@Override
					public void onResponse(RecordResponse response) {
						if (response != null) {
							Log.d("-----------单片购买", response.getSuccess().toString());
						}
					}

				});
	}
	
	private AsyncTask<Integer, Integer, Integer> mLoadPlayResultTask;

	/**
	 * 获取最新价格
	 */
	private void getNewPrice(final String id) {
		// The detail is loaded off the main thread. The result is written to mPgmDetailInfo even
		// when it is null, but the price label changes only for a non-null result.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				HomeDataAction action = new HomeDataAction();
				mPgmDetailInfo = action.getPgmDetail(id);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (mPgmDetailInfo != null) {
					if (price != null) {
						price.setText("支付金额：  "+ mPgmDetailInfo.getPrice() + "元/48小时");
						Log.e(TAG, "refreshNewPrice:"+mPgmDetailInfo.getPrice());
					}
				}
			}

		}.execute();
	}

	/**
	 * 查询支付结果，发起查询请求并反馈结果
	 */
	public void getPayResult(final boolean isHand) {
		// Set before the task is built so that a timeout arriving while the request runs is
		// skipped.
		mIsChecking = true;
		mLoadPlayResultTask = new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				int result = 0;
				Log.i("----------単片购买", "getPayResult()...doInBackground. MovieId = " + MyApplication.getCurInfo().getMovieId());
				// The query depends on which option has focus. With WeChat or Alipay focused, the
				// server is asked for the movie's payment result. Otherwise, if the coupon
				// option's text is non-empty, the typed code is redeemed against the cached coupon
				// order. If neither case applies, the result stays 0.
				if (weixin.isFocused() || zhifubao.isFocused()) {
					result = mAction.getPayResult(MyApplication.getCurInfo().getMovieId(), MainActivity.mCategory).getResult();
				} else if (!Utils.isNull(guanyingquan.getText().toString())) {
					result = mAction.shafaPay(shafaPayInfo.getOrderId(), gyq_key.getText().toString());
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Result codes: -1 and 0 show a toast only for manual checks. 1 records the
				// purchase, refreshes history, opens PlayerActivity with tag -1 and closes this
				// screen. Any other value does nothing.
				switch (result) {
				case -1:
					if (isHand) {
						mTips = Toast.makeText(BuyDanPianActivity.this, R.string.paydatanull, Toast.LENGTH_SHORT);
						mTips.show();
					}
					break;
				case 0:
					if(isHand){
						mTips = Toast.makeText(BuyDanPianActivity.this, R.string.payfail, Toast.LENGTH_SHORT);
						mTips.show();
					}
					break;
				case 1:
					
					commitPayRecord();
					startPlay();
					MyApplication.refreshHistory();
					int tag = -1;
					Intent in = new Intent(BuyDanPianActivity.this, PlayerActivity.class);
					in.putExtra("tag",tag);
					BuyDanPianActivity.this.startActivity(in);
					finish();
					break;
				default:
					break;
				}
				// Cleared last so the checker can poll again on its next timeout.
				mIsChecking = false;
			}
		};
		mLoadPlayResultTask.execute();
	}

	private AsyncTask<Void, Void, Void> mLoadPlayInfoTask;

	/**
	 * Any fetch still running is cancelled first. A cancelled AsyncTask skips onPostExecute, so
	 * refreshUI runs only for the most recent payment type requested.
	 */
	public void getPayUrl(final int payType) {
		Log.e("pay========", "getPayUrl() called!");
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
				Log.i("-------", "getPayUrl()...doInBackground. MovieId = " + MyApplication.getCurInfo().getMovieId() + ", payType = " + payType);
				Log.e("pay========", aliPayInfo.isNull() + "");
				System.out.println("-----------movi"+MyApplication.getCurInfo().getMovieId());
				HomeDataAction action = new HomeDataAction();
				// An order is requested only while the cached one for that type is empty, so
				// switching focus back and forth reuses orders. Each new request also reloads the
				// program detail for the price fallback. Types 3 and 2 then publish their order
				// through pricePayInfo, while type 1 keeps its order only in shafaPayInfo.
				if (payType == 3) {
					if (aliPayInfo.isNull()) {
						Log.e("pay========", "payType == 3 && aliPayInfo.isNull()");
						aliPayInfo = mAction.getOrder(MyApplication.getCurInfo().getMovieId(), 3, MainActivity.mCategory, MyApplication.getChannelId());
						mPgmDetailInfo = action.getPgmDetail(MyApplication.getCurInfo().getMovieId());
						Log.d(TAG,"gt prc 1");
					}
					pricePayInfo = aliPayInfo;
				} else if (payType == 2) {
					if (weChatPayInfo.isNull()) {
						weChatPayInfo = mAction.getOrder(MyApplication.getCurInfo().getMovieId(), 2, MainActivity.mCategory, MyApplication.getChannelId());
						mPgmDetailInfo = action.getPgmDetail(MyApplication.getCurInfo().getMovieId());
						Log.d(TAG,"gt prc 2");
					}
					pricePayInfo = weChatPayInfo;
				} else if (payType == 1) {
					if (Utils.isNull(shafaPayInfo.getOrderId())) {
						shafaPayInfo = mAction.getOrder(MyApplication.getCurInfo().getMovieId(), 1, MainActivity.mCategory, MyApplication.getChannelId());
						mPgmDetailInfo = action.getPgmDetail(MyApplication.getCurInfo().getMovieId());
						Log.d(TAG,"gt prc 3");
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				refreshUI(payType);
			}
		};
		mLoadPlayInfoTask.execute();
	}

	/**
	 * 倒计时时间格式化
	 * 
	 * @param timeMs 毫秒
	 */
	public String getTime(long timeMs) {
		// Truncates to whole seconds and pads to at least two digits. For example, 89,500 ms gives
		// "89" and 5,000 ms gives "05". The countdowns start at 90 s, so the value is shown as
		// plain seconds.
		final long TOTAL_SECONDS = timeMs / 1000;
		final StringBuilder mFormatBuilder = new StringBuilder();
		final Formatter mFormatter = new Formatter(mFormatBuilder,
				Locale.getDefault());
		mFormatBuilder.setLength(0);
		long seconds = TOTAL_SECONDS;
		return mFormatter.format("%02d", seconds).toString();
	}

	public void refreshUI(final int payType) {
		Log.i("-------------", "refreshUI(). id = " + payType);
		// Price order: the loaded order's price when it has one, otherwise the program detail
		// price. With no order at all, the detail price is used if the detail exists.
		if(!pricePayInfo.isNull()){
			if(pricePayInfo.getPrice()!=null){
				price.setText("支付金额：  "+ pricePayInfo.getPrice() + "元/48小时");
			}else if(mPgmDetailInfo != null){
				price.setText("支付金额：  "+ mPgmDetailInfo.getPrice() + "元/48小时");
			}
		}else if(mPgmDetailInfo != null){
			price.setText("支付金额：  "+ mPgmDetailInfo.getPrice() + "元/48小时");
		}
		if (payType == 3 && aliPayInfo != null && !aliPayInfo.isNull()) {
			// The wait animation is hidden only when the QR image finishes loading.
			ImageLoaderUtil.displayImage(aliPayInfo.getPayUrl(), erweima,
					new DataCacheListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Object data) {
							super.onLoadingComplete(imageUri, view, data);
							hidePayWait();
						}
					});
			Log.d("Click_img", aliPayInfo.getPayUrl());
			// The first successful load creates a 90-second timer that ticks every second. Later
			// loads leave a running timer alone unless zfbisGetCoding shows that the old order
			// expired and was refetched; in that case the timer is cancelled and replaced.
			if (zhbCountDown == null) {
				zhbCountDown = new ZFBCountDown(90 * 1000, 1000);
				zhbCountDown.start();
			} else if (zhbCountDown != null && zfbisGetCoding) {
				zfbisGetCoding = false;
				zhbCountDown.cancel();
				zhbCountDown = new ZFBCountDown(90 * 1000, 1000);
				zhbCountDown.start();
			}
		} else if (payType == 2 && weChatPayInfo != null && !weChatPayInfo.isNull()) {
			ImageLoaderUtil.displayImage(weChatPayInfo.getPayUrl(), erweima, new DataCacheListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Object data) {
					super.onLoadingComplete(imageUri, view, data);
					hidePayWait();
				}
			});
			Log.d("Click_img", weChatPayInfo.getPayUrl());
			// Same timer rule as the Alipay branch, but driven by wxisGetCoding.
			if (wxCountDown == null) {
				wxCountDown = new WxCountDown(90 * 1000, 1000);
				wxCountDown.start();
			} else if (wxCountDown != null && wxisGetCoding) {
				wxisGetCoding = false;
				wxCountDown.cancel();
				wxCountDown = new WxCountDown(90 * 1000, 1000);
				wxCountDown.start();
			}
		} else if (payType == 1 && shafaPayInfo != null && !Utils.isNull(shafaPayInfo.getOrderId())) {
			// 冠盈券订单已就绪，无需显示二维码
		} else {
			// Reached when the requested type still has no usable order after the fetch, for
			// example when getOrder returned an empty order.
			mTips = Toast.makeText(this, R.string.errottip, Toast.LENGTH_LONG);
			mTips.show();
		}
	}

	/**
	 * The looping wait animation covers the time until a QR image loads. The coupon option hides
	 * it straight away.
	 */
	public void showPayWait() {
		wait.setVisibility(View.VISIBLE);
		anim.start();
	}

	public void hidePayWait() {
		wait.setVisibility(View.GONE);
		anim.stop();
	}

	/**
	 * Alipay countdown. On expiry it drops the order and fetches a new one, but only if the Alipay
	 * option still has focus; otherwise the expired order stays cached. Both timers can run at
	 * once and share djstime, so ticks write there only while Alipay is the selected type.
	 */
	private class ZFBCountDown extends CountDownTimer {

		public ZFBCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (zhifubao.isFocused()) {
				aliPayInfo = new OrderInfo();
				zfbisGetCoding = true;
				getPayUrl(3);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (mPayType == 3) {
				djstime.setText(getTime(millisUntilFinished));
			}
		}
	}

	/**
	 * WeChat counterpart of ZFBCountDown, using the WeChat order, the weixin view and payment type
	 * 2.
	 */
	private class WxCountDown extends CountDownTimer {

		public WxCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (weixin.isFocused()) {
				weChatPayInfo = new OrderInfo();
				wxisGetCoding = true;
				getPayUrl(2);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (mPayType == 2) {
				djstime.setText(getTime(millisUntilFinished));

			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timers and the checker so that their callbacks do not start getPayUrl or
		// getPayResult for a destroyed screen.
		super.onDestroy();
		if (zhbCountDown != null) {
			zhbCountDown.cancel();
		}
		if (wxCountDown != null) {
			wxCountDown.cancel();
		}
		if (mTips != null) {
			mTips.cancel();
		}
		if (mPayResultChecker != null) {
			mPayResultChecker.stop();
		}
	}

	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The QR options show the QR area and countdown and start the wait animation. The
			// coupon option shows the keypad row and hides both. Each option then loads or reuses
			// its order.
			switch (v.getId()) {
			case R.id.weixin:
				showPayWait();
				ly_gyq.setVisibility(View.GONE);
				lerweima.setVisibility(View.VISIBLE);
				daojishi.setVisibility(View.VISIBLE);
				getPayUrl(2);
				mPayType = 2;
				break;
			case R.id.zhifubao:
				showPayWait();
				ly_gyq.setVisibility(View.GONE);
				lerweima.setVisibility(View.VISIBLE);
				daojishi.setVisibility(View.VISIBLE);
				getPayUrl(3);
				mPayType = 3;
				break;
			case R.id.guanyingquan:
				hidePayWait();
				lerweima.setVisibility(View.GONE);
				ly_gyq.setVisibility(View.VISIBLE);
				daojishi.setVisibility(View.GONE);
				getPayUrl(1);
				mPayType = 1;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 冠盈券的键盘相应
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Read before the switch so that each key edits the current text: digit keys append
			// one character, for example "12" plus key 3 gives "123".
			String temp = gyq_key.getText().toString();
			switch (v.getId()) {
			case R.id.n1:
				gyq_key.setText(temp+"1");
				break;
			case R.id.n2:
				gyq_key.setText(temp+"2");
				break;
			case R.id.n3:
				gyq_key.setText(temp+"3");
				break;
			case R.id.n4:
				gyq_key.setText(temp+"4");
				break;
			case R.id.n5:
				gyq_key.setText(temp+"5");
				break;
			case R.id.n6:
				gyq_key.setText(temp+"6");
				break;
			case R.id.n7:
				gyq_key.setText(temp+"7");
				break;
			case R.id.n8:
				gyq_key.setText(temp+"8");
				break;
			case R.id.n9:
				gyq_key.setText(temp+"9");
				break;
			case R.id.n0:
				gyq_key.setText(temp+"0");
				break;
			case R.id.del:
				// Delete removes the last character. When the text is already empty it writes back
				// the same empty text.
				if (temp != null && temp.length() != 0)
					temp = temp.substring(0, temp.length() - 1);
				gyq_key.setText(temp);
				break;
			case R.id.clean:
				gyq_key.setText(null);
				break;
			case R.id.confirm:
				// Confirm runs a manual check, so -1 and 0 results show a toast here.
				getPayResult(true);
				break;
			default:
				break;
			}
		}
	};
}
