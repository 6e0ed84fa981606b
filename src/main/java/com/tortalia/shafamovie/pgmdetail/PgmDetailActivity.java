/*
 * Shows the detail screen for one programme. It takes a movie ID from the intent, or, when none is
 * given, reuses the info the application already holds. It fills the PgmDetailHolder views with
 * the loaded PgmDetailInfo and reports the page visit. Each onResume re-applies the VIP and
 * free-price states, then starts a background pay query whose result sets the buy and play buttons
 * and the focus. The holder and PgmDetailListener read mDetailInfo and mMovieId directly, and
 * getPayResult exposes hasPay to the click handler.
 */
package com.tortalia.shafamovie.pgmdetail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.main.MainActivity;
import com.tortalia.shafamovie.networkapi.comfort.RequestManager;
import com.tortalia.shafamovie.networkapi.comfort.response.RecordResponse;
import com.tortalia.shafamovie.networkapi.constants.NetConstans;
import com.tortalia.shafamovie.player.PlayerActivity;
import com.tortalia.shafamovie.server.HomeDataAction;
import com.tortalia.shafamovie.server.PayAction;
import com.tortalia.shafamovie.server.obj.PayResult;
import com.tortalia.shafamovie.server.obj.PgmDetailInfo;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.util.ImageDisplayListener;
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.json.ResponseListener;

public class PgmDetailActivity extends BaseActivity {
	private static final String TAG = PgmDetailActivity.class.getSimpleName();
	/**
	 * Null until getData's background load returns when an ID extra was given; onResume checks for
	 * that before reading the price.
	 */
	protected PgmDetailInfo mDetailInfo;
	protected String mMovieId;

	private PayResult payResult;
	private PgmDetailHolder mHolder;
	private ImageDisplayListener mImageListener;
	private AsyncTask<Void, Void, Void> mPayInfoTask;
	/**
	 * Only the pay query sets this, and it never goes back to false, so one bought result lasts
	 * for the life of this activity.
	 */
	private boolean hasPay = false;
	// 查询支付状态后是否需要重新设置焦点
	private boolean isResetFocus = true;

	private PayAction mAction;

	/**
	 * 上传详情页开始
	 */
	private void commitPgmDetailActivityStart() {
		// Sends a page-start record with the detail page type, the detail action and this movie's
		// ID; the response and any error are only logged.
		RequestManager
				.startPageRecord(this,
						String.valueOf(NetConstans.PageType.TYPE_VIDEO_DETAIL),
						String.valueOf(NetConstans.RecordAction.ACTION_VIDEO_DETAIL),
						mMovieId, new ResponseListener<RecordResponse>() {

							@Override
							public void onResponse(RecordResponse response) {
								if (response != null) {
									System.out.println("---------pgm");
									Log.d(TAG, response.getSuccess().toString());
								}
							}

							@Override
							public void onError(VolleyError e) {
								if (e != null) {
									Log.e("startPageRecordDetail",
											"startPageRecordDetail:" + e.toString());
								}
							}
						});
	}

	/**
	 * Fetches the detail off the main thread and stores it as the application's current info
	 * there; the holder is filled only in onPostExecute, on the main thread.
	 */
	private void getData(final String id) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				HomeDataAction action = new HomeDataAction();
				mDetailInfo = action.getPgmDetail(id);
				MyApplication.setCurInfo(mDetailInfo);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				mHolder.initData(mDetailInfo, mImageListener);
			};

		}.execute();
	}

	private void getPayStatue() {

		mPayInfoTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				payResult = mAction.getPayResult(mMovieId, MainActivity.mCategory);
				// Result code 1 means bought: it sets hasPay here and switches the buttons in
				// onPostExecute.
				if (payResult.getResult() == 1) {
					hasPay = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// 已购买则切换按钮状态
				if (payResult.getResult() == 1) {
					mHolder.showBuyedStatus();
					// Re-arms the focus reset, so a bought result moves focus again even after an
					// earlier query has used it up.
					isResetFocus = true;
				}
				try {
					// Every finished query hides the checking notice and shows the operation
					// buttons, bought or not; any exception from these view updates is only
					// printed.
					findViewById(R.id.checking_notes).setVisibility(View.GONE);
					findViewById(R.id.operation_layout).setVisibility(View.VISIBLE);
					// 重新设置获得焦点
					if (isResetFocus) {
						isResetFocus = false;
						mHolder.refreshFocus();
						mHolder.setExternalFocusable();// 将扩展位焦点打开
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mPayInfoTask.execute();
	}

	public boolean getPayResult() {
		return hasPay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recomdetail_wanneng);

		findViewById(R.id.recommand_pgm_detail_root_layout).setBackgroundResource(
				R.drawable.special_recommand);

		// With no ID extra the screen reopens the info the application already holds, so
		// getCurInfo must not be null in that case.
		mMovieId = getIntent().getStringExtra("ID");

		MyApplication.checkVip(this);
		mImageListener = new ImageDisplayListener();
		mHolder = new PgmDetailHolder(this);
		if (mMovieId != null) {
			getData(mMovieId);
		} else {
			mDetailInfo = MyApplication.getCurInfo();
			mMovieId = mDetailInfo.getMovieId();
			mHolder.initData(mDetailInfo, mImageListener);
		}

		// 上传详情页
		commitPgmDetailActivityStart();
		mAction = new PayAction();

		isResetFocus = true;
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy()");
		// Clears the shared current info on close, then frees the loaded bitmaps and the poster
		// image.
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
		if (MyApplication.getVipEffective()) {
			mHolder.showVIPStatus();
		}
		if (mDetailInfo != null) {
			// A price that parses to zero, such as "0" or "0.00", shows the bought state without
			// waiting for the pay query.
			if (Double.valueOf(mDetailInfo.getPrice()) == 0) {
				mHolder.showBuyedStatus();
			}
		}
		System.out.println("recomDetail.onResume()");
		// Runs the pay query on every resume, so returning from a purchase screen refreshes the
		// buttons.
		getPayStatue();
	}

	@Override
	public void startPlay() {
		Intent intent = new Intent(PgmDetailActivity.this, PlayerActivity.class);
		intent.putExtra("tag", -1);
		startActivity(intent);
	}

}
