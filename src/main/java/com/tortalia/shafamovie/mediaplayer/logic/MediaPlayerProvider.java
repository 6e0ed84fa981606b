package com.tortalia.shafamovie.mediaplayer.logic;

import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceHolder;

import com.tortalia.shafamovie.mediaplayer.beans.MediaBean;
import com.tortalia.shafamovie.mediaplayer.listeners.IPlayCallback;

public class MediaPlayerProvider extends AbsMediaPlayerProvider {

	private final String TAG = getClass().getName();

	private SystemMediaPlayer ijkMediaPlayer;

	private static MediaPlayerProvider mMediaPlayerProvider;

	private MediaPlayerProvider() {

	}

	/**
	 * Created on the first call with no locking, so calls are expected from one thread.
	 */
	public static MediaPlayerProvider getInstance() {
		if (mMediaPlayerProvider == null) {
			mMediaPlayerProvider = new MediaPlayerProvider();
		}
		return mMediaPlayerProvider;
	}

	public SystemMediaPlayer getMediaPlayer() {
		return ijkMediaPlayer;
	}

	public void release() {
		if (ijkMediaPlayer != null) {
			// The callback is cleared first so that stop, reset and release send no events to the
			// old listener.
			ijkMediaPlayer.setAllPlayCallback(null);
			ijkMediaPlayer.stop();
			ijkMediaPlayer.reset();
			ijkMediaPlayer.release();
			ijkMediaPlayer = null;
		}
	}

	public void start(Context context,  IPlayCallback callback, SurfaceHolder surfaceHolder, MediaBean videoBean,
			String playUrl) {
		// Any earlier player is released even when the checks below reject the new arguments,
		// leaving no player.
		if (ijkMediaPlayer != null) {
			release();
		}

		if (surfaceHolder == null) {
			return;
		}

		if (videoBean == null) {
			return;
		}

		if (videoBean.getUrl() == null || videoBean.getUrl().length() < 0) {
			return;
		}

		if (playUrl == null) {
			return;
		}


		ijkMediaPlayer = new SystemMediaPlayer(context);
		ijkMediaPlayer.setDisplay(surfaceHolder);
		ijkMediaPlayer.setAllPlayCallback(callback);
		// playUrl is what plays; the bean's url is only checked for null.
		ijkMediaPlayer.setDataSource(context, playUrl);
		ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Returns at once; readiness is reported later through onPrepared on the callback set
		// above.
		ijkMediaPlayer.prepareAsync();
		
	}
}
