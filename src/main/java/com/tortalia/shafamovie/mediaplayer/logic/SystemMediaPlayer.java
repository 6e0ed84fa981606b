/*
 * Wraps a PLMediaPlayer behind the IMediaPlayer interface, so callers drive playback and receive
 * events in IMediaPlayer terms. The player is built once in the constructor with fixed AVOptions.
 * Most control methods first check that the player is non-null; when it is null they log and
 * return a fallback, and they catch IllegalStateException or IOException from the player. An int
 * state field is updated by the control methods and by the prepared, completion and error
 * callbacks. Each event reaches an optional catch-all IPlayCallback and the matching setter's
 * listener through inner adapter classes that read this wrapper's fields.
 */
package com.tortalia.shafamovie.mediaplayer.logic;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tortalia.shafamovie.mediaplayer.listeners.IMediaPlayer;
import com.tortalia.shafamovie.mediaplayer.listeners.IPlayCallback;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;

/**
 * 基于 PLMediaPlayer 的播放器封装
 */
public class SystemMediaPlayer implements IMediaPlayer {

	/**
	 * Uses the runtime class name, so a subclass logs under its own name.
	 */
	public final String TAG = this.getClass().getName();

	/**
	 * Set in the constructor and cleared only by release(); methods test it through
	 * checkPlayerState() or isPlaying() before use.
	 */
	private PLMediaPlayer mMediaPlayer;

	/**
	 * Catch-all callback set by setAllPlayCallback(); adapters read it when an event fires, so
	 * replacing it also affects adapters that are already registered.
	 */
	private IPlayCallback mIPlayCallback;// 外部监听器

	/**
	 * Starts at -1 and is written by prepareAsync, start, pause, stop, reset and release, and by
	 * the prepared, completion and error adapters; seekTo never changes it.
	 */
	private int mState = -1;// 播放器的状态

	public SystemMediaPlayer(Context context) {
		// Options are fixed here; nothing in this class changes them after construction.
		mMediaPlayer = new PLMediaPlayer(context,getAVOptions());
	}

	/**
	 * Returns the raw player with no null check, so after release() this is null.
	 */
	public PLMediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	private AVOptions getAVOptions() {
		AVOptions options = new AVOptions();
		// the unit of timeout is ms
		options.setInteger("mediacodec", 2);
		// 10 * 1000 = 10000 ms; the next line gives 30000 ms.
		options.setInteger("timeout", 10 * 1000);
		options.setInteger("get-av-frame-timeout", 30 * 1000);
		// 20000 ms minimum here and 40000 ms maximum on the next line, so the maximum stays above
		// the minimum.
		options.setInteger("cache-buffer-duration", 20 * 1000);//最小的缓冲时长 （单位毫秒）
		options.setInteger("max-cache-buffer-duration", 40 * 1000);//最大的缓冲时长 （单位毫秒）
		options.setInteger("start-on-prepared", 1);
		// 256 * 1024 = 262144.
		options.setInteger("probesize", 256 * 1024);//探针大小
		return options;
	}

	/**
	 * 动态设置监听
	 */
	public void setAllPlayCallback(IPlayCallback l) {
		this.mIPlayCallback = l;
		// Re-registers all seven adapters with a null listener, which replaces any listener given
		// earlier to an individual setter, so from here on events reach only mIPlayCallback. If
		// the player was already released, these calls only log, but the callback is still stored.
		this.setOnCompletionListener(null);
		this.setOnErrorListener(null);
		this.setOnPreparedListener(null);
		this.setOnVideoSizeChangedListener(null);
		this.setOnBufferingUpdateListener(null);
		this.setOnInfoListener(null);
		this.setOnSeekCompleteListener(null);
	}

	/**
	 * 检查播放器的状态
	 * 
	 * @return 播放器为空时返回 -1，否则返回 0
	 */
	public int checkPlayerState() {
		// 0 means a player is present; callers compare against -1 only.
		int isNull = 0;
		if (mMediaPlayer == null) {
			isNull = -1;
		}
		return isNull;
	}

	@Override
	public int getCurrentState() {
		return mState;
	}

	@Override
	public void setCurrentState(int curState) {
		this.mState = curState;
	}

	@Override
	public long getCurrentPosition() {
		// Returns -1 in place of a position when the player is null; getDuration, getVideoHeight
		// and getVideoWidth follow the same pattern.
		long currentPosition = 0;
		if (this.checkPlayerState() == -1) {
			currentPosition = -1;
			Log.i(TAG, "------>>> 播放器为空 " + "getCurrentPosition()");
		} else {
			currentPosition = (int) mMediaPlayer.getCurrentPosition();
		}
		return currentPosition;
	}

	@Override
	public long getDuration() {
		long duration = 0;
		if (this.checkPlayerState() == -1) {
			duration = -1;
			Log.i(TAG, "------>>> 播放器为空 " + "getDuration()");
		} else {
			duration = mMediaPlayer.getDuration();
		}
		return duration;
	}

	@Override
	public int getVideoHeight() {
		int videoHeight = 0;
		if (this.checkPlayerState() == -1) {
			videoHeight = -1;
			Log.i(TAG, "------>>> 播放器为空 " + "getVideoHeight()");
		} else {
			videoHeight = mMediaPlayer.getVideoHeight();
		}
		return videoHeight;
	}

	@Override
	public int getVideoWidth() {
		int videoWidth = 0;
		if (this.checkPlayerState() == -1) {
			videoWidth = -1;
			Log.i(TAG, "------>>> 播放器为空 " + "getVideoWidth()");
		} else {
			videoWidth = mMediaPlayer.getVideoWidth();
		}
		return videoWidth;
	}

	@Override
	public boolean isPlaying() {
		// The initial value is always overwritten by one of the two branches.
		boolean isPlaying = true;
		if (this.checkPlayerState() == -1) {
			isPlaying = false;
		} else {
			isPlaying = mMediaPlayer.isPlaying();
		}
		return isPlaying;
	}

	@Override
	public void pause() {
		// isPlaying() is false for a null player, so no separate null check is needed; pausing a
		// player that is not playing only logs and leaves mState unchanged.
		if (!isPlaying()) {
			Log.i(TAG, "------>>> 没有开始播放 pause()失败");
		} else {
			try {
				mMediaPlayer.pause();
				// mState changes only if pause() returns without throwing; start, stop and
				// prepareAsync follow the same rule.
				mState = 5;
			} catch (IllegalStateException e) {
				Log.i(TAG, "------>>> pause()异常");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void prepare() {
		// Delegates to the asynchronous call, so this returns before the source is ready;
		// readiness arrives later through the prepared adapter, which sets mState to 3.
		this.prepareAsync();
	}

	@Override
	public void prepareAsync() {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>播放器为空 " + "prepareAsync()");
		} else {
			try {
				mMediaPlayer.prepareAsync();
				mState = 2;
			} catch (IllegalStateException e) {
				Log.i(TAG, "------>>> prepareAsync()异常");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void release() {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 release()");
		} else {
			mMediaPlayer.release();
			// After this the wrapper cannot be reused; most later calls hit the null branch and
			// only log, so a new SystemMediaPlayer is needed to play again.
			mMediaPlayer = null;
			mState = -1;
		}
	}

	@Override
	public void reset() {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 reset()");
		} else {
			mMediaPlayer.reset();
			mState = 0;
		}
	}

	@Override
	public void seekTo(long msec) {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 seekTo()");
		} else {
			try {
				// Completion is reported later through MyOnSeekCompleteListener; mState is left as
				// it was.
				mMediaPlayer.seekTo(msec);
			} catch (IllegalStateException e) {
				Log.i(TAG, "------>>> seekTo()异常");
				e.printStackTrace();
			}
		}

	}

	@Override
	public void start() {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 start()");
		} else {
			try {
				mMediaPlayer.start();
				mState = 4;
			} catch (IllegalStateException e) {
				Log.i(TAG, "------>>> start()异常");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void stop() {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 stop()");
		} else {
			try {
				mMediaPlayer.stop();
				mState = 6;
			} catch (IllegalStateException e) {
				Log.i(TAG, "------>>> stop()异常");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 setDisplay()");
		} else {
			mMediaPlayer.setDisplay(holder);
			// Also turns screen-on-while-playing back on, overriding an earlier
			// setScreenOnWhilePlaying(false).
			mMediaPlayer.setScreenOnWhilePlaying(true);
		}
	}

	@Override
	public void setSurfaceType(SurfaceView surfaceView) {
		// Works only on the view and needs no player, so it still runs after release().
		if (surfaceView != null && surfaceView.getHolder() != null)
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void setAudioStreamType(int streamType) {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 setAudioStreamType()");
		}
	}

	@Override
	public void setDataSource(Context context, Uri uri) {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 setDataSource()");
		} else {
			try {
				// The IOException is only logged and swallowed, so the caller gets no signal that
				// the source was not set.
				mMediaPlayer.setDataSource(context, uri);
			} catch (IOException e) {
				Log.i(TAG, "------>>>setDataSource() 异常");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setDataSource(String path) {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 setDataSource()");
		} else {
			try {
				mMediaPlayer.setDataSource(path);
			} catch (IOException e) {
				Log.i(TAG, "------>>>setDataSource() 异常");
				e.printStackTrace();
			}
		}
	}

	public void setDataSource(Context context, String path) {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 setDataSource()");
		} else {
			try {
				// Uri.parse turns the string into a Uri so the context-based overload can be used.
				mMediaPlayer.setDataSource(context, Uri.parse(path));
			} catch (IOException e) {
				Log.i(TAG, "------>>>setDataSource() 异常");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 setScreenOnWhilePlaying()");
		} else {
			mMediaPlayer.setScreenOnWhilePlaying(screenOn);
		}
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 setVolume()");
		} else {
			mMediaPlayer.setVolume(leftVolume, rightVolume);
		}
	}

	@Override
	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 setOnBufferingUpdateListener()");
		} else {
            // Each setter replaces the adapter previously registered for that event, including the
            // one installed by setAllPlayCallback(). A null listener is allowed because the
            // adapter checks it before calling, and mIPlayCallback still receives the event.
            mMediaPlayer.setOnBufferingUpdateListener(
                    new MyOnBufferingUpdateListener(SystemMediaPlayer.this,listener));
		}
	}

	@Override
	public void setOnCompletionListener(final OnCompletionListener listener) {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 setOnCompletionListener()");
		} else {
            mMediaPlayer.setOnCompletionListener(new MyOnCompletionListener(SystemMediaPlayer.this,listener));
		}
	}

	@Override
	public void setOnErrorListener(final OnErrorListener listener) {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 setOnErrorListener()");
		} else {
            mMediaPlayer.setOnErrorListener(new MyOnErrorListener(SystemMediaPlayer.this,listener));
		}
	}

	@Override
	public void setOnInfoListener(final OnInfoListener listener) {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 setOnInfoListener()");
		} else {
            mMediaPlayer.setOnInfoListener(new MyOnInfoListener(SystemMediaPlayer.this,listener));
		}
	}

	@Override
	public void setOnPreparedListener(final OnPreparedListener listener) {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 setOnPreparedListener()");
		} else {
            mMediaPlayer.setOnPreparedListener(new MyOnPreparedListener(SystemMediaPlayer.this,listener));
		}
	}

	@Override
	public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 setOnSeekCompleteListener()");
		} else {
            mMediaPlayer.setOnSeekCompleteListener(new MyOnSeekCompleteListener(SystemMediaPlayer.this,listener));
		}
	}

	@Override
	public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
		if (this.checkPlayerState() == -1) {
			Log.i(TAG, "------>>>" + "播放器为空 setOnVideoSizeChangedListener()");
		} else {
            mMediaPlayer.setOnVideoSizeChangedListener(new MyOnVideoSizeChangedListener(SystemMediaPlayer.this,listener));
		}
	}


    /**
	 * 视频大小发生改变
	 */
	class MyOnVideoSizeChangedListener implements PLMediaPlayer.OnVideoSizeChangedListener {

	    /**
	     * The wrapper is passed to listeners as the event source, so they never see the
	     * PLMediaPlayer itself.
	     */
	    private IMediaPlayer im ;
	    private IMediaPlayer.OnVideoSizeChangedListener l;

	    public MyOnVideoSizeChangedListener(IMediaPlayer im,IMediaPlayer.OnVideoSizeChangedListener l){
	        this.im = im;
	        this.l = l;
        }

		@Override
		public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height, int sarNum, int sarDen) {
			Log.i(TAG, "---->>>>  播发器原始侦听" + "  视频大小发生改变" + " ; " + width + " , " + height);
			if (mIPlayCallback != null) {
				// sarNum and sarDen are not forwarded; 0, 0 is passed in their place.
				mIPlayCallback.onVideoSizeChanged(im, width, height, 0, 0);
			}
			// The callback runs first and then the listener; both receive the event.
			if (im != null && l != null)
				l.onVideoSizeChanged(im, width, height, 0, 0);
		}
	}

	/**
	 * 寻求播放完成
	 */
	class MyOnSeekCompleteListener implements PLMediaPlayer.OnSeekCompleteListener {

	    private IMediaPlayer im ;
	    private IMediaPlayer.OnSeekCompleteListener l;

	    public MyOnSeekCompleteListener(IMediaPlayer im,IMediaPlayer.OnSeekCompleteListener l){
	        this.im = im;
	        this.l = l;
        }

        @Override
        public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
            Log.i(TAG, "---->>>>  播发器原始侦听" + "  寻求完成");
            if (mIPlayCallback != null) {
                // As with size changes, both the callback and the listener are called.
                mIPlayCallback.onSeekComplete(im);
            }
            if (im != null && l != null)
                l.onSeekComplete(im);
        }
    }

	/**
	 * 准备完成
	 */
	class MyOnPreparedListener implements PLMediaPlayer.OnPreparedListener {

	    private IMediaPlayer im ;
	    private IMediaPlayer.OnPreparedListener l;

	    public MyOnPreparedListener(IMediaPlayer im,IMediaPlayer.OnPreparedListener l){
	        this.im = im;
	        this.l = l;
        }

		@Override
		public void onPrepared(PLMediaPlayer plMediaPlayer) {
			// State is set before dispatch, so a listener calling getCurrentState() already sees
			// 3.
			mState = 3;
			Log.i(TAG, "---->>>>  播发器原始侦听" + "  准备完成");
			if (mIPlayCallback != null) {
				mIPlayCallback.onPrepared(im);
			}
			if (im != null && l != null)
				l.onPrepared(im);
		}
	}

	/**
	 * 播放信息
	 */
	class MyOnInfoListener implements PLMediaPlayer.OnInfoListener {

	    private IMediaPlayer im ;
	    private IMediaPlayer.OnInfoListener l;

	    public MyOnInfoListener(IMediaPlayer im,IMediaPlayer.OnInfoListener l){
	        this.im = im;
	        this.l = l;
        }

		@Override
		public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
			Log.i(TAG, "---->>>>  播发器原始侦听" + " 播放信息" + " : " + what + " , " + extra);
			if (mIPlayCallback != null) {
				// When a callback is set, its return value decides the result and the listener is
				// not called, unlike the size, seek, prepared, completion and buffering adapters,
				// which call both. With neither set, the result is false.
				return mIPlayCallback.onInfo(im, what, extra);
			} else if (im != null && l != null)
				return l.onInfo(im, what, extra);
			return false;
		}
	}

	/**
	 * 播放错误
	 */
	class MyOnErrorListener implements PLMediaPlayer.OnErrorListener {

	    private IMediaPlayer im ;
	    private IMediaPlayer.OnErrorListener l;

	    public MyOnErrorListener(IMediaPlayer im,IMediaPlayer.OnErrorListener l){
	        this.im = im;
	        this.l = l;
        }

        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int what) {
            // Set to 9 before dispatch so that listeners see the error state.
            mState = 9;
            Log.i(TAG, "---->>>>  播发器原始侦听" + " 播放错误" + " : " + what + " , " + 0);
            if (mIPlayCallback != null) {
                // The PL error gives only what, so extra is always 0; the callback takes
                // precedence over the listener exactly as in onInfo.
                return mIPlayCallback.onError(im, what, 0);
            } else if (im != null && l != null)
                return l.onError(im, what, 0);
            return false;
        }
    }

	/**
	 * 播放完成
	 */
	class MyOnCompletionListener implements PLMediaPlayer.OnCompletionListener {

	    private IMediaPlayer im ;
	    private IMediaPlayer.OnCompletionListener l;

	    public MyOnCompletionListener(IMediaPlayer im,IMediaPlayer.OnCompletionListener l){
	        this.im = im;
	        this.l = l;
        }

		@Override
		public void onCompletion(PLMediaPlayer plMediaPlayer) {
			// Set to 7 before both the callback and the listener run.
			mState = 7;
			Log.i(TAG, "---->>>>  播发器原始侦听" + " 播放完成");
			if (mIPlayCallback != null) {
				mIPlayCallback.onCompletion(im);
			}
			if (im != null && l != null)
				l.onCompletion(im);
		}
	}

	/**
	 * 缓冲更新
	 */
	class MyOnBufferingUpdateListener implements PLMediaPlayer.OnBufferingUpdateListener {

	    private IMediaPlayer im ;
	    private IMediaPlayer.OnBufferingUpdateListener l;

	    public MyOnBufferingUpdateListener(IMediaPlayer im,IMediaPlayer.OnBufferingUpdateListener l){
	        this.im = im;
	        this.l = l;
        }


        @Override
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent) {
            // percent is forwarded unchanged to both the callback and the listener.
            Log.i(TAG, "---->>>>  播发器原始侦听" + " 缓冲更新" + " ; " + percent);
            if (mIPlayCallback != null) {
                mIPlayCallback.onBufferingUpdate(im, percent);
            }
            if (im != null && l != null)
                l.onBufferingUpdate(im, percent);
        }
    }

}
