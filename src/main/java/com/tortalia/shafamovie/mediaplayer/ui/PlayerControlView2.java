/*
 * Draws a playback overlay (name bar, time and seek bar, three definition labels, an ad countdown
 * and a volume view) and turns remote-control key presses into calls on an IPlayControlListener.
 * startPlay sets up one playback and shows either the ad label or the controls, and PlayCompletion
 * resets that state. Showing the controls starts a 5000 ms DelayedTask whose callback,
 * onHandleMessage, hides them again. Up and down cycle the definition while the controls are
 * visible and change volume otherwise; left and right move mCurrentTime by a growing step and
 * report the seek, then signal the end of seeking on key release.
 */
package com.tortalia.shafamovie.mediaplayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.player.PlayerActivity;
import com.tortalia.shafamovie.mediaplayer.listeners.IPlayControlListener;
import com.tortalia.shafamovie.mediaplayer.tools.DelayedTask;

/**
 * 播放控制
 */
public class PlayerControlView2 extends FrameLayout implements DelayedTask.OnDelayedTaskListener {

	private String TAG = getClass().getName();
	/* 时间 */
	private DelayedTask mDelayedTask;
	/**
	 * Kept apart from mDelayedTask so the 500 ms definition report and the 5000 ms hide timer run
	 * on their own schedules.
	 */
	private DelayedTask mDefinitionReportTask;
	/* 左右键加减 计算法 可调整 */
	private long seekTime = 1000;
	/* 菜单键弹出layout状态 */
	private boolean isShowPlayerControl;
	/* 判断是暂停还是播放 */
	private boolean isPause;
	/**
	 * Gates the center, menu and arrow handling; both startPlay and PlayCompletion set it to true.
	 */
	private boolean isPlay;
	/* 判断是是否属于广告 */
	private boolean isAD;
	private IPlayControlListener listener;

	/**
	 * The key handler calls listener with no null check, so a non-null listener is expected.
	 */
	public PlayerControlView2(Context context, IPlayControlListener listener) {
		super(context);
		this.listener = listener;
		this.init();
	}

	public PlayerControlView2(Context context, AttributeSet attrs,
			IPlayControlListener listener) {
		super(context, attrs, 0);
		this.listener = listener;
		this.init();
	}

	public PlayerControlView2(Context context, AttributeSet attrs,
			int defStyle, IPlayControlListener listener) {
		super(context, attrs, defStyle);
		this.listener = listener;
		this.init();
	}

	/**
	 * Inflation must come before initViews, because findViewById only finds the inflated children.
	 * The volume view is added after the layout, so it is drawn above it. setFocusable lets the
	 * view receive the key events its listener handles.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.play_control_layout, this);
		this.mDelayedTask = new DelayedTask(this);
		this.mDefinitionReportTask = new DelayedTask(new DefinitionReportListener());
		this.addVolumeControl();
		this.initViews();
		setFocusable(true);
		this.initKeyListener();
	}

	/**
	 * totalTime is in ms. For an ad, the controls are hidden (which also stops the hide timer) and
	 * the countdown shows the whole duration.
	 */
	public void startPlay(boolean isAD, long totalTime, int currentDefinition,
			String name) {
		this.setAD(isAD);
		this.setmTotalTime(totalTime);
		this.setCurrentDefinition(currentDefinition);
		this.setName(name);
		this.setPause(false);
		this.setPlay(true);

		if (this.isAD()) {
			this.hideCotrol();
			this.setADCountdown(totalTime);
			mAdView.setVisibility(View.VISIBLE);
		} else {
			mAdView.setVisibility(View.INVISIBLE);
			this.showCotrol();
		}

	}

	/**
	 * isPlay stays true and the play icon is shown. Definition 0 highlights mFluentLabel, and zero
	 * times set both labels to "00:00" and the seek bar max to 0.
	 */
	public void PlayCompletion() {
		mAdView.setVisibility(View.INVISIBLE);
		setPause(true);
		setPlay(true);
		setAD(false);
		setmTotalTime(0);
		setmCurrentTime(0);
		this.setCurrentDefinition(0);
	}

	private void addVolumeControl() {
		// MATCH_PARENT makes the volume view cover the whole control area.
		mVolumeControlView = new VolumeControlView(getContext());
		addView(mVolumeControlView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	private void initViews() {
		mTopBarView = (LinearLayout) findViewById(R.id.play_cotrol_top);
		mNameView = (TextView) findViewById(R.id.play_name);

		mBottomBarView = (LinearLayout) findViewById(R.id.play_cotrol_bottom);
		mPlayView = (ImageView) findViewById(R.id.playORpause);
		mCurrentTimeView = (TextView) findViewById(R.id.play_current_time);
		mTotalTimeView = (TextView) findViewById(R.id.play_total_time);
		mSeekbarView = (SeekBar) findViewById(R.id.play_seekbar);

		mRightBraView = (LinearLayout) findViewById(R.id.play_cotrol_right);
		mHighLabel = (TextView) findViewById(R.id.play_g);
		mStandardLabel = (TextView) findViewById(R.id.play_b);
		mFluentLabel = (TextView) findViewById(R.id.play_l);

		mAdView = (TextView) findViewById(R.id.play_ad);
	}

	/**
	 * Hides the volume view first so it does not overlap the bars. Each call starts the 5000 ms
	 * timer again, whose expiry calls hideCotrol.
	 */
	public void showCotrol() {

		mVolumeControlView.hideView();
		mBottomBarView.setVisibility(View.VISIBLE);
		mRightBraView.setVisibility(View.VISIBLE);
		mTopBarView.setVisibility(View.VISIBLE);

		setShowPlayerControl(true);

		/* 重启隐藏计时器 */
		mDelayedTask.startForwardTimer(5000, 0);

	}

	public void hideCotrol() {

		mBottomBarView.setVisibility(View.INVISIBLE);
		mRightBraView.setVisibility(View.INVISIBLE);
		mTopBarView.setVisibility(View.INVISIBLE);

		setShowPlayerControl(false);
		/* 停止隐藏计时器 */
		mDelayedTask.stopForwardTimer();
	}

	/**
	 * Integer division drops the remainder: 15999 ms shows 15 seconds.
	 */
	public void setADCountdown(long count) {
		mAdView.setText("广告 :" + count / 1000 + " 秒");
	}

	public void setSecondaryProgress(int percentage) {
	}

	/* 清晰度 */
	private TextView mHighLabel;
	private TextView mStandardLabel;
	private TextView mFluentLabel;

	/* 当前清晰度 */
	private int mCurrentDefinition;

	public void setCurrentDefinition(int currentDefinition) {
		mCurrentDefinition = currentDefinition;
		setCurrentDefinitionTextColor();
	}

	public int getCurrentDefinition() {
		return mCurrentDefinition;
	}

	/**
	 * Reset all three labels to white first, so only the current definition is orange. 0 marks
	 * mFluentLabel, 1 mStandardLabel and 2 mHighLabel; any other value leaves all three white.
	 */
	private void setCurrentDefinitionTextColor() {
		mHighLabel.setTextColor(Color.parseColor("#ffffff"));
		mStandardLabel.setTextColor(Color.parseColor("#ffffff"));
		mFluentLabel.setTextColor(Color.parseColor("#ffffff"));

		switch (getCurrentDefinition()) {
		case 0:
			mFluentLabel.setTextColor(Color.parseColor("#ff5a00"));
			break;
		case 1:
			mStandardLabel.setTextColor(Color.parseColor("#ff5a00"));
			break;
		case 2:
			mHighLabel.setTextColor(Color.parseColor("#ff5a00"));
			break;
		default:
			break;
		}
	}

	/**
	 * Time in ms of the last back press. It starts at 0, so the first press always shows the
	 * toast.
	 */
	long backTime;

	/**
	 * setPause both flips the flag and swaps the icon. The listener then gets the new state, where
	 * true means now paused.
	 */
	public void pauseORplay() {

		if (isPause()) {
			setPause(false);
			listener.onPlayOrPause(isPause());
		} else {
			setPause(true);
			listener.onPlayOrPause(isPause());
		}

	}

	/* 时间 */
	private long mCurrentTime;

	public long getmCurrentTime() {
		return mCurrentTime;
	}

	/**
	 * The seek bar counts whole seconds: 90500 ms gives progress 90 and the text "01:30".
	 */
	public void setmCurrentTime(long currentTime) {
		this.mCurrentTime = currentTime;
		mSeekbarView.setProgress((int) (currentTime / 1000));
		mCurrentTimeView.setText(timeFormat(currentTime));
	}

	private long mTotalTime;

	public long getmTotalTime() {
		return mTotalTime;
	}

	public void setmTotalTime(long totalTime) {
		this.mTotalTime = totalTime;
		// Seconds here too, so setMax matches the units setmCurrentTime uses for progress.
		mSeekbarView.setMax((int) (totalTime / 1000));
		mTotalTimeView.setText(timeFormat(totalTime));
	}

	public boolean isAD() {
		return isAD;
	}

	public void setAD(boolean isAD) {
		this.isAD = isAD;
	}

	public boolean isShowPlayerControl() {
		return isShowPlayerControl;
	}

	public void setShowPlayerControl(boolean isShowPlayerControl) {
		this.isShowPlayerControl = isShowPlayerControl;
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
		// The icon shows the action a press would take: the play image while paused, the pause
		// image while playing.
		if (isPause) {
			mPlayView.setBackgroundResource(R.drawable.play);
		} else {
			mPlayView.setBackgroundResource(R.drawable.pause);
		}
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	private ImageView mPlayView;
	private TextView mNameView;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		mNameView.setText("" + name);
	}

	/**
	 * Works from milliseconds: 3725000 gives 1 h, 2 min, 5 s, so "01:02:05". Under an hour the
	 * hours are dropped: 65000 gives "01:05". Hours are not wrapped, so 100 hours print as
	 * "100:...".
	 */
	public String timeFormat(long time) {

		String hh;
		String mm;
		String ss;

		long hours = time / 60 / 60 / 1000;
		long minutes = time / 1000 / 60 % 60;
		long seconds = time / 1000 % 60;

		hh = String.valueOf(hours);
		mm = String.valueOf(minutes);
		ss = String.valueOf(seconds);

		if (hours < 10) {
			hh = "0" + hh;
		}
		if (minutes < 10) {
			mm = "0" + mm;
		}
		if (seconds < 10) {
			ss = "0" + ss;
		}

		if (hours == 0) {
			return mm + ":" + ss;
		} else {
			return hh + ":" + mm + ":" + ss;
		}
	}

	private LinearLayout mTopBarView;
	private LinearLayout mBottomBarView;
	private LinearLayout mRightBraView;

	private TextView mTotalTimeView;
	private TextView mCurrentTimeView;
	private TextView mAdView;
	private SeekBar mSeekbarView;

	private VolumeControlView mVolumeControlView;

	private void initKeyListener() {
		this.setOnKeyListener(new PlayerControlOnKeyListener());
	}

	/**
	 * A second press within 2000 ms finishes the host only when the context is a PlayerActivity.
	 * backTime is updated on every press, so each press restarts the 2000 ms window.
	 */
	private void onKeyBack() {
		if (System.currentTimeMillis() - backTime < 2000) {
			if (getContext() instanceof PlayerActivity) {
				PlayerActivity activity = (PlayerActivity) getContext();
				activity.finish();
			}
		} else {
			Toast.makeText(getContext(), "在点一次退出播放", Toast.LENGTH_SHORT)
					.show();
		}

		backTime = System.currentTimeMillis();
	}

	/**
	 * Only the field changes here, not the seek bar or time text. The current step is applied
	 * before it doubles, the result is clamped to mTotalTime, and the new position is sent as a
	 * user change with a null SeekBar.
	 */
	private void onKeyRight() {
		this.showCotrol();
		mCurrentTime += seekTime;
		if (seekTime < 60 * 1000) {
			seekTime += seekTime;
		}

		if (mCurrentTime >= mTotalTime) {
			mCurrentTime = mTotalTime;
		}
		listener.onProgressChanged(null, mCurrentTime, true);
	}

	/**
	 * Same steps as onKeyRight, except the time is clamped at 0 from below.
	 */
	private void onKeyLeft() {
		this.showCotrol();
		mCurrentTime -= seekTime;
		if (seekTime < 60 * 1000) {
			seekTime += seekTime;
		}

		if (mCurrentTime < 0) {
			mCurrentTime = 0;
		}
		listener.onProgressChanged(null, mCurrentTime, true);

	}

	private void volumeDown() {
		mVolumeControlView.setVoice(-1);
	}

	/**
	 * Steps down with wraparound: 0 goes to 2. Once the controls are hidden, the key changes
	 * volume instead.
	 */
	private void previousDefinitionOrVolumeDown() {
		if (isShowPlayerControl()) {

			int definition = getCurrentDefinition() - 1 < 0 ? 2
					: getCurrentDefinition() - 1;
			setCurrentDefinition(definition);
			// The chosen definition is reported through DefinitionReportListener after 500 ms, not on
			// every press.
			mDefinitionReportTask.startForwardTimer(500, 0);

			/* 点击方向键 重置隐藏计时器 */
			mDelayedTask.startForwardTimer(5000, 0);
		} else {
			mVolumeControlView.setVoice(-1);
		}
	}

	private void volumeUp() {
		mVolumeControlView.setVoice(1);
	}

	/**
	 * Steps up with wraparound: 2 goes to 0.
	 */
	private void nextDefinitionOrVolumeUp() {
		if (isShowPlayerControl()) {

			int definition = getCurrentDefinition() + 1 > 2 ? 0
					: getCurrentDefinition() + 1;
			setCurrentDefinition(definition);
			mDefinitionReportTask.startForwardTimer(500, 0);

			/* 点击方向键 重置隐藏计时器 */
			mDelayedTask.startForwardTimer(5000, 0);
		} else {
			mVolumeControlView.setVoice(1);
		}
	}

	private void onKeyCenter() {
		// The controls are shown first, so the icon change from pauseORplay is visible.
		this.showCotrol();
		pauseORplay();
	}

	private void onKeyMenu() {
		if (isShowPlayerControl()) {
			hideCotrol();
		} else {
			showCotrol();
		}
	}

	/**
	 * Back, up and down are always consumed. During an ad, or when not playing, up and down change
	 * volume, while center, menu, left and right fall through to return false. Up events are never
	 * consumed, even after they are handled.
	 */
	class PlayerControlOnKeyListener implements OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			Log.i(TAG, "播放控制 keyCode:  " + keyCode);
			int action = event.getAction();

			if (action == (KeyEvent.ACTION_DOWN)) {

				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
					Log.i(TAG, "按下 确认");
					if (!isAD() && isPlay()) {
						onKeyCenter();
						return true;
					}
					break;
				case KeyEvent.KEYCODE_MENU:
					Log.i(TAG, "按下 菜单");
					if (!isAD() && isPlay()) {
						onKeyMenu();
						return true;
					}
					break;
				case KeyEvent.KEYCODE_BACK:
					Log.i(TAG, "按下 返回");
					onKeyBack();
					return true;
				case KeyEvent.KEYCODE_DPAD_UP:
					Log.i(TAG, "按下 上");
					if (!isAD() && isPlay()) {
						nextDefinitionOrVolumeUp();
						return true;
					}
					volumeUp();
					return true;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					Log.i(TAG, "按下 下");
					if (!isAD() && isPlay()) {
						previousDefinitionOrVolumeDown();
						return true;
					}
					volumeDown();
					return true;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					Log.i(TAG, "按下 左");
					if (!isAD() && isPlay()) {
						onKeyLeft();
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					Log.i(TAG, "按下 右");
					if (!isAD() && isPlay()) {
						onKeyRight();
						return true;

					}
					break;
				}

			} else if (action == (KeyEvent.ACTION_UP)) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					Log.i(TAG, "抬起 左");
					if (!isAD() && isPlay()) {
						seekTime = 1000;
						listener.onStopTrackingTouch(null);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					Log.i(TAG, "抬起 右");
					if (!isAD() && isPlay()) {
						seekTime = 1000;
						listener.onStopTrackingTouch(null);
					}
					break;
				}
			}
			return false;
		}
	}

	/*
	 * 销毁
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Clearing the listener and stopping the timers keeps a pending hide or definition report
		// from reaching this view after it is detached.
		mDefinitionReportTask.stopForwardTimer();
		if (mDelayedTask != null) {
			mDelayedTask.setOnDelayedTaskListener(null);
			mDelayedTask.stopForwardTimer();
			mDelayedTask = null;
		}
		super.onDetachedFromWindow();
	};

	/**
	 * Expiry of the 5000 ms hide timer. msg is not used.
	 */
	@Override
	public void onHandleMessage(int msg) {
		this.hideCotrol();
	}

	/**
	 * Runs 500 ms after the last definition change and reads getCurrentDefinition when it fires,
	 * so it reports the value shown at that moment.
	 */
	class DefinitionReportListener implements DelayedTask.OnDelayedTaskListener {

		@Override
		public void onHandleMessage(int msg) {
            /*  清晰度采集*/
			listener.notifyAction(0, getCurrentDefinition());
		}

	}
}
