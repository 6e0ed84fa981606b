package com.tortalia.shafamovie.mediaplayer.listeners;

import android.widget.SeekBar;

/**
 * Playback control events. progress is a long here, while SeekBar's own progress is an int.
 */
public interface IPlayControlListener {
	/**
	 * 播放的状态，播放或暂停时的响应
	 * 
	 * @param isPlayButtonClicked
	 *            手动点击（p）
	 */
	void onPlayOrPause(boolean isPlayButtonClicked);

	/**
	 * 点击快进或者快退是触发
	 * 
	 * @param seekBar
	 * @param progress
	 * @param fromUser
	 */
	void onProgressChanged(SeekBar seekBar, long progress, boolean fromUser);

	/**
	 * 快进快退的控制条按下时
	 * 
	 * @param seekBar
	 */
	void onStartTrackingTouch(SeekBar seekBar);

	/**
	 * 快进快退的控制条抬起时
	 * 
	 * @param seekBar
	 */
	void onStopTrackingTouch(SeekBar seekBar);

	/**
	 * Open-ended hook whose action codes and object are defined by caller and implementer.
	 */
	public boolean notifyAction(int action, Object object);
}
