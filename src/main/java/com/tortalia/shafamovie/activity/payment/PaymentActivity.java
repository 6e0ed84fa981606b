/*
 * Hosts a payment screen with three focusable tabs: VIP purchase, single-title purchase and
 * ticket. Focusing a tab swaps the matching fragment into a shared container. onCreate checks the
 * cached user status and either builds the screen or sends the user to login, returning through
 * onActivityResult. A repeating timer then runs a chain of server checks, named A to E and chosen
 * by payType, in which each step either reports success or passes on to the next check. On success
 * the shared data is flagged as changed, the player opens if a video is set, and the screen
 * finishes.
 */
package com.tortalia.shafamovie.activity.payment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.activity.login.LoginActivity;
import com.tortalia.shafamovie.activity.payment.fragment.ASinglePayFragment;
import com.tortalia.shafamovie.activity.payment.fragment.BuyVipFragment;
import com.tortalia.shafamovie.activity.payment.fragment.TicketFragment;
import com.tortalia.shafamovie.activity.player.PlayerActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.HomeFirstMenuBean;
import com.tortalia.shafamovie.request.bean.VideoBaseBean;
import com.tortalia.shafamovie.request.response.CommonResponse;
import com.tortalia.shafamovie.request.response.HomeFirstMenuResponse;
import com.tortalia.shafamovie.request.response.MoviePayResultResponse;
import com.tortalia.shafamovie.request.response.SingleTicketPayResultResponse;
import com.tortalia.shafamovie.request.response.VipRepayResponse;
import com.tortalia.shafamovie.utils.DataGatherTimer;
import com.tortalia.shafamovie.utils.ITimeOutListener;
import com.request.base.api.json.ResponseListener;

public class PaymentActivity extends BaseActivity {
	protected static final String TAG = PaymentActivity.class.getSimpleName();
	private static final int INTERVAL_TIME = 3;
	private int payType;

	private boolean isStop;
	private TextView mBuyvip, mSingle_movie, mTicket;

	private VideoBaseBean mVideoDetail2Play;

	private VideoBaseBean mVideo4TicketPay;

	/**
	 * Handles D-pad keys on the tabs itself, so focus moves only between visible tabs. Key-down
	 * returns true and consumes the event even when no tab could take focus. Key-up events reach
	 * the final return false.
	 */
	private View.OnKeyListener onkeylistener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// 上或左
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (v.getId()) {
					case R.id.pay_type_single_movie:
						Log.i("tang", "上或左  单片购买");
						// From single-movie, up or left goes to the VIP tab; if that tab is
						// hidden, focus stays where it is.
						if (canRequestFocus(mBuyvip)) {
							break;
						}
						break;
					case R.id.pay_type_ticket:
						Log.i("tang", "上或左  卡券购买");
						if (canRequestFocus(mSingle_movie)) {
							break;
						}
						// From ticket, up or left tries single-movie first, then VIP.
						if(canRequestFocus(mBuyvip)){
							break;
						}
						break;
					case R.id.pay_type_buyvip:
						Log.i("tang", "上或左  vip开通");
						// From VIP, up or left wraps round to the ticket tab.
						if (canRequestFocus(mTicket)) {
							break;
						}
						
						break;
					}

					return true;
				}
			}
			// 下或者OK
			else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (v.getId()) {
					case R.id.pay_type_ticket:
						// Down or centre moves focus from a tab into its fragment's content.
						// Single-movie has no case here, so for it the key is only consumed.
						if (canRequestFocus(findViewById(R.id.pay_key_empty))) {
							break;
						}
						break;
					case R.id.pay_type_buyvip:
						if (canRequestFocus(findViewById(R.id.real_price_1))) {
							break;
						}
						break;
					}
					return true;
				}
			}
			// 右
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (v.getId()) {
					case R.id.pay_type_buyvip:
						Log.i("tang", "右  vip开通");
						// Right from VIP prefers single-movie, then ticket. If both are hidden,
						// control runs into the next case, which tries ticket again and then VIP
						// itself.
						if (canRequestFocus(mSingle_movie)) {
							break;
						}else if (canRequestFocus(mTicket)) {
							break;
						}
						// falls through to the single movie handling
					case R.id.pay_type_single_movie:
						Log.i("tang", "右  单片购买");
						if (canRequestFocus(mTicket)) {
							break;
						}else if (canRequestFocus(mBuyvip)) {
							break;
						}
						break;
					case R.id.pay_type_ticket:
						Log.i("tang", "右  卡券购买");
						if (canRequestFocus(mBuyvip)) {
							break;
						}
						break;
					}

					return true;
				}
			}
			return false;
		}
	};

	private boolean canRequestFocus(View v) {
		// isShown needs the view and all its ancestors to be visible and attached. A true result
		// only means focus was requested, since the result of requestFocus is ignored.
		if (v.isShown()) {
			v.requestFocus();
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_layout);
		// Any non-null user whose status is not 1 counts as logged in. Otherwise login starts with
		// request code 0, and init waits for onActivityResult.
		if (checkLogin()) {
			print("支付页面检测 " + "已登录 ");
			init();
		} else {
			print("支付页面检测 " + "未登录 ");
			Intent oldUserIntent = new Intent(this, LoginActivity.class);
			startActivityForResult(oldUserIntent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		print("登录结果  requestCode : " + resultCode);

		// Switches on the result code, not the request code. Only 500 is handled; any other result
		// leaves the screen without init.
		switch (resultCode) {
		case 500:
			boolean isLogin = data.getExtras().getBoolean("DATA", false);
			print("登录结果  isLogin : " + isLogin);
			if (isLogin) {
				// Status 4 after login skips payment: the stored video is played if one is
				// present, and the screen closes.
				if (DataManager.getInstance().getUserInfo().getUserStatus() == 4) {
					mVideoDetail2Play = DataManager.getInstance().getVideoBaseBean();
					if (mVideoDetail2Play != null) {
						jump2Player();
					}
					finish();
				} else {
					init();
				}
			} else {
				Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
				finish();
			}
			break;

		default:
			break;
		}
	}
	private int currentPosition = 0;

	private void init() {

		mBuyvip = (TextView) findViewById(R.id.pay_type_buyvip);
		mSingle_movie = (TextView) findViewById(R.id.pay_type_single_movie);
		mTicket = (TextView) findViewById(R.id.pay_type_ticket);

		mBuyvip.setOnKeyListener(onkeylistener);
		mSingle_movie.setOnKeyListener(onkeylistener);
		mTicket.setOnKeyListener(onkeylistener);

		// payType defaults to 1. Values 1 to 4 choose the first focused tab, and 3 also hides the
		// single-movie tab. Value 5 has no case below and only changes which check the timer runs.
		payType = getIntent().getIntExtra("payType", 1);
		mVideoDetail2Play = DataManager.getInstance().getVideoBaseBean();
		// Only single-title payment needs a video. Without one, the screen closes before the focus
		// listeners and the timer are set up.
		if (payType == 1) {
			if (mVideoDetail2Play == null) {
				showToast("影片信息获取失败,请重试.", 0);
				finish();
				return;
			}
			
			// mVideo4TicketPay is set only here, so for other pay types the ticket fragment gets a
			// null video.
			mVideo4TicketPay = mVideoDetail2Play;
			mSingle_movie.setVisibility(View.VISIBLE);
			registOnFocusListener(findViewById(R.id.pay_type_single_movie));
		}

		// Listeners are registered before the switch below because requesting focus fires
		// onFocusListener, and that listener loads the first fragment.
		registOnFocusListener(findViewById(R.id.pay_type_buyvip));
		registOnFocusListener(findViewById(R.id.pay_type_ticket));

		switch (payType) {
		case 1:
			findViewById(R.id.pay_type_buyvip).requestFocus();
			break;
		case 2:
		case 4:
			findViewById(R.id.pay_type_ticket).requestFocus();
			break;
		case 3:
			mSingle_movie.setVisibility(View.GONE);
			findViewById(R.id.pay_type_buyvip).requestFocus();
			break;

		}

		// Created last, once the tabs are ready. Its onTimeout callbacks drive the polling in
		// mPayResultCheckerListener, and onDestroy stops it.
		mPayResultChecker = new DataGatherTimer("checkPay", 5, INTERVAL_TIME, mPayResultCheckerListener, true, 0);
	}

	private boolean checkLogin() {
		boolean result = false;
		HomeFirstMenuBean bean = DataManager.getInstance().getUserInfo();
		if (bean != null) {
			switch (bean.getUserStatus()) {
			case 1:
				break;
			default:
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// isActived limits polling to the resumed period. Clearing isStop lets a success reported
		// after returning still navigate.
		isActived = true;
		isStop = false;

	}

	@Override
	public void onPause() {
		super.onPause();
		isActived = false;
	}

	/**
	 * 支付成功 payType:支付类型（ 1：点播购买支付 2：点播购买卡券 3：VIP购买支付 4：VIP购买卡券）
	 */
	private void onPaySucceed(int payType) {
		// The data-changed flag is set even when the screen is stopped. Navigation and finish are
		// skipped once onStop has run.
		DataManager.getInstance().dataChanged(true);
		if (isStop)
			return;
		// The two case pairs behave the same; the split only picks the log message.
		switch (payType) {
		case 1:
		case 2:
			print("1.单片支付成功.");
			if (mVideoDetail2Play != null) {
				jump2Player();
			}
			finish();
			break;
		case 3:
		case 4:
			print("2.VIP支付成功.");
			if (mVideoDetail2Play != null) {
				jump2Player();
			}
			finish();
			break;
		}
	}

	/**
	 * 跳转到播放页面
	 */
	private void jump2Player() {
		// Stores the video and its id in DataManager, then starts the player with tag -1.
		// onDestroy later clears the stored video.
		Intent intent = new Intent(this, PlayerActivity.class);
		intent.putExtra("tag", -1);
		DataManager.getInstance().setVideoBaseBean(mVideoDetail2Play);
		DataManager.getInstance().setMovieID(mVideoDetail2Play.getVideoId());
		startActivity(intent);
	}

	/**
	 * Step A: 1 means the single title is paid. Any other value, including the 0 reported for
	 * errors, moves on to step B as a non-user check.
	 */
	protected void onProcessAChecked(int payResult) {
		if (payResult == 1) {// 表示已付款
			onPaySucceed(1);
			print("单片扫描支付成功.");
		} else {
			checkPayResultProcessB(false);
		}
	}

	/**
	 * Step B: a failed check started by the user goes straight to the VIP ticket check D. A failed
	 * timer check tries the bind status check C first.
	 */
	protected void onProcessBChecked(int payResult, boolean isByUser) {
		if (payResult == 1) {// 表示已付款
			onPaySucceed(2);
			print("单片卡券支付成功.");
		} else {
			if (isByUser) {
				checkPayResultProcessD(isByUser);
			} else {
				checkPayResultProcessC();
			}
		}
	}

	protected void onProcessCChecked(HomeFirstMenuBean bean) {
		if (bean == null) {
			checkPayResultProcessD(false);
		} else {
			int userState = bean.getUserStatus();
			// Statuses 2 and 4 count as VIP paid. Any other status, or a failed request, passes on
			// to D.
			if (userState == 2 || userState == 4) {
				onPaySucceed(3);
			} else {
				checkPayResultProcessD(false);
			}
		}
	}

	/**
	 * D ends the chain. Every failure path clears mIsChecking so the timer may poll again, while
	 * success leaves it set.
	 */
	protected void onProcessDChecked(CommonResponse response, boolean isByUser) {
		if (response == null) {
			if (isByUser) {
				showToast("卡券支付失败,请校对后重试.", 0);
			}
			mIsChecking = false;
		} else {
			if ("0".equals(response.returnecode)) {
				onPaySucceed(4);
			} else {
				if (isByUser) {
					// For checks started by the user, an already bound card shows the server's
					// message. Any other failure opens login, passing isNew false for users with
					// status 2.
					if (response.isBinded()) {// 卡号已经被绑定
						showToast(response.getReturnMsg(), 0);
					} else {
						HomeFirstMenuBean user = DataManager.getInstance().getUserInfo();
						Intent intent = new Intent(this, LoginActivity.class);
						if (user != null) {
							if (user.getUserStatus() == 2) {
								intent.putExtra("isNew", false);
							}
						}
						startActivity(intent);
					}
				}
				mIsChecking = false;
			}
		}
	}

	@Override
	protected void onStop() {
		isStop = true;
		super.onStop();
	}

	private void onProcessEChecked(int repayStatus) {
		// Repay status 2 means success. Errors map to 3, so for them this step only releases the
		// checking flag.
		if (repayStatus == 2) {
			onPaySucceed(4);
		}
		mIsChecking = false;
	}

	private void checkPayResultProcessA() {
		print("1.pay");
		// Only step A sets this flag. Ticks that start at C or E (pay types 3 and 5) are not
		// blocked by it, and D and E clear it.
		mIsChecking = true;
		if (payType == 1) {
			RequestManager.getMoviePayResultNew(mVideoDetail2Play.getVideoId(), new ResponseListener<MoviePayResultResponse>() {
				@Override
				public void onError(VolleyError arg0) {
					onProcessAChecked(0);
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onResponse(MoviePayResultResponse result) {
					if (result != null) {
						onProcessAChecked(result.getPayResult());
					} else {
						onProcessAChecked(0);
					}
				}
			});
		} else {
			checkPayResultProcessB(false);
		}
	}

	private String mTicketNum;
	private String mOrderId;

	private void checkPayResultProcessB(final boolean isByUser) {
		print("2.pay");
		if (payType == 1) {
			// Local copies fix the order and ticket numbers that are sent, even if onVerify
			// replaces the fields while the request is pending.
			final String orderId = mOrderId;
			final String ticketNum = mTicketNum;
			// Without both an order id and a ticket number, B reports unpaid at once. This is the
			// path timer ticks take before a ticket has been entered.
			if (TextUtils.isEmpty(ticketNum) || TextUtils.isEmpty(orderId)) {
				onProcessBChecked(0, isByUser);
			} else {
				RequestManager.getSingleTicketPayResult(orderId, ticketNum, new ResponseListener<SingleTicketPayResultResponse>() {
					@Override
					public void onError(VolleyError arg0) {
						onProcessBChecked(0, isByUser);
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onResponse(SingleTicketPayResultResponse arg0) {
						if (arg0 != null) {
							onProcessBChecked(arg0.getPayResult(), isByUser);
						} else {
							onProcessBChecked(0, isByUser);
						}

					}
				});
			}

		} else {
			// Pay types other than 1 skip the single-ticket check and go to the bind status check
			// C.
			checkPayResultProcessC();
		}
	}

	private void checkPayResultProcessC() {
		print("3.pay");
		RequestManager.getBindResult(new ResponseListener<HomeFirstMenuResponse>() {
			@Override
			public void onError(VolleyError arg0) {
				onProcessCChecked(null);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onResponse(HomeFirstMenuResponse result) {
				if (result != null) {
					onProcessCChecked(result.getBean());
				} else {
					onProcessCChecked(null);
				}
			}
		});
	}

	private void checkPayResultProcessD(final boolean isByUser) {
		print("4.pay");
		final String ticketNum = mTicketNum;
		// With no ticket entered, the chain ends through onProcessDChecked with a null response.
		if (TextUtils.isEmpty(ticketNum)) {
			onProcessDChecked(null, isByUser);
		} else {
			RequestManager.getVIPTicketPayResult(ticketNum, new ResponseListener<CommonResponse>() {
				@Override
				public void onError(VolleyError arg0) {
					onProcessDChecked(null, isByUser);
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onResponse(CommonResponse result) {
					if (result != null) {
						onProcessDChecked(result, isByUser);
					} else {
						onProcessDChecked(null, isByUser);
					}
				}
			});
		}
	}

	private void checkPayResultProcessE() {
		print("5.pay");
		RequestManager.getVipRePayResult(new ResponseListener<VipRepayResponse>() {
			@Override
			public void onError(VolleyError arg0) {
				onProcessEChecked(3);
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onResponse(VipRepayResponse arg0) {
				if (arg0 != null) {
					onProcessEChecked(arg0.getRepayStatus());
				} else {
					onProcessEChecked(3);
				}
			}
		});
	}

	private DataGatherTimer mPayResultChecker;

	@Override
	protected void onDestroy() {

		if (mPayResultChecker != null) {
			mPayResultChecker.stop();
		}
		// Clears the shared video when the screen is destroyed, including the one jump2Player
		// stored just before finishing.
		DataManager.getInstance().setVideoBaseBean(null);
		super.onDestroy();
	}

	private boolean mIsChecking = false;
	private boolean isActived = false;
	private TicketFragment.IVerifyTicketListener ticketVerifyListener = new TicketFragment.IVerifyTicketListener() {
		@Override
		public void onVerify(String orderId, String ticketNum, boolean isByUser) {
			// Called by TicketFragment. Stores the numbers that B and D read, then runs one check
			// as a user action so that failures show messages. The isByUser argument is not used.
			mOrderId = orderId;
			mTicketNum = ticketNum;
			if (payType == 1) {
				checkPayResultProcessB(true);
			} else {
				checkPayResultProcessD(true);
			}
		}

		@Override
		public void onVerifyError(int status, String reason) {
			showToast(reason, 0);
		}
	};

	private View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.pay_type_buyvip:
				if (hasFocus) {
					print("切换vip支付 : ");
					// currentPosition maps each tab to a fragment tag: single-movie 0, VIP 1,
					// ticket 2.
					currentPosition = 1;
					jump2Fragment(currentPosition);
				}
				break;
			case R.id.pay_type_ticket:
				if (hasFocus) {
					print("切换卡券支付 : ");
					currentPosition = 2;
					jump2Fragment(currentPosition);
				}
				break;
			case R.id.pay_type_single_movie:
				if (hasFocus) {
					print("切换单片支付 : ");
					currentPosition = 0;
					jump2Fragment(currentPosition);
				}
				break;
			}
		}
	};

	private void registOnFocusListener(View view) {
		view.setOnFocusChangeListener(onFocusListener);
	}

	private void jump2Fragment(int position) {
		try {

			print("zikongjian shuliang : " + ((ViewGroup) getWindow().getDecorView()).getChildCount());
			FragmentManager manager = getFragmentManager();

			FragmentTransaction mTransaction = getFragmentManager().beginTransaction();

			// Hides any tagged fragments that exist, then replaces the container's content. Each
			// focus change builds a new fragment instance.
			if (manager.findFragmentByTag("0") != null) {
				mTransaction.hide(manager.findFragmentByTag("0"));
			}
			if (manager.findFragmentByTag("1") != null) {
				mTransaction.hide(manager.findFragmentByTag("1"));
			}
			if (manager.findFragmentByTag("2") != null) {
				mTransaction.hide(manager.findFragmentByTag("2"));
			}

			switch (position) {
			case 0:
				mTransaction.replace(R.id.user_pay_content, new ASinglePayFragment("single", mVideoDetail2Play), "0");
				mTransaction.commit();
				break;
			case 1:
				mTransaction.replace(R.id.user_pay_content, new BuyVipFragment("vip"), "1");
				mTransaction.commit();
				break;
			case 2:
				TicketFragment ticketPayFragment = new TicketFragment("ticket", mVideo4TicketPay);
				ticketPayFragment.setVerifyTicketListener(ticketVerifyListener);
				mTransaction.replace(R.id.user_pay_content, ticketPayFragment, "2");
				mTransaction.commit();
				break;

			}
		} catch (Exception e) {
			// Any exception from the transaction, such as a commit after the state is saved, is
			// only printed, and the tab switch is dropped.
			e.printStackTrace();
		}
	}

	private ITimeOutListener mPayResultCheckerListener = new ITimeOutListener() {
		@Override
		public void onTimeout() {
			print("time out. checking....");
			// A tick does nothing while a chain is running or the screen is paused. Pay type 5
			// polls the repay check E, 3 polls the bind status check C, and every other type
			// starts at A.
			if (!mIsChecking && isActived) {
				if (payType == 5) {
					checkPayResultProcessE();
				} else if (payType == 3) {
					checkPayResultProcessC();
				} else {
					checkPayResultProcessA();
				}
			}
		}

		@Override
		public void onCompleted() {
		}
	};

	@Override
	public void showBackground() {
		super.showBackground();
	}
}
