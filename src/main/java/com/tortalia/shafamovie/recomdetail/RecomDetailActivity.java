/*
 * Shows the detail page of a recommended programme taken from MyApplication's current info,
 * records the page visit, and offers a play button, a buy-VIP button and a ypyl button that opens
 * PlayerActivity. onCreate binds the buttons and builds RecomDetailHolder, which fills the views
 * and attaches RecomDetailListener. Each onResume runs a background pay-status check again, and
 * its result updates the play button and moves focus. The listener reads mDetailInfo and
 * getPayResult() from this activity to choose between buying and playing.
 */
package com.tortalia.shafamovie.recomdetail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.BuyVipAcitivity;
import com.tortalia.shafamovie.main.MainActivity;
import com.tortalia.shafamovie.networkapi.comfort.RequestManager;
import com.tortalia.shafamovie.networkapi.comfort.response.RecordResponse;
import com.tortalia.shafamovie.networkapi.constants.NetConstans;
import com.tortalia.shafamovie.player.PlayerActivity;
import com.tortalia.shafamovie.server.PayAction;
import com.tortalia.shafamovie.server.obj.PayResult;
import com.tortalia.shafamovie.server.obj.PgmDetailInfo;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.util.ImageDisplayListener;
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.json.ResponseListener;

public class RecomDetailActivity extends BaseActivity {

	private RecomDetailHolder mHolder;
	private ImageDisplayListener mImageListener;
	protected PgmDetailInfo mDetailInfo;
	private static final String TAG = RecomDetailActivity.class
			.getSimpleName();
	private Button play, ypyl, buyVip;
	private PayAction mAction;
	private PayResult payResult;
	private AsyncTask<Void, Void, Void> mPayInfoTask;
	private boolean hasPay = false;
	private boolean isResetFocus = true;
	/**
	 * Reports the page view. Errors and responses are only logged, so a failed record does not
	 * change the page.
	 */
	private void commitRecomDetailActivityStart() {
		RequestManager.startPageRecord(this,
				String.valueOf(NetConstans.PageType.TYPE_SPECIAL_RECOMMEND),
				String.valueOf(NetConstans.RecordAction.ACTION_SPECIAL_RECOMMEND),
				null,
				new ResponseListener<RecordResponse>() {
					@Override
					public void onError(VolleyError e) {
						if (e != null) {
							Log.e("startPageRecordSpecialR",
									"startPageRecordSpecialR:" + e.toString());
						}
					}

					@Override
					public void onResponse(RecordResponse response) {
						if (response != null) {
							System.out.println("---------特别推荐"); 
							Log.d(TAG, response.getSuccess().toString());
						}
					}
				});
	}
	
	 /**
	  * Runs on every onResume. It needs mAction and mDetailInfo, and onCreate sets both before the
	  * first resume.
	  */
	 private void getPayStatue() {
		 
			mPayInfoTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				payResult = mAction.getPayResult(mDetailInfo.getMovieId(),MainActivity.mCategory );
				if (payResult.getResult() == 1) {
					// hasPay is only ever set to true here, so once a title is paid it stays true
					// for the life of the activity.
					hasPay = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (payResult.getResult() == 1) {
					play.setText("立即播放");
					// 8 is View.GONE, so the ypyl button is removed from the layout once the title
					// is paid.
					ypyl.setVisibility(8);
					
					isResetFocus = true;
				}
				try {
					findViewById(R.id.checking_notes).setVisibility(View.GONE);
					findViewById(R.id.operation_layout).setVisibility(
							View.VISIBLE);
					// isResetFocus is true after onCreate or a paid result and is cleared once
					// handled. Focus is therefore moved at most once per such event, not on every
					// resume.
					if (isResetFocus) {
						isResetFocus = false;
						// Focus is placed only when none of the three buttons already has it. ypyl
						// is preferred when visible, otherwise play.
						if (!ypyl.isFocused() && !play.isFocused() && !buyVip.isFocused() ) {
							if (ypyl != null && ypyl.getVisibility() == View.VISIBLE) {
								ypyl.setFocusableInTouchMode(true);
								ypyl.requestFocus();
							} else if (play != null
									&& play.getVisibility() ==View.VISIBLE) {
								play.setFocusableInTouchMode(true);
								play.requestFocus();
							}
						}
					}
				} catch (Exception e) {
				}
			}
		};
		mPayInfoTask.execute();
	}
	 
	/**
	 * Read by RecomDetailListener to skip the purchase screen for paid titles.
	 */
	public boolean getPayResult() {
		return hasPay;
	};
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recomdetail_wanneng);
		MyApplication.checkVip(this);
			// The buttons are bound first because onResume and the pay task use them.
			play = (Button) (Button) findViewById(R.id.pgmdetail_play);
			buyVip = (Button) findViewById(R.id.buyVip);
			ypyl = (Button) findViewById(R.id.ypyl);
			ypyl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(RecomDetailActivity.this,PlayerActivity.class);
					i.putExtra("tag", 0);
					startActivity(i);
				}
			});
			buyVip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(RecomDetailActivity.this, BuyVipAcitivity.class);
					startActivity(i);
				}
			});
		findViewById(R.id.recommand_pgm_detail_root_layout)
		.setBackgroundResource(R.drawable.special_recommand);
		commitRecomDetailActivityStart();
		// Must come before the holder is created, because initData and the click listener both
		// read mDetailInfo.
		mDetailInfo = MyApplication.getCurInfo();
		mImageListener = new ImageDisplayListener();
		mHolder = new RecomDetailHolder(RecomDetailActivity.this);
		mHolder.initData(mDetailInfo, mImageListener);
		mAction = new PayAction();
		isResetFocus = true;
	}
	
	
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy()");
		// Clears the shared current info so a later page does not see this programme.
		MyApplication.setCurInfo(null);
		mImageListener.releaseBitmap();
		Utils.releaseImageViewResouce(mHolder.getPosterImg());
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (MyApplication.getVipEffective()){
			// 4 is View.INVISIBLE, so buyVip keeps its space in the layout, while ypyl is removed
			// with GONE.
			buyVip.setVisibility(4);
			ypyl.setVisibility(8);
			play.setText("立即播放");
			
		}
		System.out.println("recomDetail.onResume()");
		getPayStatue();
	};

	@Override
	public void startPlay() {
		Intent i = new Intent(this, PlayerActivity.class);
		i.putExtra("tag", 0);
		startActivity(i);
	}

}
