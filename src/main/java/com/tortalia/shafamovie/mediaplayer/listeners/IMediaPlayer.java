/*
 * Declares the player contract behind MediaPlayerProvider, with a data source, a display and
 * controls for prepare, start, pause, seek, stop and release, plus a setter for each of the seven
 * listener interfaces at the end. In PlayerWidget, seeking and starting happen only from
 * onPrepared.
 */
package com.tortalia.shafamovie.mediaplayer.listeners;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The player the app drives. Times are in milliseconds; the per-event listeners receive this
 * player as their source.
 */
public interface IMediaPlayer {

	/**
	 * The state is a bare int with no values defined here; setCurrentState lets a caller overwrite
	 * it directly.
	 */
	int getCurrentState();

	void setCurrentState(int curState);

	long getCurrentPosition();

	long getDuration();

	int getVideoHeight();

	int getVideoWidth();

	boolean isPlaying();

	void pause();

	void prepare();

	void prepareAsync();

	void release();

	void reset();

	/**
	 * PlayerWidget seeks only while prepared and treats the seek as finished when
	 * OnSeekCompleteListener fires.
	 */
	void seekTo(long msec);

	void start();

	void stop();

	void setDisplay(SurfaceHolder holder);

	void setSurfaceType(SurfaceView surfaceView);

	void setAudioStreamType(int streamType);

	void setDataSource(Context context, Uri uri);

	void setDataSource(String path);

	void setScreenOnWhilePlaying(boolean screenOn);

	void setVolume(float leftVolume, float rightVolume);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnSeekCompleteListener(OnSeekCompleteListener listener);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		/**
		 * onError and onInfo return whether the event was handled; PlayerWidget returns true from
		 * onError after ending playback, and false from onInfo.
		 */
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(IMediaPlayer mp);
	}

	interface OnVideoSizeChangedListener {
		/**
		 * PlayerWidget resizes its surface from width and height alone and ignores sar_num and
		 * sar_den.
		 */
		void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
	}
}
