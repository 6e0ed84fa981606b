/*
 * Wraps a java.util.Timer that calls an ITimeOutListener after a delay and then each cycle, both
 * in seconds, until a call limit is reached; callbacks run on the Timer's own thread.
 */
package com.tortalia.shafamovie.utils;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class DataGatherTimer{
	private static final String TAG = DataGatherTimer.class.getSimpleName();
	private String mTimerName;
	private int mStartAfter;
	private int mCycleTime;
	private int mCurrentTimes = 0;
	private Timer mTimer = new Timer();
	private boolean mIsRunning = false;
	private int mMaxTimes = 1;
	/**
	 * A call counts only when a listener is set; when the count reaches a nonzero maxTimes,
	 * onCompleted runs and the timer stops. Example: startAfter 2, cycleTime 5, maxTimes 3 fires
	 * at 2, 7 and 12 s; maxTimes 0 never completes.
	 */
	private TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			if (mITimeOutListener != null) {
				mITimeOutListener.onTimeout();
				mCurrentTimes++;
				if (mMaxTimes != 0 && mMaxTimes == mCurrentTimes) {
					mITimeOutListener.onCompleted();
					stop();
				}
			}
		}
	};
	private ITimeOutListener mITimeOutListener;

	/**
	 * 
	 * @param timerName
	 * @param startAfter
	 *            启动时间 单位：秒
	 * @param cycleTime
	 *            频率 单位：秒
	 * @param iOutTimeLisenter
	 *            委托监听
	 * @param autoStart
	 *            是否自启
	 * @param maxTimes
	 *            次数
	 */
	public DataGatherTimer(String timerName, int startAfter, int cycleTime,
			ITimeOutListener iOutTimeLisenter, boolean autoStart, int maxTimes) {
		mTimerName = timerName;
		mStartAfter = startAfter;
		mCycleTime = cycleTime;
		mITimeOutListener = iOutTimeLisenter;
		mMaxTimes = maxTimes;
		if (autoStart) {
			mIsRunning = true;
			mTimer.schedule(mTimerTask, mStartAfter * 1000, mCycleTime * 1000);
		}
	}

	public String getTimeName() {
		return mTimerName;
	}

	public int start() {

		// Returns 1 if already scheduled, else schedules and returns 0; seconds become
		// milliseconds by multiplying by 1000.
		if (mIsRunning) {
			return 1;
		} else {
			mIsRunning = true;
			mTimer.schedule(mTimerTask, mStartAfter * 1000, mCycleTime * 1000);
			return 0;
		}

	}

	public boolean isTimerRunning() {
		return mIsRunning;
	}

	/**
	 * Returns -1 when the timer was already cleared, 0 after cancelling both timer and task.
	 */
	public int stop() {
		if (mTimer == null) {
			return -1;
		} else {
			mTimer.cancel();
			mTimer = null;
			if (mTimerTask == null) {
				return -2;
			} else {
				mTimerTask.cancel();
				mTimerTask = null;
				mIsRunning = false;
				Log.i(TAG, "timer.stop.");
				return 0;
			}
		}

	}

	/**
	 * Rebuilds timer and task with the new cycle, starting at once; the new task neither counts
	 * calls nor signals onCompleted.
	 */
	public void resetTimer(int sysScanTime) {
		if (sysScanTime == mCycleTime) {
			Log.d(TAG, "not changed.");
			return;
		}
		Log.d(TAG, "changed:" + sysScanTime);
		mCycleTime = sysScanTime;
		stop();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (mITimeOutListener != null) {
					mITimeOutListener.onTimeout();
				}
			}
		};
		mIsRunning = true;
		mTimer.schedule(mTimerTask, 0, mCycleTime * 1000);
	}

}
