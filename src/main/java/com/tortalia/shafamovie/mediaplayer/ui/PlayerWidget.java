package com.tortalia.shafamovie.mediaplayer.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.mediaplayer.beans.MediaBean;
import com.tortalia.shafamovie.mediaplayer.listeners.IMediaPlayer;
import com.tortalia.shafamovie.mediaplayer.listeners.IPlayCallback;
import com.tortalia.shafamovie.mediaplayer.listeners.IPlayControlListener;
import com.tortalia.shafamovie.mediaplayer.listeners.IPlayerSurfaceCallback;
import com.tortalia.shafamovie.mediaplayer.logic.MediaPlayerProvider;
import com.tortalia.shafamovie.mediaplayer.logic.SystemMediaPlayer;

/**
 * The film player: a SurfaceView, with a PlayerControlView2 over it from the first
 * setData(bean, clarity) on. It plays the MediaBean's URL
 * of the chosen clarity (0 fluent, 1 standard, 2 high) through MediaPlayerProvider, resumes at
 * the bean's last played time, shows the position on the control view every second, and in a
 * preview (preset play time above 0) stops when that time is reached. Playback starts once both
 * the data and the surface are there; when the surface goes, the player is released and later
 * reopened at the same place.
 */
public class PlayerWidget extends FrameLayout implements IPlayCallback, IPlayControlListener,
		IPlayerSurfaceCallback {

	private static final long PROGRESS_INTERVAL = 1000;

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private PlayerControlView2 mPlayerControlView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private MediaBean mMediaBean;
	/* 清晰度 0 流畅 1 标清 2 高清 */
	private int mPos;
	/* 准备完成后跳到的位置 */
	private long mSeekWhenPrepared;
	private long mSeekTarget;
	private boolean isPrepared;
	private boolean isSeeking;
	/* 播放结束（完成、试看结束或出错），播放器已释放 */
	private boolean isEnded;

	private final Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			SystemMediaPlayer mp = MediaPlayerProvider.getInstance().getMediaPlayer();
			if (mp == null || !isPrepared) {
				return;
			}
			long position = mp.getCurrentPosition();
			long preset = mMediaBean.getPresetPlayTime();
			if (preset > 0 && position >= preset) {
				endPlay();
				Toast.makeText(getContext(), "试看结束", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!isSeeking) {
				mPlayerControlView.setmCurrentTime(position);
			}
			mHandler.postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	public PlayerWidget(Context context) {
		super(context);
		init();
	}

	public PlayerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PlayerWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mSurfaceView = new SurfaceView(getContext());
		mSurfaceView.getHolder().addCallback(this);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/**
	 * Plays the bean from its last played time in the given clarity.
	 */
	public void setData(MediaBean bean, int clarity) {
		if (mPlayerControlView == null) {
			mPlayerControlView = new PlayerControlView2(getContext(), this);
			addView(mPlayerControlView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		mMediaBean = bean;
		mPos = clarity;
		mSeekWhenPrepared = bean.getLastPlayedTime();
		isEnded = false;
		mPlayerControlView.requestFocus();
		play();
	}

	/**
	 * Takes the bean's refreshed URLs: playback reopens at the current place in the same clarity.
	 * After the end of playback the bean is only kept.
	 */
	public void setData(MediaBean bean) {
		mMediaBean = bean;
		if (isEnded) {
			return;
		}
		SystemMediaPlayer mp = MediaPlayerProvider.getInstance().getMediaPlayer();
		if (mp != null && isPrepared) {
			mSeekWhenPrepared = mp.getCurrentPosition();
		}
		play();
	}

	public PlayerControlView2 getPlayerControlView() {
		return mPlayerControlView;
	}

	/**
	 * 当前清晰度
	 */
	public int getPos() {
		return mPos;
	}

	/**
	 * The URL of the current clarity; when the bean has none for it, the first other one it has
	 * (standard, fluent, high), and mPos follows it.
	 */
	private String pickUrl() {
		String[] urls = { mMediaBean.getFluPlayUrl(), mMediaBean.getStanPlayUrl(),
				mMediaBean.getHighPlayUrl() };
		if (mPos >= 0 && mPos < urls.length && !TextUtils.isEmpty(urls[mPos])) {
			return urls[mPos];
		}
		int[] order = { 1, 0, 2 };
		for (int pos : order) {
			if (!TextUtils.isEmpty(urls[pos])) {
				mPos = pos;
				return urls[pos];
			}
		}
		return null;
	}

	private void play() {
		if (mMediaBean == null || mSurfaceHolder == null) {
			return;
		}
		mHandler.removeCallbacks(mProgressTask);
		isPrepared = false;
		isSeeking = false;
		String url = pickUrl();
		if (url == null) {
			MediaPlayerProvider.getInstance().release();
			isEnded = true;
			Toast.makeText(getContext(), "没有播放地址", Toast.LENGTH_SHORT).show();
			return;
		}
		mMediaBean.setUrl(url);
		MediaPlayerProvider.getInstance().start(getContext(), this, mSurfaceHolder, mMediaBean, url);
	}

	/**
	 * Releases the player and shows the control view as finished; OK plays again from the start.
	 */
	private void endPlay() {
		mHandler.removeCallbacks(mProgressTask);
		MediaPlayerProvider.getInstance().release();
		isPrepared = false;
		isEnded = true;
		mSeekWhenPrepared = 0;
		mPlayerControlView.PlayCompletion();
	}

	/**
	 * 画面比例：原始比例（1）时按视频宽高比放到最大，强制全屏（0）时铺满
	 */
	private void applyPictureRate(int videoWidth, int videoHeight) {
		LayoutParams lp = (LayoutParams) mSurfaceView.getLayoutParams();
		int width = getWidth();
		int height = getHeight();
		if (DataManager.getInstance().getPictureRate() == 1 && videoWidth > 0 && videoHeight > 0
				&& width > 0 && height > 0) {
			if (videoWidth * height > width * videoHeight) {
				lp.width = width;
				lp.height = width * videoHeight / videoWidth;
			} else {
				lp.width = height * videoWidth / videoHeight;
				lp.height = height;
			}
		} else {
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
		}
		mSurfaceView.setLayoutParams(lp);
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		isPrepared = true;
		long duration = mp.getDuration();
		long preset = mMediaBean.getPresetPlayTime();
		long total = duration;
		if (preset > 0 && (duration <= 0 || duration > preset)) {
			total = preset;
		}
		mPlayerControlView.startPlay(false, total, mPos, mMediaBean.getName());
		mPlayerControlView.requestFocus();
		applyPictureRate(mp.getVideoWidth(), mp.getVideoHeight());
		// A saved place at or past the end starts from the beginning.
		if (mSeekWhenPrepared > 0 && mSeekWhenPrepared < total) {
			mp.seekTo(mSeekWhenPrepared);
			mPlayerControlView.setmCurrentTime(mSeekWhenPrepared);
		}
		mSeekWhenPrepared = 0;
		mp.start();
		mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL);
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		endPlay();
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		endPlay();
		Toast.makeText(getContext(), "视频播放出错.", Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
		applyPictureRate(width, height);
	}

	@Override
	public void onSeekComplete(IMediaPlayer mp) {
		isSeeking = false;
	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		mPlayerControlView.setSecondaryProgress(percent);
	}

	/**
	 * isPause is the control view's new state. After the end, play starts again from the
	 * beginning.
	 */
	@Override
	public void onPlayOrPause(boolean isPause) {
		if (isEnded) {
			if (!isPause && mMediaBean != null) {
				isEnded = false;
				play();
			}
			return;
		}
		SystemMediaPlayer mp = MediaPlayerProvider.getInstance().getMediaPlayer();
		if (mp == null || !isPrepared) {
			return;
		}
		if (isPause) {
			mp.pause();
		} else {
			mp.start();
		}
	}

	/**
	 * The control view moves its own time while the key is held; the seek is made when it is
	 * released, and until the seek completes the player's position is not shown.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, long progress, boolean fromUser) {
		isSeeking = true;
		mSeekTarget = progress;
		mPlayerControlView.setmCurrentTime(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		SystemMediaPlayer mp = MediaPlayerProvider.getInstance().getMediaPlayer();
		if (mp != null && isPrepared && isSeeking) {
			mp.seekTo(mSeekTarget);
		} else {
			isSeeking = false;
		}
	}

	/**
	 * Action 0: the clarity chosen on the control view (an Integer); playback reopens in it at the
	 * current place.
	 */
	@Override
	public boolean notifyAction(int action, Object object) {
		if (action != 0 || !(object instanceof Integer) || mMediaBean == null) {
			return false;
		}
		mPos = (Integer) object;
		if (!isEnded) {
			SystemMediaPlayer mp = MediaPlayerProvider.getInstance().getMediaPlayer();
			if (mp != null && isPrepared) {
				mSeekWhenPrepared = mp.getCurrentPosition();
			}
			play();
		}
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		if (!isEnded) {
			play();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		mHandler.removeCallbacks(mProgressTask);
		SystemMediaPlayer mp = MediaPlayerProvider.getInstance().getMediaPlayer();
		if (mp != null && isPrepared) {
			mSeekWhenPrepared = mp.getCurrentPosition();
		}
		isPrepared = false;
		MediaPlayerProvider.getInstance().release();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mProgressTask);
		super.onDetachedFromWindow();
	}
}
