/*
 * Player events a listener receives: preparation, completion, errors, video size, seeks, info and
 * buffering; MediaPlayerProvider passes one to SystemMediaPlayer through setAllPlayCallback.
 */
package com.tortalia.shafamovie.mediaplayer.listeners;

public interface IPlayCallback {

	void onPrepared(IMediaPlayer mp);

	void onCompletion(IMediaPlayer mp);

	boolean onError(IMediaPlayer mp, int what, int extra);
	
	void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
	
	void onSeekComplete(IMediaPlayer mp);
	
	boolean onInfo(IMediaPlayer mp, int what, int extra);
	
	void onBufferingUpdate(IMediaPlayer mp, int percent);
}
