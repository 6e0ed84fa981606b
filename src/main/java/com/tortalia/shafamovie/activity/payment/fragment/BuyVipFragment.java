/*
 * Shows up to four VIP plans as focusable price labels and, for the chosen plan, loads two payment
 * QR codes (wx, then zfb) with a visible expiry countdown. The plan list comes from one request
 * made when the view is built, and the first plan's codes are requested as soon as it arrives.
 * Focus on a price label switches the plan, which resets both images and the countdown and starts
 * the request chain again. The chain runs as: wx QR URL, then zfb QR URL, then zfb image loaded,
 * then a 60-step countdown that re-requests both codes when it reaches zero.
 */
package com.tortalia.shafamovie.activity.payment.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.ui.BaseFragment;
import com.tortalia.shafamovie.mediaplayer.tools.DelayedTask;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.VipDataBean;
import com.tortalia.shafamovie.request.response.GetQRResponse;
import com.tortalia.shafamovie.request.response.VipDataResponse;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.request.base.api.json.ResponseListener;

import java.util.List;

import seeyo.datacache.DataCacheListener;
import seeyo.datacache.DataCacheManager;

@SuppressLint("ValidFragment")
public class BuyVipFragment extends BaseFragment implements DelayedTask.OnDelayedTaskListener {
	private static final String TAG = BuyVipFragment.class.getSimpleName();
	/**
	 * Index of the focused plan; it starts at 0 because plan 0's codes load automatically, so
	 * focusing the first label at first does not trigger a second request.
	 */
	private int mCurrentSelectedPosition = 0;
	private TextView real_price_1;
	private TextView real_price_2;
	private TextView real_price_3;
	private TextView real_price_4;

	private ImageView pay_vip_wx_icon;
	private ImageView pay_vip_wx_code;
	private ImageView pay_vip_zfb_icon;
	private ImageView pay_vip_zfb_code;
	private TextView pay_vip_qr_code_CountDown;
	private TextView pay_vip_qr_code_CountDown2;

	private DelayedTask mDelayedTask;
	/**
	 * Seconds left before the shown codes are refreshed; set to 60 by startCountTime and
	 * decremented by onHandleMessage.
	 */
	int mCountDown;

	private List<VipDataBean> mMeals;
	/**
	 * Plan index used by the wx and zfb requests and by the refresh at countdown zero; getPayQRUrl
	 * stores it even when it then returns early.
	 */
	int mealPosition;

	public BuyVipFragment() {
		super();
	}

	public BuyVipFragment(String tag) {
		super();
		tagName = tag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_play_vip, null);

		real_price_1 = (TextView) view.findViewById(R.id.real_price_1);
		real_price_2 = (TextView) view.findViewById(R.id.real_price_2);
		real_price_3 = (TextView) view.findViewById(R.id.real_price_3);
		real_price_4 = (TextView) view.findViewById(R.id.real_price_4);
		real_price_1.setOnFocusChangeListener(onSelectedListener);
		real_price_2.setOnFocusChangeListener(onSelectedListener);
		real_price_3.setOnFocusChangeListener(onSelectedListener);
		real_price_4.setOnFocusChangeListener(onSelectedListener);

		pay_vip_wx_icon = (ImageView) view.findViewById(R.id.pay_vip_wx_icon);
		pay_vip_wx_code = (ImageView) view.findViewById(R.id.pay_vip_wx_code);
		pay_vip_zfb_icon = (ImageView) view.findViewById(R.id.pay_vip_zfb_icon);
		pay_vip_zfb_code = (ImageView) view.findViewById(R.id.pay_vip_zfb_code);

		pay_vip_qr_code_CountDown = (TextView) view.findViewById(R.id.pay_vip_qr_code_CountDown);
		pay_vip_qr_code_CountDown2 = (TextView) view.findViewById(R.id.pay_vip_qr_code_CountDown2);

		// Created before getVipMeals so that getPayQRUrl, which returns early while this is null,
		// can run when the plan list arrives.
		mDelayedTask = new DelayedTask(this);
		getVipMeals();

		return view;
	}

	/**
	 * Runs on the request callback; a null or empty list is still stored, which makes later
	 * getPayQRUrl calls log and return.
	 */
	protected void onGetVipMeals(List<VipDataBean> beans) {
		mMeals = beans;

		if (beans == null || beans.size() == 0) {
			print("no vip meals datas.");
			return;
		}

		// Only the first four plans get a label; with six plans, plans 4 and 5 are never shown,
		// and with two plans, labels 3 and 4 keep their layout text.
		int mealSize = beans.size();
		if (mealSize > 0) {
			VipDataBean bean1 = beans.get(0);
			real_price_1.setText(getFormatStr(R.string.discount_price_1, bean1.getDiscountPrice()));
			// Starts the QR chain for plan 0, matching the initial mCurrentSelectedPosition.
			getPayQRUrl(0);
		}
		if (mealSize > 1) {
			VipDataBean bean2 = beans.get(1);
			real_price_2.setText(getFormatStr(R.string.discount_price_2, bean2.getDiscountPrice()));
		}
		if (mealSize > 2) {
			VipDataBean bean3 = beans.get(2);
			real_price_3.setText(getFormatStr(R.string.discount_price_3, bean3.getDiscountPrice()));
		}
		if (mealSize > 3) {
			VipDataBean bean4 = beans.get(3);
			real_price_4.setText(getFormatStr(R.string.discount_price_4, bean4.getDiscountPrice()));
		}
	}

	private String getFormatStr(int resource, String originalPrice) {
		// A detached fragment has no resources to format with, so a fixed fallback label is
		// returned instead.
		if (getActivity() == null) return "获取失败";
		String formatter = getActivity().getString(resource);
		return String.format(formatter, originalPrice);
	}

	private DataCacheListener onZFBImageLoadListener = new DataCacheListener() {
		@Override
		public void onLoadingComplete(String requestUri, View view,
				Object dataObject) {
			super.onLoadingComplete(requestUri, view, dataObject);
			// The countdown starts only here, after the zfb image has loaded, so a failed zfb load
			// leaves the codes without a countdown or refresh.
			pay_vip_zfb_icon.setVisibility(View.VISIBLE);
			startCountTime();
			// Removing the loaded code from both caches makes a later load of the same URI fetch a
			// new image.
			DataCacheManager.getInstance().clearMemoryCache(requestUri);
			DataCacheManager.getInstance().clearDiskCache(requestUri);
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
		}

	};
	
	private DataCacheListener onWXImageLoadListener = new DataCacheListener() {
		@Override
		public void onLoadingComplete(String requestUri, View view,
				Object dataObject) {
			super.onLoadingComplete(requestUri, view, dataObject);
			pay_vip_wx_icon.setVisibility(View.VISIBLE);
			DataCacheManager.getInstance().clearMemoryCache(requestUri);
			DataCacheManager.getInstance().clearDiskCache(requestUri);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
		}
	};

	private View.OnFocusChangeListener onSelectedListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Icons are hidden first; refocusing the current plan re-shows them at once, while a
			// new plan leaves them hidden until the new images finish loading.
			if (hasFocus) {
				pay_vip_wx_icon.setVisibility(View.INVISIBLE);
				pay_vip_zfb_icon.setVisibility(View.INVISIBLE);
				
				switch (v.getId()) {
				case R.id.real_price_1:
					if (mCurrentSelectedPosition != 0) {
						mCurrentSelectedPosition = 0;
						getPayQRUrl(mCurrentSelectedPosition);
					} else {
						pay_vip_wx_icon.setVisibility(View.VISIBLE);
						pay_vip_zfb_icon.setVisibility(View.VISIBLE);
					}
					real_price_1.setTextColor(getResources().getColor(R.color.white));
					break;
				case R.id.real_price_2:
					if (mCurrentSelectedPosition != 1) {
						mCurrentSelectedPosition = 1;
						getPayQRUrl(mCurrentSelectedPosition);
					} else {
						pay_vip_wx_icon.setVisibility(View.VISIBLE);
						pay_vip_zfb_icon.setVisibility(View.VISIBLE);
					}
					real_price_2.setTextColor(getResources().getColor(R.color.white));
					break;
				case R.id.real_price_3:
					if (mCurrentSelectedPosition != 2) {
						mCurrentSelectedPosition = 2;
						getPayQRUrl(mCurrentSelectedPosition);
					} else {
						pay_vip_wx_icon.setVisibility(View.VISIBLE);
						pay_vip_zfb_icon.setVisibility(View.VISIBLE);
					}
					real_price_3.setTextColor(getResources().getColor(R.color.white));
					break;
				case R.id.real_price_4:
					if (mCurrentSelectedPosition != 3) {
						mCurrentSelectedPosition = 3;
						getPayQRUrl(mCurrentSelectedPosition);
					} else {
						pay_vip_wx_icon.setVisibility(View.VISIBLE);
						pay_vip_zfb_icon.setVisibility(View.VISIBLE);
					}
					real_price_4.setTextColor(getResources().getColor(R.color.white));
					break;

				default:
					break;
				}
			} else {
				// The focus-lost branch only recolours the labels when another price label already
				// holds focus.
				if (real_price_1.isFocused() || real_price_2.isFocused()
						|| real_price_3.isFocused() || real_price_4.isFocused()) {
					real_price_1.setTextColor(getResources().getColor(R.color.white));
					real_price_2.setTextColor(getResources().getColor(R.color.white));
					real_price_3.setTextColor(getResources().getColor(R.color.white));
					real_price_4.setTextColor(getResources().getColor(R.color.white));
				}
			}
		}
	};

	private ResponseListener<GetQRResponse> WXListener = new ResponseListener<GetQRResponse>() {
		@Override
		public void onResponse(GetQRResponse result) {
			// A null result or a detached fragment ends the chain here, so no zfb request is made
			// and no countdown starts.
			if (result != null) {
				if (getActivity() != null) {
					print("微信二维码地址 : " + result.getQrUrl());
					showWXQrCode(result.getQrUrl());
					// The zfb request is sent only after the wx response, so the two requests
					// always run one after the other.
					getAlPayQRUrl();
				}
			} else {
				showWXQrCode(null);
			}
		}
		@Override
		public void onError(VolleyError error) {
			showWXQrCode(null);
		}

		@Override
		public void onFinish() {
		}
	};
	
	private ResponseListener<GetQRResponse> AlListener = new ResponseListener<GetQRResponse>() {
		@Override
		public void onResponse(GetQRResponse result) {
			if (result != null) {
				if (getActivity() != null) {
					print("支付宝二维码地址 ; " + result.getQrUrl());
					showAlQrCode(result.getQrUrl());
				}
			} else {
				showAlQrCode(null);
			}
		}
		@Override
		public void onError(VolleyError error) {
			showAlQrCode(null);
		}

		@Override
		public void onFinish() {
		}
	};

	protected void showAlQrCode(String qrUrl) {
		print("singlePay.QrUrl:" + qrUrl);
		// An empty or null URL only logs; the image view keeps the placeholder background set by
		// getPayQRUrl.
		if (TextUtils.isEmpty(qrUrl)) {
			print("qrCode url is null.");
		} else {
			ImageLoaderUtil.displayImageforPay(qrUrl, pay_vip_zfb_code, onZFBImageLoadListener);
		}
	}

	protected void showWXQrCode(String qrUrl) {
		print("singlePay.QrUrl:" + qrUrl);
		if (TextUtils.isEmpty(qrUrl)) {
			print("qrCode url is null.");
		} else {
			ImageLoaderUtil.displayImageforPay(qrUrl, pay_vip_wx_code, onWXImageLoadListener);
		}
	}

	/**
	 * Maps the selected plan to its label's view id, for example position 2 gives real_price_3;
	 * any other value falls back to real_price_1.
	 */
	public int getIdOfNextRight() {
		int idOfNextRight = R.id.real_price_1;
		switch (mCurrentSelectedPosition) {
		case 0:
			idOfNextRight = R.id.real_price_1;
			break;
		case 1:
			idOfNextRight = R.id.real_price_2;
			break;
		case 2:
			idOfNextRight = R.id.real_price_3;
			break;
		case 3:
			idOfNextRight = R.id.real_price_4;
			break;

		default:
			break;
		}
		return idOfNextRight;
	}

	private void getVipMeals() {
		// A null result and a network error are handled the same way, by passing null to
		// onGetVipMeals.
		RequestManager.getVipData(new ResponseListener<VipDataResponse>() {
			@Override
			public void onResponse(VipDataResponse result) {
				if (result != null) {
					onGetVipMeals(result.lvdb);
				} else {
					onGetVipMeals(null);
				}
			}
			@Override
			public void onError(VolleyError error) {
				onGetVipMeals(null);
			}

			@Override
			public void onFinish() {
			}
		});
	}

	protected void getPayQRUrl(int mealPosition) {
		// A null task means the view was destroyed, so no views are touched.
		if (mDelayedTask == null) return;
		
		this.mealPosition = mealPosition;
		if(mMeals == null || mMeals.size() == 0) {
			print("getPayQRUrl failed......");
			return ;
		}
		
		pay_vip_wx_code.setBackgroundResource(R.drawable.default_square);
		pay_vip_zfb_code.setBackgroundResource(R.drawable.default_square);
		pay_vip_zfb_icon.setVisibility(View.INVISIBLE);
		pay_vip_wx_icon.setVisibility(View.INVISIBLE);
		pay_vip_qr_code_CountDown2.setVisibility(View.INVISIBLE);
		pay_vip_qr_code_CountDown.setVisibility(View.INVISIBLE);
		// Stopping the timer keeps an earlier countdown from triggering a refresh for the previous
		// plan.
		mDelayedTask.stopForwardTimer();
		// A focused plan beyond the list (position 3 with only two plans) leaves both codes reset
		// and requests nothing.
		if(mMeals.size() > mealPosition) {
			getWXPayQRUrl();
		}
	}

	private void startCountTime() {
		if(mDelayedTask != null) {
			// Each step of onHandleMessage re-arms a 1000 ms timer, so 60 steps give about one
			// minute before the refresh.
			mCountDown = 60;
			pay_vip_qr_code_CountDown2.setVisibility(View.VISIBLE);
			pay_vip_qr_code_CountDown.setVisibility(View.VISIBLE);
			pay_vip_qr_code_CountDown2.setText("失效倒计时 : " + mCountDown + "秒");
			pay_vip_qr_code_CountDown.setText("失效倒计时 : " + mCountDown + "秒");
			mDelayedTask.startForwardTimer(1000L, 0);
		}
	}

	private void getAlPayQRUrl() {
		// Uses the stored mealPosition, which getPayQRUrl has already checked against the list
		// size.
		RequestManager.getAlPayQRUrl(mMeals.get(mealPosition).getId(), 5, AlListener);
	}

	private void getWXPayQRUrl() {
		RequestManager.getWXPayQRUrl(mMeals.get(mealPosition).getId(), 5, WXListener);
	}

	protected void print(String string) {
		Log.i(TAG, string);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// The listener is cleared and the field nulled so late timer callbacks and getPayQRUrl
		// calls find no task and do nothing to destroyed views.
		if (mDelayedTask != null) {
			mDelayedTask.setOnDelayedTaskListener(null);
			mDelayedTask.stopForwardTimer();
			mDelayedTask = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onHandleMessage(int what) {
		switch (what) {
		case 0:
			if(mDelayedTask != null) {
				// From 60, 59 steps show 59 down to 1, and the 60th step reaches 0 and refreshes
				// instead of re-arming; the next countdown starts when the new zfb image loads.
				mCountDown --;
				if(mCountDown == 0) {
					// QR code expired: request a fresh one for the current meal
					getPayQRUrl(mealPosition);
				} else {
					pay_vip_qr_code_CountDown2.setText("失效倒计时 : " + mCountDown + "秒");
					pay_vip_qr_code_CountDown.setText("失效倒计时 : " + mCountDown + "秒");
					mDelayedTask.startForwardTimer(1000L, 0);
				}
			}
			break;
		default:
			break;
		}
	}
}
