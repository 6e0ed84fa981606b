package com.tortalia.shafamovie.mediaplayer.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timer on the main thread. startForwardTimer (re)arms it: a pending run is dropped
 * and the listener gets onHandleMessage(msg) once after the delay, unless the timer is stopped
 * or the listener cleared first.
 */
public class DelayedTask {

	public interface OnDelayedTaskListener {
		void onHandleMessage(int msg);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnDelayedTaskListener mListener;
	private int mMsg;

	private final Runnable mTask = new Runnable() {
		@Override
		public void run() {
			if (mListener != null) {
				mListener.onHandleMessage(mMsg);
			}
		}
	};

	public DelayedTask(OnDelayedTaskListener listener) {
		mListener = listener;
	}

	public void setOnDelayedTaskListener(OnDelayedTaskListener listener) {
		mListener = listener;
	}

	public void startForwardTimer(long delayMillis, int msg) {
		mHandler.removeCallbacks(mTask);
		mMsg = msg;
		mHandler.postDelayed(mTask, delayMillis);
	}

	public void stopForwardTimer() {
		mHandler.removeCallbacks(mTask);
	}
}
