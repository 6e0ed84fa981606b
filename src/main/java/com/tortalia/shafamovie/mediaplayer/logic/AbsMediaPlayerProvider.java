package com.tortalia.shafamovie.mediaplayer.logic;

import android.content.Context;
import android.view.SurfaceHolder;

import com.tortalia.shafamovie.mediaplayer.beans.MediaBean;
import com.tortalia.shafamovie.mediaplayer.listeners.IMediaPlayer;
import com.tortalia.shafamovie.mediaplayer.listeners.IPlayCallback;

/**
 * Owns the one player in use: start makes a new one for the given URL (releasing any earlier
 * one), release drops it.
 */
public abstract class AbsMediaPlayerProvider {

	public abstract IMediaPlayer getMediaPlayer();

	public abstract void start(Context context, IPlayCallback callback, SurfaceHolder surfaceHolder,
			MediaBean videoBean, String playUrl);

	public abstract void release();
}
