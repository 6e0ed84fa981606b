/*
 * Plays the video that was stored in DataManager, building quality URLs from fresh server data.
 * onCreate reads the intent "tag" to choose preview or full mode, names the media, and requests
 * details. Single movies (type 1) are played at once; other types fetch the series list and use
 * its first entry's time. A DelayedTask fires every 10,800,000 ms (three hours) to fetch details
 * again and re-sign the URLs. onDestroy releases players and timer, then saves play position and
 * clarity per video and series.
 */
package com.tortalia.shafamovie.activity.player;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import bf.cloud.android.modules.p2p.BFMediaManager;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.mediaplayer.beans.MediaBean;
import com.tortalia.shafamovie.mediaplayer.logic.MediaPlayerProvider;
import com.tortalia.shafamovie.mediaplayer.tools.DelayedTask;
import com.tortalia.shafamovie.mediaplayer.ui.PlayerWidget;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.HomeVideoBrifBean;
import com.tortalia.shafamovie.request.bean.MovieBean;
import com.tortalia.shafamovie.request.bean.VideoBaseBean;
import com.tortalia.shafamovie.request.response.HomeVideoListResponse;
import com.tortalia.shafamovie.request.response.MovieDetailsResponse;
import com.tortalia.shafamovie.utils.SharedPrefHelper;
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.json.ResponseListener;

/**
 * 
 * 播放器主界面控制。
 * 
 */
public class PlayerActivity extends BaseActivity implements
		DelayedTask.OnDelayedTaskListener {
	private DelayedTask mDelayedTask;
	private PlayerWidget mPlayerWidget;// 播放器
	private MediaBean mMediaBean;
	/**
	 * Only -1 and 0 set a preset play time; other values leave the MediaBean default.
	 */
	private int mPlayType;// 0 试看 -1 完整版

	protected VideoBaseBean mVideoDetail;// 视频详情
	/**
	 * Set once the timer has fired, so startPlayer reuses the widget's clarity instead of reading
	 * the saved one.
	 */
	private boolean isRefreshPlayUrl;
	private int lastPlayedTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_layout);
		isRefreshPlayUrl = false;
		mPlayerWidget = (PlayerWidget) findViewById(R.id.mPlayerWidget);
		mMediaBean = new MediaBean();
		mPlayType = getIntent().getIntExtra("tag", 0);

		mVideoDetail = DataManager.getInstance().getVideoBaseBean();
		if (mVideoDetail == null) {
			showErrorToast();
		} else {
			mMediaBean.setSystemTime(mVideoDetail.getMD5time());
			print("tag:" + mPlayType);
			if (mPlayType == -1) {// 完整版
				// The resume key joins video id and series with "_", so video "42" series 3 reads
				// "42_3", the key onDestroy writes.
				lastPlayedTime = SharedPrefHelper.getInstance(this).getMovieLog(
						mVideoDetail.getVideoId() + "_"
								+ mVideoDetail.getSeries());
				mMediaBean.setPresetPlayTime(0);
				mMediaBean.setLastPlayedTime(lastPlayedTime);
			} else if (mPlayType == 0) {// 试看
				// 300000 ms is five minutes.
				mMediaBean.setPresetPlayTime(300000);
			}

			// Types 2 and 3 get the episode suffix, so "Name" series 3 shows as "Name(第3集)".
			if (mVideoDetail.getType() == 2
					|| mVideoDetail.getType() == 3) {
				mMediaBean.setName(mVideoDetail.getVideoName() + "(第"
						+ mVideoDetail.getSeries() + "集)");
			} else {
				mMediaBean.setName(mVideoDetail.getVideoName());
			}

			getAndShowDetails(mVideoDetail.getVideoId());

			// 设置定时器
			mDelayedTask = new DelayedTask(this);
			mDelayedTask.startForwardTimer(10800000L, 0);
		}

	}

	/**
	 * 设置播放路径
	 */
	private void setPlayUrl() {
		// For each of the three qualities, a non-empty Dl* URL is signed with the current time;
		// otherwise the plain URL is used, or "" when it is null.
		if (mVideoDetail.getDlFluenturl() != null
				&& !mVideoDetail.getDlFluenturl().isEmpty()) {
			String url = mVideoDetail.getDlFluenturl();
			mMediaBean.setFluentUrl(getMD5Url(url, mMediaBean.getSystemTime()));
		} else {
			mMediaBean.setFluentUrl((mVideoDetail.getFluPlayUrl() == null) ? ""
					: mVideoDetail.getFluPlayUrl());
		}

		if (mVideoDetail.getDlStandardurl() != null
				&& !mVideoDetail.getDlStandardurl().isEmpty()) {
			String url = mVideoDetail.getDlStandardurl();
			mMediaBean.setStandardUrl(getMD5Url(url, mMediaBean.getSystemTime()));
		} else {
			mMediaBean.setStandardUrl((mVideoDetail.getStanPlayUrl() == null) ? ""
					: mVideoDetail.getStanPlayUrl());
		}

		if (mVideoDetail.getDlHighurl() != null
				&& !mVideoDetail.getDlHighurl().isEmpty()) {
			String url = mVideoDetail.getDlHighurl();
			mMediaBean.setHighUrl(getMD5Url(url, mMediaBean.getSystemTime()));
		} else {
			mMediaBean.setHighUrl((mVideoDetail.getHighPlayUrl() == null) ? ""
					: mVideoDetail.getHighPlayUrl());
		}

	}

	/**
	 * The last "." must come after the last "/" or substring throws. For ".../abc.mp4" at time
	 * 1000, the hash input is "abc" plus the fixed key plus "1000", and the result is the URL with
	 * "?k=<md5>&t=1000".
	 */
	private String getMD5Url(String url, long time) {
		String key = "sofa";
		int startIndex = url.lastIndexOf("/") + 1;
		int endIndex = url.lastIndexOf(".");
		String text = url.substring(startIndex, endIndex) + key + time;
		String md5 = Utils.MD5(text);
		return url + "?k=" + md5 + "&t=" + time;
	}

	/**
	 * 播放播放器
	 */
	private void startPlayer() {
		if (isRefreshPlayUrl) {
			mPlayerWidget.setData(mMediaBean);
		} else {
			// 读取清晰度
			int clarity = SharedPrefHelper.getInstance(PlayerActivity.this)
					.getClarity(mVideoDetail.getVideoId()+"clarity"+mVideoDetail.getSeries());
			Log.i("TANG", "清晰度 1 " + clarity);
			// -1 means no clarity was saved for this episode, so the global default from
			// DataManager applies.
			if (clarity == -1) {
				clarity = DataManager.getInstance().getClarity();
				Log.i("TANG", "清晰度 2 " + clarity);
			}
			Log.i("TANG", "清晰度3 " + clarity);
			mPlayerWidget.setData(mMediaBean, clarity);
		}
		
	}

	/**
	 * 显示错误提示
	 */
	private void showErrorToast() {
		Toast.makeText(this, "视频信息有误.", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		// The timer listener is detached next, so a pending tick cannot call onHandleMessage once
		// the activity is gone.
		MediaPlayerProvider.getInstance().release();
		if (mDelayedTask != null) {
			mDelayedTask.setOnDelayedTaskListener(null);
			mDelayedTask.stopForwardTimer();
		}
		if (mPlayerWidget.getPlayerControlView() != null) {
			int playtime = (int) mPlayerWidget.getPlayerControlView()
					.getmCurrentTime();
			// 记录此视频清晰度
			int clarity = mPlayerWidget.getPos();
			// Saving -1 when the choice equals the default stores no override, so a later change
			// of the default still applies to this episode.
			if (clarity != DataManager.getInstance().getClarity()) {
				SharedPrefHelper.getInstance(PlayerActivity.this).saveMovieLog(mVideoDetail.getVideoId()+"clarity"+mVideoDetail.getSeries(), clarity);
			} else {
				SharedPrefHelper.getInstance(PlayerActivity.this).saveMovieLog(mVideoDetail.getVideoId()+"clarity"+mVideoDetail.getSeries(), -1);
			}
			SharedPrefHelper.getInstance(PlayerActivity.this).saveMovieLog(
					mVideoDetail.getVideoId() + "_" + mVideoDetail.getSeries(),
					playtime);
			DataManager.getInstance().stopRecording(mVideoDetail, playtime);
		}
		BFMediaManager.getInstance().releaseP2p();
		// Clearing the shared bean keeps a later PlayerActivity from playing this video unless a
		// new bean is stored.
		DataManager.getInstance().setVideoBaseBean(null);
		super.onDestroy();
	}

	/**
	 * 获取视频详情
	 * 
	 * @param movieId
	 */
	private void getAndShowDetails(String movieId) {
		RequestManager.getVideoDetails(movieId,
				new ResponseListener<MovieDetailsResponse>() {

					@Override
					public void onResponse(MovieDetailsResponse response) {
						if (response != null) {
							MovieBean movie = response.getMovie();
							// Only type 1 takes its signing time from this response; other types
							// get it from the series list.
							if (movie.getType() == 1) {
								mMediaBean.setSystemTime(movie.getMD5time());
								setPlayUrl();
								startPlayer();
							} else {
								getTelevisionLists(mVideoDetail.getVideoId());
							}
						} else {
							showErrorToast();
						}
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onError(VolleyError err) {
						showErrorToast();
					}
				});

	}

	/**
	 * 获取剧集或动漫详情
	 * 
	 * @param movieId
	 */
	private void getTelevisionLists(String movieId) {

		RequestManager.getSeriesVideos(movieId, 1, 1,
				new ResponseListener<HomeVideoListResponse>() {

					@Override
					public void onResponse(HomeVideoListResponse response) {
						if (response != null && response.getAllVideos() != null
								&& !response.getAllVideos().isEmpty()) {
							// Only the first entry is used, and only its MD5 time; the URLs still
							// come from mVideoDetail.
							HomeVideoBrifBean movie = response.getAllVideos().get(0);
							mMediaBean.setSystemTime(movie.getMD5time());
							setPlayUrl();
							startPlayer();
						} else {
							showErrorToast();
						}
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onError(VolleyError err) {
						showErrorToast();
					}
				});
	}

	@Override
	public void onHandleMessage(int msg) {
		// The message value is ignored; every tick re-fetches and restarts the same three-hour
		// timer.
		isRefreshPlayUrl = true;
		getAndShowDetails(mVideoDetail.getVideoId());
		mDelayedTask.startForwardTimer(10800000L, 0);

	}

}
