/*
 * Looks up the player screen's controls once from the given PlayerActivity and returns them
 * through getters, so callers share the same view instances instead of repeating findViewById. Its
 * only behaviour of its own is the preview tip, which is shown and then hidden again after a fixed
 * delay.
 */
package com.tortalia.shafamovie.player;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.common.ui.VideoPlayView;
import com.tortalia.shafamovie.main.MainHolder;

public class PlayerHolder {

	private final static String TAG = MainHolder.class.getSimpleName();
	public int logTime;
	private PlayerActivity mContext;
	private LinearLayout mControlLayout, mTitleLayout, loadingLayout,definitionLayout;
	private SeekBar mPlayBar;
	private ImageButton mPlayBtn;
	private TextView mCurPosition, mDuration, mVideoName;
	private VideoPlayView videoView;
	private LinearLayout mPreviewTipLayout;

	public PlayerHolder(PlayerActivity pActivity) {
		mContext = pActivity;
		// Views are looked up in the constructor, so the activity must already have set its
		// content view; otherwise findViewById returns null and every getter returns null.
		initView();
	}

	private void initView() {
		Log.i(TAG, "initView()");
		mControlLayout = (LinearLayout) mContext.findViewById(R.id.videocontrol);
		mTitleLayout = (LinearLayout) mContext.findViewById(R.id.video_title);
		loadingLayout = (LinearLayout) mContext.findViewById(R.id.loading);
		definitionLayout =(LinearLayout) mContext.findViewById(R.id.definition);
		mVideoName = (TextView) mContext.findViewById(R.id.video_name);
		mCurPosition = (TextView) mContext.findViewById(R.id.video_current_time);
		mDuration = (TextView) mContext.findViewById(R.id.video_duration);
		mPlayBar = (SeekBar) mContext.findViewById(R.id.video_progress);
		mPlayBtn = (ImageButton) mContext.findViewById(R.id.play_button);
		videoView = (VideoPlayView) mContext.findViewById(R.id.videoplayer);	
		mPreviewTipLayout = (LinearLayout) mContext.findViewById(R.id.preview_tips);
	}
	
	public LinearLayout getControlLayout(){
		return mControlLayout;
	}
	
	public TextView getCurPosition() {
		return mCurPosition;
	}
	
	public LinearLayout getDefinitionLayout(){
		return definitionLayout;
	}
	
	public TextView getDuration() {
		return mDuration;
	}


	public LinearLayout getLoadingLayout() {
		return loadingLayout;
	}
	
	public SeekBar getPlayBar() {
		return mPlayBar;
	}

	public ImageButton getPlayBtn() {
		return mPlayBtn;
	}

	public LinearLayout getTitleLayout() {
		return mTitleLayout;
	}

	public TextView getVideoName() {
		return mVideoName;
	}
	
	public VideoPlayView getVideoView() {
		return videoView;
	}

	/**
	 * Shows the preview tip and hides it after 15 * 1000 ms, that is 15 seconds.
	 */
	public void showPreviewTips() {
		mPreviewTipLayout.setVisibility(View.VISIBLE);
		
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, normally the UI thread. Each call posts its own hide, so the timer from an
		// earlier call can hide a tip that a later call has just shown.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mPreviewTipLayout.setVisibility(View.GONE);
				
			}
		}, 15 * 1000);
		
	}
	
}
