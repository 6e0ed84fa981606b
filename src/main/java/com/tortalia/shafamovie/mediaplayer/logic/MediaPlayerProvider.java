/*
 * Lazily created singleton that owns at most one SystemMediaPlayer at a time. start tears down any
 * current player and checks its inputs. It then builds a new player wired to the given surface,
 * callback, URL and music stream, and begins asynchronous preparation. release clears the
 * callback, then stops, resets and releases the player and drops it.
 */
package com.tortalia.shafamovie.mediaplayer.logic;

import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceHolder;

import com.tortalia.shafamovie.mediaplayer.beans.MediaBean;
import com.tortalia.shafamovie.mediaplayer.listeners.IPlayCallback;

public class MediaPlayerProvider extends AbsMediaPlayerProvider {

	private final String TAG = getClass().getName();

	private SystemMediaPlayer mMediaPlayer;

	private static MediaPlayerProvider mMediaPlayerProvider;

	private MediaPlayerProvider() {

	}

	public static MediaPlayerProvider getInstance() {
		if (mMediaPlayerProvider == null) {
			mMediaPlayerProvider = new MediaPlayerProvider();
		}
		return mMediaPlayerProvider;
	}

	public SystemMediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.setAllPlayCallback(null);
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public void start(Context context,  IPlayCallback callback, SurfaceHolder surfaceHolder, MediaBean videoBean,
			String playUrl) {
		// Release happens before the checks, so a start that returns early still leaves
		// getMediaPlayer returning null.
		if (mMediaPlayer != null) {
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


		mMediaPlayer = new SystemMediaPlayer(context);
		mMediaPlayer.setDisplay(surfaceHolder);
		mMediaPlayer.setAllPlayCallback(callback);
		// The source is playUrl; the bean's own URL only has to be non-null to get here.
		mMediaPlayer.setDataSource(context, playUrl);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.prepareAsync();
		
	}
}
