/*
 * Shows the payment screen for one film: its name, its price, a rounded poster, and two payment QR
 * codes, one for WeChat and one for Alipay, each with a one-minute expiry countdown. The film
 * travels in the fragment arguments and is read back in onCreate, and onCreateView uses it.
 * getPlayQrUrl chains the work: it requests the WeChat code, then the Alipay code once that
 * response arrives, and it starts the countdown once the Alipay image loads. onHandleMessage
 * counts the seconds down and refreshes both codes at zero, while a failed request re-arms the
 * timer without showing the labels. onDestroyView nulls mDelayedTask, and the timer and refresh
 * paths all check it before acting.
 */
package com.tortalia.shafamovie.activity.payment.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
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
import com.tortalia.shafamovie.request.bean.VideoBaseBean;
import com.tortalia.shafamovie.request.response.GetQRResponse;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.request.base.api.json.ResponseListener;

import seeyo.datacache.DataCacheListener;
import seeyo.datacache.DataCacheManager;

/**
 * 单片支付
 *
 */

@SuppressLint("ValidFragment")
public class ASinglePayFragment extends BaseFragment implements DelayedTask.OnDelayedTaskListener{

    /**
     * Log tag used by print and by the film dump in onCreateView.
     */
    private final static String TAG = ASinglePayFragment.class.getSimpleName();

    //ui
    private ImageView mMovieImage;
    private TextView mMovieName;
    private TextView mPriceTxt;
    private ImageView pay_vip_wx_icon;
    private ImageView pay_vip_wx_code;
    private ImageView pay_vip_zfb_icon;
    private ImageView pay_vip_zfb_code;
    private TextView pay_vip_qr_code_CountDown;
    private TextView pay_vip_qr_code_CountDown2;
    //data
    private VideoBaseBean mMovieBean; 
    /**
     * Created in onCreateView and set to null in onDestroyView; a null here makes getPlayQrUrl,
     * startCountTime, retryLater and the tick handler do nothing.
     */
    private DelayedTask mDelayedTask;
    /**
     * Seconds left before the codes are refreshed; set to 60 by startCountTime and retryLater and
     * decremented once per tick.
     */
    int mCountDown;
    
	/**
	 * Used by the system when it builds the fragment again; onCreate reads the film back from the
	 * arguments.
	 */
	public ASinglePayFragment() {
		super();  
	}
	
	/**
	 * tagName is inherited from BaseFragment; the film is kept both in the field and in the
	 * arguments, so onCreate can restore it either way.
	 */
	public ASinglePayFragment(String tagName,VideoBaseBean movieBean) {
		super();  
		this.tagName = tagName;
		this.mMovieBean = movieBean;;
		Bundle args = new Bundle();
		args.putSerializable("movieBean", movieBean);
		setArguments(args);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        // Needs arguments that hold "movieBean"; if the fragment is built with the no-arg
        // constructor and given no arguments, getArguments returns null and this line fails.
        mMovieBean = (VideoBaseBean) getArguments().getSerializable("movieBean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_pay_single, null);	         
		mMovieImage = (ImageView)rootView.findViewById(R.id.pay_movie_image);
		mMovieName = (TextView)rootView.findViewById(R.id.pay_movie_name);
		mPriceTxt = (TextView)rootView.findViewById(R.id.pay_single_movie_price);
		pay_vip_wx_icon = (ImageView)rootView.findViewById(R.id.pay_vip_wx_icon);
		pay_vip_wx_code = (ImageView)rootView.findViewById(R.id.pay_vip_wx_code);
		pay_vip_zfb_icon = (ImageView)rootView.findViewById(R.id.pay_vip_zfb_icon);
		pay_vip_zfb_code = (ImageView)rootView.findViewById(R.id.pay_vip_zfb_code);
		pay_vip_qr_code_CountDown = (TextView)rootView.findViewById(R.id.pay_vip_qr_code_CountDown);
		pay_vip_qr_code_CountDown2 = (TextView)rootView.findViewById(R.id.pay_vip_qr_code_CountDown2);
		// Must come before getPlayQrUrl below, which returns at once while mDelayedTask is null.
		mDelayedTask = new DelayedTask(this);
		Log.i(TAG, mMovieBean.toString());
		
		mMovieName.setText(mMovieBean.getVideoName());//名称
    	// Fills the payment_price format string with the film's price.
    	mPriceTxt.setText(String.format(getString(R.string.payment_price),mMovieBean.getPrice()));//定价
    	ImageLoaderUtil.displayImageRound(mMovieBean.getPaymentImg(), mMovieImage, onPosterLoadListener);
		getPlayQrUrl(); 
		return rootView;
	}
	private void startCountTime() {
		// 二维码生成后1分钟内有效
		if (mDelayedTask != null) {
			// For example, the labels start at 60, and the first tick shows 59.
			mCountDown = 60;
			pay_vip_qr_code_CountDown2.setVisibility(View.VISIBLE);
			pay_vip_qr_code_CountDown.setVisibility(View.VISIBLE);
			pay_vip_qr_code_CountDown2.setText("失效倒计时 : " + mCountDown +"秒");
			pay_vip_qr_code_CountDown.setText("失效倒计时 : " + mCountDown +"秒");
			// Arms the first one-second tick; its value 0 is the case onHandleMessage handles.
			mDelayedTask.startForwardTimer(1000, 0);
		}
	}
	// Runs the same one-minute timer without showing the labels, so the codes are fetched again.
	private void retryLater() {
		if (mDelayedTask != null) {
			mCountDown = 60;
			mDelayedTask.startForwardTimer(1000, 0);
		}
	}
	/**
	 * Refreshes the payment codes. It clears both images, hides the icons and countdown labels,
	 * and stops any running timer before asking for a new WeChat code. The Alipay code is
	 * requested only after the WeChat response arrives, and the visible countdown starts only once
	 * the Alipay image has loaded.
	 */
	private void getPlayQrUrl() {
		
		if(mDelayedTask == null)
			return;
		
		pay_vip_wx_code.setBackgroundResource(R.drawable.default_square);
		pay_vip_zfb_code.setBackgroundResource(R.drawable.default_square);
		 
		pay_vip_zfb_icon.setVisibility(View.INVISIBLE);
		pay_vip_wx_icon.setVisibility(View.INVISIBLE);
		pay_vip_qr_code_CountDown2.setVisibility(View.INVISIBLE);
		pay_vip_qr_code_CountDown.setVisibility(View.INVISIBLE);
		// Stops any older countdown, so it cannot call getPlayQrUrl again while the new requests
		// are running.
		mDelayedTask.stopForwardTimer();
		
		getWXPayQRUrl();
	}
	
	private void getAlPayQRUrl() {
		RequestManager.getAlPayQRUrl(mMovieBean.getVideoId(), 1, new ResponseListener<GetQRResponse>(){
			@Override
			public void onError(VolleyError error) {
				// Retries the whole refresh after 60 silent ticks; the WeChat image that is
				// already shown stays in place.
				retryLater();
			}

			@Override
			public void onResponse(GetQRResponse result) {
				// If the response arrives after the fragment has left its activity, it is dropped,
				// and no image, countdown or retry follows.
				if(result != null && getActivity() != null){
					print("支付宝二维码地址: " + result.getQrUrl());
					ImageLoaderUtil.displayImage(result.getQrUrl(), pay_vip_zfb_code, onZFBImageLoadListener);
				}
			}

			@Override
			public void onFinish() {	
			}
			
		});
	}
	private void getWXPayQRUrl() {
		RequestManager.getWXPayQRUrl(mMovieBean.getVideoId(), 1, new ResponseListener<GetQRResponse>(){
			@Override
			public void onError(VolleyError error) {
				retryLater();
			}

			@Override
			public void onResponse(GetQRResponse result) {
				// Same guard as the Alipay response; the Alipay request below is made only when
				// this passes.
				if(result != null && getActivity() != null){
					print("微信二维码地址: " + result.getQrUrl());
					ImageLoaderUtil.displayImage(result.getQrUrl(),pay_vip_wx_code,onWXImageLoadListener );
					// Chaining here means one refresh never has both code requests in flight at
					// once.
					getAlPayQRUrl();
				}
			}

			@Override
			public void onFinish() {
			}
		});
	}
	/**
	 * On success, shows the WeChat icon and removes the code image from the memory and disk
	 * caches, so a later code at the same address is not served from the cache.
	 */
	private DataCacheListener onWXImageLoadListener = new DataCacheListener(){

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Object bitmap) {
			super.onLoadingComplete(imageUri, view, bitmap);
			pay_vip_wx_icon.setVisibility(View.VISIBLE);
			DataCacheManager.getInstance().clearMemoryCache(imageUri);
			DataCacheManager.getInstance().clearDiskCache(imageUri);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// A failed WeChat image leaves its icon hidden; the chain has already moved on to
			// Alipay, so the countdown can still start.
			super.onLoadingFailed(imageUri, view, failReason);
		} 
		
	};
	private DataCacheListener onZFBImageLoadListener = new DataCacheListener(){

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Object bitmap) {
			super.onLoadingComplete(imageUri, view, bitmap);
			pay_vip_zfb_icon.setVisibility(View.VISIBLE);
			// The countdown depends only on the Alipay image, so the WeChat image does not have to
			// succeed for it to begin.
			startCountTime();
			DataCacheManager.getInstance().clearMemoryCache(imageUri);
			DataCacheManager.getInstance().clearDiskCache(imageUri);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// A failed Alipay image leaves its icon and labels hidden and starts no timer, so no
			// further refresh is scheduled from here.
			super.onLoadingFailed(imageUri, view, failReason);
		} 
		
	};
	/**
	 * Adds nothing to the base listener; the poster needs no follow-up step.
	 */
	private DataCacheListener onPosterLoadListener = new DataCacheListener(){

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Object bitmap) {
			super.onLoadingComplete(imageUri, view, bitmap);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
		} 
	};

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
        super.onDestroyView();
        
        if(mDelayedTask != null){
        	// Drops the listener before stopping the timer, so a tick that is already queued does
        	// not reach this fragment.
        	mDelayedTask.setOnDelayedTaskListener(null);
        	mDelayedTask.stopForwardTimer();
        	// From here on, the null guards stop any late callback from restarting the loop
        	// through retryLater or startCountTime.
        	mDelayedTask = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach(); 
    }
    
    protected void print(String msg) {
		Log.i(TAG, msg);
	}

	@Override
	public void onHandleMessage(int value) {
		// Each value-0 message counts one second, and the timer is re-armed after each tick until
		// mCountDown reaches 0. Starting from 60, the 60th message triggers getPlayQrUrl. The
		// countdown then starts again after the new codes load, or after a failed request.
		switch (value) {
		case 0:
			if(mDelayedTask != null){
				mCountDown--;
				// At 59 down to 1 the labels update; at 0 the labels are not updated, and
				// getPlayQrUrl hides them instead.
				if(mCountDown == 0){
					//获取新二维码
					getPlayQrUrl();
				}else{
					//再次
					pay_vip_qr_code_CountDown2.setText("失效倒计时 : " + mCountDown +"秒");
					pay_vip_qr_code_CountDown.setText("失效倒计时 : " + mCountDown +"秒");
					// Re-armed only in this branch; after a refresh, the next countdown comes from
					// startCountTime or retryLater.
					mDelayedTask.startForwardTimer(1000, 0);
				}
			}
			break; 
		// Message values other than 0 are ignored.
		default:
			break;
		}
	}


}
