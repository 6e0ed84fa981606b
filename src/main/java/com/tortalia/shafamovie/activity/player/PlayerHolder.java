/*
 * Finds the player's views in the PlayerActivity layout, sizes the video frame, and hands the
 * views out through getters. The activity's content view must already be set, because the
 * constructor looks up each view at once. The frame gets a fixed 1440 px height and full width;
 * after that only its width follows the video's size, and only when the picture rate setting is 1.
 * Helpers format the countdown, show the video name, flash the preview tip, and highlight a
 * clarity option.
 */
package com.tortalia.shafamovie.activity.player;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.common.ui.VideoPlayView;

public class PlayerHolder {

	private static final String TAG = PlayerHolder.class.getSimpleName();

	private FrameLayout play_movie_fram;
	private LinearLayout mControlLayout, mTitleLayout, loadingLayout,
			definitionLayout, mPreviewTipLayout;
	private TextView mVideoName, mCurPosition, mDuration;
	private SeekBar mPlayBar;
	private ImageButton mPlayBtn;
	private VideoPlayView videoView;

	private PlayerActivity mContext;

	/** 广告倒计时 */
	private TextView mCountDownTxt;
	public int logTime;

	public PlayerHolder(PlayerActivity mContext) {
		this.mContext = mContext;
		initView();
	}

	private void initView() {
		Log.i(TAG, "initView()");
		play_movie_fram = (FrameLayout) mContext
				.findViewById(R.id.video_framelayout);
		ViewGroup.LayoutParams framParam = play_movie_fram
				.getLayoutParams();
		// This height is never changed again; resizeVideoView only adjusts width.
		framParam.height = 1440;
		framParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
		play_movie_fram.setLayoutParams(framParam);

		mControlLayout = (LinearLayout) mContext.findViewById(R.id.videocontrol);
		mTitleLayout = (LinearLayout) mContext.findViewById(R.id.video_title);
		loadingLayout = (LinearLayout) mContext.findViewById(R.id.loading);
		definitionLayout = (LinearLayout) mContext
				.findViewById(R.id.definition);

		mCountDownTxt = (TextView) mContext.findViewById(R.id.ads_count_down);
		mVideoName = (TextView) mContext.findViewById(R.id.video_name);
		mCurPosition = (TextView) mContext.findViewById(R.id.video_current_time);
		mDuration = (TextView) mContext.findViewById(R.id.video_duration);
		mPlayBar = (SeekBar) mContext.findViewById(R.id.video_progress);
		mPlayBtn = (ImageButton) mContext.findViewById(R.id.play_button);
		videoView = (VideoPlayView) mContext.findViewById(R.id.videoplayer);
		videoView.setOnVideoViewSizeChangedListener(new VideoPlayView.OnVideoViewSizeChangedListener() {
			@Override
			public void onSizeChanged(int width, int height) {
				resizeVideoView(width, height);
			}
		});
		mPreviewTipLayout = (LinearLayout) mContext
				.findViewById(R.id.preview_tips);

	}

	public void resizeVideoView(int width, int height) {

		// Any picture rate other than 1 keeps the full-width frame whatever the video size.
		if (DataManager.getInstance().getPictureRate() == 1) {
			ViewGroup.LayoutParams framParam = play_movie_fram
					.getLayoutParams();
			framParam.width = width;
			play_movie_fram.setLayoutParams(framParam);
		}
	}

	public void refreshCountDownTime(int countDownTime) {

		// Integer division truncates, so 4999 ms shows as 4 seconds.
		mCountDownTxt.setText(String.format(mContext.getResources().getString(
				R.string.player_count_down), String.valueOf(countDownTime
				/ 1000)));
	}

	public void setCountDownTxtVisiable(boolean visibale) {
		if (visibale) {
			mCountDownTxt.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the countdown's space in the layout, so nearby views do not shift
			// when it hides.
			mCountDownTxt.setVisibility(View.INVISIBLE);
		}
	}

	public TextView getVideoName() {

		return mVideoName;
	}

	public void showVideoName(String videoName) {
		// A null or empty name leaves the previous text in place.
		if (mVideoName != null && !TextUtils.isEmpty(videoName)) {
			mVideoName.setText(videoName);
		}
	}

	public TextView getCurPosition() {
		return mCurPosition;
	}

	public TextView getDuration() {
		return mDuration;
	}

	public SeekBar getPlayBar() {
		return mPlayBar;
	}

	public ImageButton getPlayBtn() {
		return mPlayBtn;
	}

	/**
	 * 获取videoview
	 */
	public VideoPlayView getVideoView() {
		return videoView;
	}

	public LinearLayout getControlLayout() {
		return mControlLayout;
	}

	public LinearLayout getTitleLayout() {
		return mTitleLayout;
	}

	public LinearLayout getLoadingLayout() {
		return loadingLayout;
	}

	public LinearLayout getDefinitionLayout() {
		return definitionLayout;
	}

	/**
	 * 显示试看提示，15秒后隐藏
	 */
	public void showPreviewTips() {
		mPreviewTipLayout.setVisibility(View.VISIBLE);
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, normally the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPreviewTipLayout.setVisibility(View.GONE);
			}
		}, 15000);
	}

	public FrameLayout getVideofram() {
		return play_movie_fram;
	}

	/**
	 * 选择默认清晰度
	 */
	public void showDefaultClarity(int pathIndex) {
		try {
			// An index with no child makes getChildAt return null and setTextColor throw, and a
			// child that is not a TextView fails the cast; both are caught and only printed. Other
			// options keep their colour.
			TextView textView = (TextView)definitionLayout.getChildAt(pathIndex);
			textView.setTextColor(mContext.getResources().getColor(R.color.text_focus));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
