/*
 * Overlay for a video player that is driven by D-pad remote keys. It inflates a layout into itself
 * and listens for key events on itself. Left and right run accelerating seeks, up and down move a
 * highlight across three quality labels, center confirms a quality or toggles pause, and back
 * hides the controls or exits on a double press. The host pushes playback state (total time,
 * current time, ad and playing flags) in through setters, and user actions go out through the
 * IPlayControlListener given to the constructor. Each showCotrol call restarts a 5-second
 * DelayedTask whose callback hides the controls again.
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
 * 播放页面导航栏
 */
public class PlayerControlView extends FrameLayout implements DelayedTask.OnDelayedTaskListener {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = this.getClass().getName();

    TextView play_current_time;
    /**
     * Time in milliseconds of the last back press while the controls were hidden. It starts at 0,
     * so the first such press always shows the toast instead of exiting.
     */
    long backTime;
    TextView play_total_time;
    private ImageView playORpause;
    private TextView play_ad, play_g, play_b, play_l;
    private LinearLayout play_cotrol_top, play_cotrol_bottom, play_cotrol_right;
    private SeekBar play_seekbar;
    private TextView play_name;
    //当前清晰度
    private int mCurrentDefinition;
    //总时长
    private long mTotalTime;
    //当前播放的时间
    private long mCurrentTime;
    /**
     * Mirror of the paused state that only pauseORplay flips. It starts false, so the first toggle
     * reports paused to the listener.
     */
    private boolean isPause;
    //系统传递过来的信息接收层
    private IPlayControlListener playControlListener;
    //当前清洗度默认选择
    private int mCurrentSelection;
    // 快进时一次跳跃的时长
    long seekTime;
    private DelayedTask mDelayedTask;

    /**
     * While isPlayAD is true, or isplayer is false, all D-pad presses are ignored, but back still
     * works.
     */
    private boolean isPlayAD; //是否在播放广告
    private boolean isplayer;//是否在播放电影

    //控制层根布局 按键监听
    private OnKeyListener mOnControlKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN and ACTION_UP are handled. D-pad and back keys return true and
            // consume the event even when ignored, while any other key returns false and falls
            // through to default handling.
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT://左

                        Log.i(TAG, "左键");
                        // 广告播放到时无效
                        if (!isPlayAD && isplayer)
                            downLeft();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT://右

                        Log.i(TAG, "右键");
                        // 广告播放到时无效
                        if (!isPlayAD && isplayer)
                            downRight();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN://下

                        Log.i(TAG, "下键");
                        // 广告播放到时无效
                        if (!isPlayAD && isplayer)
                            down();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP://上

                        Log.i(TAG, "上键");
                        // 广告播放到时无效
                        if (!isPlayAD && isplayer)
                            downUP();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER://菜单
                        // 广告播放到时无效
                        Log.i(TAG, "菜单键");
                        if (!isPlayAD && isplayer)
                            downMenu();
                        return true;
                    case KeyEvent.KEYCODE_BACK://返回

                        Log.i(TAG, "返回键");
                        // Not gated by the ad or playing flags, so back works during ads.
                        downBack();
                        return true;
                    default:
                        break;
                }
            } else if (action == KeyEvent.ACTION_UP) {//抬起的时候
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT: // 左
                        Log.i(TAG, "抬起左键");
                        // 广告播放到时无效
                        if (!isPlayAD) {
                            seekTime = 1 * 1000;
                            playControlListener.onStopTrackingTouch(null);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT: // 右

                        Log.i(TAG, "抬起右键");
                        // 广告播放到时无效
                        if (!isPlayAD) {
                            seekTime = 1 * 1000;
                            playControlListener.onStopTrackingTouch(null);
                        }
                        return true;
                    default:
                        break;
                }

            }
            return false;
        }

    };


    /***********************************创建**********************************************/
    public PlayerControlView(Context context, AttributeSet attrs, int defStyleAttr, IPlayControlListener playControlListener) {
        // init does not touch the listener, so assigning it afterwards is enough, as long as it
        // happens before any key event arrives.
        super(context, attrs, defStyleAttr);
        init();
        this.playControlListener = playControlListener;
    }

    //java代码创建时调用
    public PlayerControlView(Context context, AttributeSet attrs, IPlayControlListener playControlListener) {
        super(context, attrs, 0);
        init();
        this.playControlListener = playControlListener;
    }

    //java代码创建时调用
    public PlayerControlView(Context context, IPlayControlListener playControlListener) {
        super(context);
        init();
        this.playControlListener = playControlListener;
    }

    public void setIsPlayAD(boolean isPlayAD) {
        this.isPlayAD = isPlayAD;
    }

    /**
     * 初始化方法
     */
    private void init() {//加载布局
        // Inflating with this as root attaches the children, which lets initViews find them by id.
        LayoutInflater.from(getContext()).inflate(R.layout.play_control_layout, this);
        initViews();
        // The view must be focusable for its OnKeyListener to receive key events.
        setFocusable(true);//设置焦点获取
        initKeyListener();//设置按键监听

    }

    private void initViews() {

        play_cotrol_top = (LinearLayout) findViewById(R.id.play_cotrol_top);
        play_cotrol_bottom = (LinearLayout) findViewById(R.id.play_cotrol_bottom);
        play_cotrol_right = (LinearLayout) findViewById(R.id.play_cotrol_right);
        play_name = (TextView) findViewById(R.id.play_name);
        playORpause = (ImageView) findViewById(R.id.playORpause);
        play_current_time = (TextView) findViewById(R.id.play_current_time);
        play_seekbar = (SeekBar) findViewById(R.id.play_seekbar);
        play_total_time = (TextView) findViewById(R.id.play_total_time);
        play_ad = (TextView) findViewById(R.id.play_ad);
        play_g = (TextView) findViewById(R.id.play_g);
        play_b = (TextView) findViewById(R.id.play_b);
        play_l = (TextView) findViewById(R.id.play_l);
        //初始化其他
        mCurrentSelection = -1;
        seekTime = 1000;
        // The task calls back into onHandleMessage once its timer fires.
        mDelayedTask = new DelayedTask(this);
    }

    /**
     * 按键监听
     */
    private void initKeyListener() {
        this.setOnKeyListener(mOnControlKeyListener);
    }

    /**
     * 判断点击按键-返回
     */
    private void downBack() {
        // With the controls visible, back only hides them. Exit needs two presses under 2000 ms
        // apart while hidden. Example: a press at t=0 shows the toast, a press at t=1500 finishes
        // the activity. backTime is updated on every hidden-state press, including the exiting
        // one.
        if (play_cotrol_top.getVisibility() == View.VISIBLE) {
            hideCotrol();
        } else {
            if (System.currentTimeMillis() - backTime < 2000) {
                // Finishes only when the context is a PlayerActivity; in any other context the
                // press just refreshes backTime.
                if (getContext() instanceof PlayerActivity)
                    ((PlayerActivity) getContext()).finish();//在播放页面
            } else {
                Toast.makeText(getContext(), "在点一次退出播放", Toast.LENGTH_SHORT).show();
            }
            backTime = System.currentTimeMillis();
        }
    }

    /**
     * 判断点击按键-点击
     */
    private void downMenu() {
        showCotrol();
        // A quality is highlighted, so the listener is asked with action 0. The definition colors
        // change only if the listener returns true.
        if (mCurrentSelection != -1) {//在选择框区域
            if (playControlListener.notifyAction(0, mCurrentSelection)) {
                setCurrentDefinition(mCurrentSelection);//设置清洗度
            }
        } else {//暂停播放的动作

            pauseORplay();
        }
    }

    /**
     * 判断点击按键-上
     */
    private void downUP() {
        showCotrol();

        // The selection is capped at 2. From -1, the first Up un-highlights the play/pause icon
        // (false picks the plain drawable) and moves to 0.
        if (mCurrentSelection < 2) {
            setPlayORpauseBg(false);
            this.mCurrentSelection = mCurrentSelection + 1;
            setSelectionDefinition(mCurrentSelection);
        }
    }

    /**
     * 判断点击按键-下
     */
    private void down() {
        showCotrol();
        // Down walks the selection 2, 1, 0, -1. Leaving 0 returns focus to play/pause, repaints
        // only the definition colors to drop the selection highlight, and restores the selected
        // icon.
        if (this.mCurrentSelection > 0) {
            this.mCurrentSelection = mCurrentSelection - 1;
            setSelectionDefinition(mCurrentSelection);
        } else if (this.mCurrentSelection == 0) {
            this.mCurrentSelection = -1;
            setCurrentDefinitionTextColor();
            setPlayORpauseBg(true);
        }
    }

    /**
     * 判断点击按键-左
     */
    private void downLeft() {
        showCotrol();
        // The step doubles after each press until it reaches 60000: 1000, 2000, 4000, … 32000,
        // 64000, then stays there. Example: from 100000 ms, three presses subtract 1000, 2000 and
        // 4000, giving 93000. The seekbar and time text are not touched here; only setCurrentTime
        // updates them.
        mCurrentTime -= seekTime;
        if (seekTime < 60 * 1000) {
            seekTime += seekTime;
        }
        if (mCurrentTime < 0) {
            mCurrentTime = 0;
        }
        playControlListener.onProgressChanged(null, mCurrentTime, true);
    }

    /**
     * 判断点击按键-右
     */
    private void downRight() {
        showCotrol();
        mCurrentTime += seekTime;
        if (seekTime < 60 * 1000) {
            seekTime += seekTime;
        }
        // Clamped to the total. If setTotalTime was never called, mTotalTime is 0 and every right
        // seek lands on 0.
        if (mCurrentTime >= mTotalTime) {//当前时间和总时间进行判断
            mCurrentTime = mTotalTime;
        }
        playControlListener.onProgressChanged(null, mCurrentTime, true);

    }

    //暂停和播放方法
    public void pauseORplay() {
        if (isPause) {//是否在暂停
            isPause = false;//取反
            playControlListener.onPlayOrPause(isPause);
        } else {
            isPause = true;
            playControlListener.onPlayOrPause(isPause);
        }
        // Focus is on the button after a toggle, so the selected variant of the icon is shown.
        setPlayORpauseBg(true);
    }

    /**
     * 当前默认展示状态
     */
    private void setPlayORpauseBg(boolean selete) {
        // true picks the se_ drawables used while the button has focus, false picks the plain
        // ones. The icon shows play while paused and pause while playing.
        if (selete) {
            if (isPause) {
                playORpause.setBackgroundResource(R.drawable.se_play);
            } else {
                playORpause.setBackgroundResource(R.drawable.se_pause);
            }
        } else {
            if (isPause) {
                playORpause.setBackgroundResource(R.drawable.play);
            } else {
                playORpause.setBackgroundResource(R.drawable.pause);
            }

        }
    }

    /**
     * 选择框颜色变化
     */
    private void setSelectionDefinition(int currentSelection) {
        // Resets the labels to the definition colors first and then colors the focused label, so
        // if it is also the current definition, the selection color wins. Values outside 0–2 leave
        // no selection color.
        this.mCurrentSelection = currentSelection;
        setCurrentDefinitionTextColor();
        switch (currentSelection) {
            case 0://低码率时
                play_l.setTextColor(Color.parseColor("#ff5a00"));
                break;
            case 1://中码率时
                play_b.setTextColor(Color.parseColor("#ff5a00"));
                break;
            case 2://高码率时
                play_g.setTextColor(Color.parseColor("#ff5a00"));
                break;
        }
    }

    public void setCurrentDefinition(int currentDefinition) {
        mCurrentDefinition = currentDefinition;
        setCurrentDefinitionTextColor();
    }

    /**
     * 颜色默认初始化设置
     */
    private void setCurrentDefinitionTextColor() {
        // All three labels reset to white, then the current definition gets its color. An
        // mCurrentDefinition outside 0–2 leaves all three white.
        play_g.setTextColor(Color.parseColor("#ffffff"));
        play_b.setTextColor(Color.parseColor("#ffffff"));
        play_l.setTextColor(Color.parseColor("#ffffff"));

        switch (mCurrentDefinition) {
            case 0:
                play_l.setTextColor(Color.parseColor("#FF4081"));
                break;
            case 1:
                play_b.setTextColor(Color.parseColor("#FF4081"));
                break;
            case 2:
                play_g.setTextColor(Color.parseColor("#FF4081"));
                break;
        }
    }

    public void setTotalTime(long totalTime) {
        mTotalTime = totalTime;
        // The seekbar works in whole seconds: milliseconds are divided by 1000 and truncated, so
        // 90500 ms becomes a max of 90.
        play_seekbar.setMax((int) (totalTime / 1000));
        play_total_time.setText(timeFormat(totalTime));
    }

    public long getTotalTime() {

        return mTotalTime;
    }

    public void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
        // Same seconds unit as the max set in setTotalTime. The text keeps the millisecond value
        // formatted by timeFormat.
        play_seekbar.setProgress((int) (mCurrentTime / 1000));
        play_current_time.setText(timeFormat(mCurrentTime));


    }

    public long getCurrentTime() {

        return mCurrentTime;
    }

    public void setSecondaryProgress(int percentage) {
        if (mTotalTime > 0) {
            // Buffered percentage is applied to the total in seconds. Example: 7200000 ms is 7200
            // s, and 50 gives 3600. Skipped while the total is 0 or less.
            play_seekbar.setSecondaryProgress((int) ((mTotalTime / 1000) * percentage / 100));
        }
    }

    public void setPlayName(String name) {


        play_name.setText(name);
    }

    /**
     * Enables the left, right, up, down and center keys, together with isPlayAD being false.
     */
    public void startPlayer(boolean isplayer) {
        this.isplayer = isplayer;
    }

    public void showCotrol() {
        // The timer restarts on every call, so the controls stay up for 5 seconds after the last
        // key press. Only the top bar's visibility is checked, and all three bars change together.
        mDelayedTask.startForwardTimer(5000L, 0);
        if (play_cotrol_top.getVisibility() == View.INVISIBLE) {

            play_cotrol_top.setVisibility(View.VISIBLE);
            play_cotrol_bottom.setVisibility(View.VISIBLE);
            play_cotrol_right.setVisibility(View.VISIBLE);
        }
    }

    public void hideCotrol() {
        // INVISIBLE rather than GONE keeps the bars' layout space. showCotrol tests for INVISIBLE,
        // so the two stay in step.
        if (play_cotrol_top.getVisibility() == View.VISIBLE) {
            play_cotrol_top.setVisibility(View.INVISIBLE);
            play_cotrol_bottom.setVisibility(View.INVISIBLE);
            play_cotrol_right.setVisibility(View.INVISIBLE);
        }
    }
    /**下面是广告时间相关的--------------------------------------------------------------------------------------**/
    /**
     * 更新广告时间
     *
     * @param count
     */
    public void setADCountdown(String count) {
        play_ad.setText(count);
    }

    /**
     * 显示广告控件
     *
     */
    public void showADLayout() {
        // Toggles only between VISIBLE and INVISIBLE, in step with hideADLayout.
        if (play_ad.getVisibility() == View.INVISIBLE) {
            play_ad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏广告控件
     *
     */
    public void hideADLayout() {
        if (play_ad.getVisibility() == View.VISIBLE) {

            play_ad.setVisibility(View.INVISIBLE);
        }
    }
    /**广告控件相关的结束--------------------------------------------------------------------------------------**/

    /**
     *
     * @param time  显示的时间(Mill_SECOND)
     */
    public String timeFormat(long time) {


        // Hours are unbounded and each part is padded to two digits. The hour part is dropped when
        // it is 0. Examples: 3725000 ms gives h=1, m=2, s=5, so "01:02:05"; 65000 ms gives
        // "01:05".
        long h = time / 60 / 60 / 1000; //小时
        long m = (time / 1000) / 60 % 60;//分钟
        long s = (time / 1000) % 60;//秒
        String hh = String.valueOf(h);
        String mm = String.valueOf(m);
        String ss = String.valueOf(s);
        if (h < 10) {
            hh = "0" + String.valueOf(h);
        }

        if (m < 10) {
            mm = "0" + String.valueOf(m);
        }

        if (s < 10) {
            ss = "0" + String.valueOf(s);
        }
        if (h == 0) {
            return mm + ":" + ss;
        } else {
            return hh + ":" + mm + ":" + ss;
        }


    }

    @Override
    public void onHandleMessage(int mWhat) {
        // Fired by mDelayedTask once the 5-second timer that showCotrol last restarted runs out.
        hideCotrol();
    }
}
