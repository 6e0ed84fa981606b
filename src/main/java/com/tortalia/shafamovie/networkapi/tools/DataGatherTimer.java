package com.tortalia.shafamovie.networkapi.tools;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Times are given in seconds and scaled to milliseconds for java.util.Timer. Listener callbacks
 * run on the Timer's own background thread.
 */
public class DataGatherTimer {
    private static final String TAG = DataGatherTimer.class.getSimpleName();

    private int mCurrentTimes = 0;
    private Timer mTimer = new Timer();

    private boolean mIsRunning = false;

    //starttime
    private int mStartAfter;

    // 间隔时间
    private int mCycleTime;

    private String mTimerName;

    private ITimeOutListener mITimeOutListener;

    //count times to control the start and stop
    private int mMaxTimes = 1;

    /**
     * A count is taken only when a listener is set. A limit of 0 never matches, so the task
     * repeats until stop().
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {

            if (mITimeOutListener != null) {
                mITimeOutListener.onTimeout();

                // After exactly mMaxTimes runs, onCompleted fires once and the timer cancels
                // itself.
                mCurrentTimes++;
                //all task is completed
                if (mMaxTimes != 0 && mMaxTimes == mCurrentTimes) {
                    mITimeOutListener.onCompleted();
                    //close the running thread and kill the handle
                    stop();
                }
            }
        }
    };

    /**
     * Creates the timer
     * @param name  for timer
     * @param startAfter, start time
     * @param cycle, execute time when times out
     * @param timerListener, listener when the timer is timeout and completed
     * @param isrun, control timer status
     * @param times, to stop timer when the timer reaches the max times
     */
    public DataGatherTimer(String name, int startAfter, int cycle, ITimeOutListener timerListener, boolean isrun, int times) {
        this.mTimerName = name;
        this.mStartAfter = startAfter;
        this.mCycleTime = cycle;
        this.mITimeOutListener = timerListener;
        this.mMaxTimes = times;

        //Is open the timer
        if (isrun) {
            mIsRunning = true;
            // Example: startAfter 5 and cycle 60 give a first run after 5000 ms, then one every
            // 60000 ms.
            mTimer.schedule(mTimerTask, mStartAfter * 1000, mCycleTime * 1000);
        }
    }

    /**
     * get timer name
     */
    public String getTimeName() {
        return mTimerName;
    }

    public boolean isTimerRunning() {
        return mIsRunning;
    }

    /**
     * 重启定时器设置新的间隔时间
     * @param cycle
     */
    public void resetTimer(int cycle) {
        // With an unchanged interval, nothing is rescheduled and the running schedule keeps its
        // phase.
        if (cycle == this.mCycleTime) {
            Log.d(TAG, "not changed.");
        } else {
            Log.d(TAG, "changed:" + cycle);

            this.mCycleTime = cycle;

            stop();

            // A cancelled Timer cannot be scheduled again and a TimerTask can be scheduled only
            // once, so both are created anew.
            mTimer = new Timer();
            // This task only calls onTimeout. It does not count runs or call onCompleted, so a
            // reset timer runs until stop().
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (mITimeOutListener != null) {
                        mITimeOutListener.onTimeout();
                    }
                }
            };

            mIsRunning = true;

            // Delay 0 means the first run after a reset is immediate, not after mStartAfter.
            mTimer.schedule(mTimerTask, 0, mCycleTime * 1000);
        }
    }

    /**
     * 启动定时器 mStartAfter秒后开始执行 每mCycleTime秒执行一次
     **/
    public int start() {
        // Returns 1 if already running, with no new schedule, and 0 once scheduled.
        int ret = 0;
        if (mIsRunning == true) {
            ret = 1;
        } else {
            mIsRunning = true;
            mTimer.schedule(mTimerTask, mStartAfter * 1000, mCycleTime * 1000);
        }

        return ret;
    }

    /**
     * 停止定时器
     */
    public int stop() {
        // Returns 0 on success, -1 if the timer was already stopped, and -2 if the timer existed
        // but the task did not.
        int ret = 0;

        // 停止定时器
        if (mTimer == null) {
            return -1;
        } else {
            mTimer.cancel();
            mTimer = null;
        }

        // 停止方法体
        if (mTimerTask == null) {
            ret = -2;
        } else {
            mTimerTask.cancel();
            mTimerTask = null;
            mIsRunning = false;
            Log.i(TAG, "timer.stop.");
        }

        return ret;
    }
}
