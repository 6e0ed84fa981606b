/*
 * Shows a self-hiding volume overlay for the music stream. setVoice adds a step to the current
 * volume, writes the result back through the AudioManager if it stays within 0..max, and shows the
 * new level as a percentage in the progress bar. Each call makes the view visible and starts the
 * DelayedTask timer with 3000, and the task's onHandleMessage callback hides the view again.
 */
package com.tortalia.shafamovie.mediaplayer.ui;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.mediaplayer.tools.DelayedTask;

/**
 * 功能描述 音量调节的控件
 */
public class VolumeControlView extends FrameLayout implements DelayedTask.OnDelayedTaskListener{


    private AudioManager mAudioManager;

    private DelayedTask mDelayedTask;

    //音量调节的进度条
    private ProgressBar mProgressBar;

    //当前音量
    private int mCurrentVoice;
    //最大音量
    private int mMaxVoice;

    public VolumeControlView(Context context) {
        super(context);
        init();
    }

    public VolumeControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VolumeControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

        LayoutInflater.from(getContext()).inflate(R.layout.view_volume_control, this);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        mDelayedTask = new DelayedTask(this);

        // Starts hidden; only showView, called by setVoice, reveals it.
        setVisibility(View.INVISIBLE);
    }


    /**
     * 设置音量的增量，正数增音量，负数减音量
     * @param volumeValue
     */
    public void setVoice(int volumeValue){

        showView();

        mDelayedTask.startForwardTimer(3000, 0);

        int i = volumeValue + getCurrentVoice();

        // An out-of-range target leaves the volume and bar unchanged, but the view is still shown:
        // current 14, max 15, step +2 gives 16, which is ignored.
        if (i < 0 || i > getMaxVoice()) {

        } else {

            getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            // Integer percentage: volume 7 of max 15 gives 700 / 15 = 46.
            mProgressBar.setProgress(i * 100 / getMaxVoice());
        }
    }

    private AudioManager getAudioManager() {

        if (mAudioManager == null) {

            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        return mAudioManager;
    }

    private int getMaxVoice() {

        // Zero marks "not fetched yet", so a stream reporting a maximum of 0 is queried again on
        // every call.
        if (mMaxVoice == 0) {

            mMaxVoice = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        return mMaxVoice;
    }

    private int getCurrentVoice() {

        // Re-read on every call, so changes made outside this view are used as the base for the
        // next step.
        mCurrentVoice = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        return mCurrentVoice;
    }

    @Override
    protected void onDetachedFromWindow() {

        // Cleared so the next use fetches the service again from the context.
        mAudioManager = null;
        super.onDetachedFromWindow();
    }

    public void showView(){

        if (!isShown()){

            setVisibility(View.VISIBLE);
        }
    }

    public void hideView(){

        if (isShown()){

            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHandleMessage(int requestCode) {

        hideView();
    }
}
