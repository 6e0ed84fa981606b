/*
 * Wraps a CMediaPlayer in a SurfaceView to play a channel stream given by URL and channel ID,
 * opening it three seconds after the source is set and only if the surface already exists.
 * setEpgDataSource stores the source and schedules a message on mDelayHandler, whose handler calls
 * openPlayer; that releases any previous player and lets openPlayerNative build, wire and
 * asynchronously prepare a new one. The player's listeners move mCurrentState and forward events
 * to an optional PlayerCallback. start, pause, seekTo and the volume methods touch the player only
 * when isInPlaybackState allows, and otherwise record the request in mTargetState or
 * mSeekWhenPrepared. Surface destruction releases the player on a background HandlerThread, which
 * onActivityDestroied quits.
 */
package com.tortalia.shafamovie.activity.main.epg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.braletor.carousel.CMediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class EpgVideoView extends SurfaceView {
    private String TAG = "EpgVideoView";

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * Message code for the delayed open; setEpgDataSource and stopPlayback remove pending messages
     * with this code, so at most one open is queued and a stop cancels it.
     */
    private static final int DELAYFLAG = 0x000003E7;
    private OnVideoViewSizeChangedListener mOnVideoViewSizeChangedListener;

    public static final int BUFFERING_START_PAUSE_TIME = 300;

    /**
     * mCurrentState is what the player is doing now; mTargetState is what callers asked for, and
     * surfaceChanged checks it before starting playback.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    private int mVideoWidth;
    private int mVideoHeight;
    private SurfaceHolder mSurfaceHolder = null;

    private CMediaPlayer mMediaPlayer = null;
    private PlayerCallback myPlayerCallback = null;

    /**
     * isVoiceOpen records the mute switch and currentVoice the level as a 0.0 to 1.0 gain, so
     * unmuting can restore the last level.
     */
    private boolean isVoiceOpen = true;
    private float currentVoice = 1;

    private Context mContext = null;

    /**
     * Position in milliseconds requested while the player was not ready; onPrepared or
     * surfaceChanged applies it, and it is reset to 0 once a seek reaches the player.
     */
    private int mSeekWhenPrepared;

    private String mUrl;
    private String mChannelId;

    /**
     * Cached duration in milliseconds; -1 means not yet known, and openPlayerNative resets it so a
     * new stream is queried again.
     */
    private int mDuration;

    private int mStartPosition = 0;

    private long startTime;
    private long startSeekTime;
    private long endSeekTime;

    /**
     * Background thread whose looper runs the stop and release posted by release(true).
     */
    private HandlerThread mHandlerThread = new HandlerThread("VideoPlayView");
    private Handler mHandler = null;

    @SuppressLint("HandlerLeak")
    private Handler mDelayHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == DELAYFLAG) {
                print("Delay play the video 3*1000");
                openPlayer();
                requestLayout();
                invalidate();
            }

            super.handleMessage(msg);

        };

    };

    public EpgVideoView(Context context) {
        super(context);
        mContext = context;
        initVideoView();
    }

    public EpgVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        initVideoView();
    }

    public EpgVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initVideoView();
    }

    /**
     * Resets the stored video size, registers mSHCallback so surface events reach this view, takes
     * focus, and sets both states to idle before any source is given.
     */
    private void initVideoView() {
        print("initVideoView()");
        mVideoWidth = 0;
        mVideoHeight = 0;
        getHolder().addCallback(mSHCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;

        // A thread can be started only once, so this check keeps a repeated call from starting it
        // again; mHandler is created only on that first start.
        if (!mHandlerThread.isAlive()) {
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    /**
     * Only stores the source and schedules the open 3000 ms later, dropping any open still
     * pending. Example: two calls 1 s apart open only the second URL, 3 s after that second call.
     */
    public void setEpgDataSource(Context context, String url, String channelID) {
        mStartPosition = 0;
        mSeekWhenPrepared = 0;
        mUrl = url;
        mChannelId = channelID;
        mDelayHandler.removeMessages(DELAYFLAG);
        mDelayHandler.sendEmptyMessageDelayed(DELAYFLAG,
                3000L);
    }

    /**
     * The order means the callback gets onPlayEnd while the player still exists and onStopPlayer
     * after it has been stopped, released and both states are idle.
     */
    public void stopPlayback() {
        print("stopPlayback()..." + (myPlayerCallback == null) + ";mCurrentState="
                + mCurrentState);
        mDelayHandler.removeMessages(DELAYFLAG);
        if (myPlayerCallback != null) {
            myPlayerCallback.onPlayEnd();
        }
        if (mMediaPlayer != null && mCurrentState != STATE_IDLE) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        if (myPlayerCallback != null) {
            myPlayerCallback.onStopPlayer();
        }
    }

    public void stopPlayer() {
        print("stopPlayer().");
        stopPlayback();
    }

    public long getStartTime() {
        print("getStartTime()..." + startTime);
        return startTime;
    }

    private void openPlayer() {
        print("openPlayer: " + mSurfaceHolder + " " + mUrl);
        // Nothing in the surface callbacks calls openPlayer again, so an open dropped here needs a
        // new setEpgDataSource.
        if (mSurfaceHolder == null) {
            // not ready for playback yet
            return;
        }
        
        // Tell the music playback service to pause
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        getContext().sendBroadcast(i);
        
        // onCloseMusic is sent on every open that gets past the surface check, before the old
        // player is released.
        if (myPlayerCallback != null) {
            myPlayerCallback.onCloseMusic();
        }
        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        release(false);

        // release(false) releases any previous player on this thread and keeps the target state.
        // It does nothing when the target state is idle and no player is held.
        openPlayerNative();

    }

    /**
     * Builds a fresh player, attaches every listener before the data source is set, and prepares
     * asynchronously; success is reported later through mNativePreparedListener.
     */
    private void openPlayerNative() {
        print("openPlayerNative: " + mSurfaceHolder + " " + mUrl);
        try {
            mMediaPlayer = new CMediaPlayer(this.getContext());
            mDuration = -1;
            mMediaPlayer.setOnPreparedListener(mNativePreparedListener);
            mMediaPlayer
                    .setOnVideoSizeChangedListener(mNatvieVideoSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mNativeCompletionListener);
            mMediaPlayer.setOnErrorListener(mNativeErrorListener);
            mMediaPlayer
                    .setOnBufferingUpdateListener(mNativeBufferingUpdateListener);
            mMediaPlayer.setOnInfoListener(mNativeInfoListener);
            mMediaPlayer
                    .setOnSeekCompleteListener(mNativeSeekCompleteListener);
            startTime = System.currentTimeMillis();
            print("==mStartPosition==" + mStartPosition);
            Map<String, String> headers = new HashMap<String, String>();

            mMediaPlayer.setDataSource(mContext, mUrl, mChannelId);
            // Without a valid surface the player gets its data source but prepareAsync is not
            // called and the state fields are not changed.
            if (mSurfaceHolder != null && mSurfaceHolder.getSurface() != null
                    && mSurfaceHolder.getSurface().isValid()) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setScreenOnWhilePlaying(true);
                print("prepareAsync: " + mSurfaceHolder);
                mMediaPlayer.prepareAsync();
                print("prepareAsync end");
                // PREPARING keeps isInPlaybackState false until onPrepared sets PREPARED, so
                // start, pause and seekTo made in between only record their request.
                mCurrentState = STATE_PREPARING;
                mTargetState = STATE_PREPARED;

            }
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "Unable to open content: " + mUrl, ex);
            errorCallback(0);
        } catch (IllegalStateException ex) {
            Log.w(TAG, "Unable to open content: " + mUrl, ex);
            errorCallback(0);
        } catch (SecurityException ex) {
            Log.w(TAG, "Unable to open content: " + mUrl, ex);
            errorCallback(0);
        }
    }

    /**
     * Used for failures while opening; reports framework code 1 with the given id, which each
     * caller here passes as 0.
     */
    private void errorCallback(int errId) {
        print("errorCallback(int errId)..." + errId);
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;
        if (myPlayerCallback != null) {
            myPlayerCallback.onError(1, errId);
        }
    }

    /*
     * release the media player unless the target state is idle and nothing is left to release
     */
    private void release(boolean cleartargetstate) {
        print("release...surfaceDestroyed::" + (mTargetState == STATE_IDLE));
        // With an idle target there is nothing to release unless a non-clearing call still holds
        // a player. A second call after surfaceDestroyed stays a no-op.
        if (mTargetState == STATE_IDLE && (cleartargetstate || mMediaPlayer == null)) return;
        // Whichever path follows, the current state goes idle and onFinish fires before the player
        // is dropped.
        mCurrentState = STATE_IDLE;
        if (myPlayerCallback != null) {
            myPlayerCallback.onFinish();
        }
        // With the target cleared, as from surfaceDestroyed, stop and release run on mHandler's
        // thread and the field is nulled there, so mMediaPlayer can still be non-null for a short
        // while after this returns.
        if (cleartargetstate) {
            mTargetState = STATE_IDLE;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMediaPlayer != null) {
                        try {
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                        } catch (Exception e) {
                            print("stop fail! please try again!");
                        }
                    }
                    mMediaPlayer = null;
                }
            });
        } else {
            // When the target is kept, the old player is released at once on the calling thread
            // without a stop, so openPlayerNative can assign a new one right after.
            if (mMediaPlayer != null) {
                print("mMediaPlayer.release()");
                try {
                    mMediaPlayer.release();
                } catch (Exception e) {
                    print("release fail! please try again!");
                }
            }
            mMediaPlayer = null;
        }
    }

    /**
     * A ready player starts now; otherwise only mTargetState becomes PLAYING, which surfaceChanged
     * acts on once the surface size matches the video.
     */
    public void start() {
        print("start()");
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * A ready player is marked paused even if it was not playing; onPauseComplete is sent even
     * when nothing was ready to pause.
     */
    public void pause() {
        print("pause()...");
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
        if (myPlayerCallback != null) {
            myPlayerCallback.onPauseComplete();
        }
    }

    /**
     * Caches the first positive duration; a value of 0 or less from the player is stored but
     * queried again next call, and outside playback states the cache resets to -1.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            if (mDuration > 0) {
                return mDuration;
            }
            mDuration = mMediaPlayer.getDuration();
            return mDuration;
        }
        mDuration = -1;
        return mDuration;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Seeks at once when ready and clears any pending position; otherwise stores msec. Example:
     * seekTo(5000) during PREPARING makes onPrepared call seekTo(5000) again, which then reaches
     * the player.
     */
    public void seekTo(final int msec) {
        print("seekTo(final int msec)..." + "msec::" + msec);
        if (isInPlaybackState()) {
            startSeekTime = System.currentTimeMillis();
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        boolean bPlaying = false;
        if (isInPlaybackState()) {
            if (mMediaPlayer == null) {
                bPlaying = false;
            } else {
                bPlaying = mMediaPlayer.isPlaying();
            }
        }

        return bPlaying;
    }

    /*
     * check whether the mediaplayer is in palying status
     */
    public boolean isInPlaybackState() {
        boolean bNot_null = false;
        if (mMediaPlayer != null) {
            bNot_null = true;
        }
        // True only for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED with a player present;
        // most control methods gate on this.
        return (bNot_null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    /*
     * Resize the view to the given width and height
     */
    public void setVideoScale(int leftMargin, int topMargin, int width,
                              int height) {
        print("setVideoScale...");
        // Assumes the parent gives FrameLayout layout params; only width and height change here.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.height = height;
        lp.width = width;

        setLayoutParams(lp);

    }

    public void setVideoScaleFrameLayout(int leftMargin, int topMargin,
                                         int width, int height) {
        print("setVideoScaleFrameLayout...");

        // The left margin is applied to both sides and the top margin to top and bottom, so the
        // view sits symmetrically in its box; with no layout params nothing changes.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (null != layoutParams) {

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            params.leftMargin = leftMargin;
            params.rightMargin = leftMargin;
            params.topMargin = topMargin;
            params.bottomMargin = topMargin;
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setVideoScaleLinearLayout(int leftMargin, int topMargin,
                                          int width, int height) {
        print("setVideoScaleLinearLayout...");

        // Same as the FrameLayout variant but expects LinearLayout params; the cast fails for
        // params of any other type.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (null != layoutParams) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.leftMargin = leftMargin;
            params.rightMargin = leftMargin;
            params.topMargin = topMargin;
            params.bottomMargin = topMargin;
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * Takes the smaller of the two axis ratios so the video fits the screen without cropping.
     * Example: screen 1920x1080 and video 640x480 give dw 3.0 and dh 2.25, so 2.25; while a video
     * dimension is still 0 its ratio is infinite and the other axis decides.
     */
    public double calculateZoom(double ScrennWidth, double ScrennHeight) {
        double VideoWidth = mVideoWidth;
        double VideoHeight = mVideoHeight;
        double dw, dh, d;
        dw = ScrennWidth / VideoWidth;
        dh = ScrennHeight / VideoHeight;

        if (dw > dh) {
            d = dh;
        } else {
            d = dw;
        }
        return d;
    }

    /**
     * Muting sets the player volume to 0 but keeps currentVoice, so unmuting restores the last
     * level; outside playback states neither the player nor isVoiceOpen changes.
     */
    public void setVoice(boolean isSetOpen) {
        print("setVoice...");
        if (isInPlaybackState()) {
            if (isSetOpen) {
                mMediaPlayer.setVolume(currentVoice, currentVoice);
            } else {
                mMediaPlayer.setVolume(0f, 0f);
            }
            isVoiceOpen = isSetOpen;
        }
    }

    /**
     * Steps the 0 to 100 level from getVoice by one, raising only below 10 and lowering only above
     * 0. Example: from the default level 100, raising keeps 100 and lowering gives 99, applied as
     * gain 0.99.
     */
    public void addVoice(boolean flag) {
        print("addVoice...");
        if (isInPlaybackState()) {
            int voice = getVoice();
            if (flag) {
                if (voice < 10) {
                    voice++;
                }
            } else {
                if (voice > 0) {
                    voice--;
                }
            }
            setVoice(voice);
        }

    }

    /*
     * @param voice voice to set range 0-100
     */
    public void setVoice(int voice) {
        print("setVoidce..." + voice);
        if (isInPlaybackState()) {
            // Maps percent to gain, e.g. 50 to 0.5f; an out-of-range value keeps the previous
            // gain, which is still reapplied to the player.
            if (voice >= 0 && voice <= 100) {
                currentVoice = voice * 0.01f;
            }
            print("******currentVoice*******" + currentVoice);
            mMediaPlayer.setVolume(currentVoice, currentVoice);
        }
    }

    public int getVoice() {
        print("getVoice()..." + currentVoice);
        if (isInPlaybackState()) {
        }
        // Converts the gain back to percent by truncation, so the default gain 1 reads as 100.
        return (int) (currentVoice * 100);
    }

    public boolean isVoiceOpen() {
        print("isVoiceOpen..." + isVoiceOpen);
        return isVoiceOpen;
    }

    public void setPlayerCallbackListener(PlayerCallback l) {
        this.myPlayerCallback = l;
    }

    /**
     * Reads the size from the player rather than the arguments and forwards it only when both
     * sides are non-zero; the stored size feeds calculateZoom and surfaceChanged.
     */
    private MediaPlayer.OnVideoSizeChangedListener mNatvieVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            Log.d(TAG, "onVideoSizeChanged...mVideoWidth: " + mVideoWidth
                    + ", mVideoHeight " + mVideoHeight);
            if (mVideoWidth != 0 && mVideoHeight != 0 && mOnVideoViewSizeChangedListener != null) {
                mOnVideoViewSizeChangedListener.onSizeChanged(mVideoWidth, mVideoHeight);
            }
        }
    };

    /**
     * Marks the player prepared first, reports the video size, falling back to 1280x720 if reading
     * it throws, and applies a pending seek; it does not start playback.
     */
    private MediaPlayer.OnPreparedListener mNativePreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            print("onPrepared..." + myPlayerCallback);
            // A null player is reported as an error with a fixed code pair and handling stops,
            // though the state stays PREPARED.
            if (mp == null) {
                if (myPlayerCallback != null) {
                    myPlayerCallback.onError(9527, 9527);
                }
                return;
            }
            try {

                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();

            } catch (Exception e) {
                e.printStackTrace();
                mVideoWidth = 1280;
                mVideoHeight = 720;
            }
            if (myPlayerCallback != null) {
                myPlayerCallback.onPrepared(mVideoWidth, mVideoHeight);
            }
            int seekToPosition = mSeekWhenPrepared; // mSeekWhenPrepared may be
            // changed after seekTo()
            // call
            if (seekToPosition > 0) {
                print("******seekTo***** " + seekToPosition);
                seekTo(seekToPosition);
            }
        }
    };

    /**
     * Completion is acted on only when a callback is set and the player is in a playback state;
     * otherwise the states are left unchanged.
     */
    private MediaPlayer.OnCompletionListener mNativeCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            print("onCompletion(). mCurrentState:" + mCurrentState);
            if (myPlayerCallback != null
                    && isInPlaybackState()) {
                mCurrentState = STATE_PLAYBACK_COMPLETED;
                mTargetState = STATE_PLAYBACK_COMPLETED;
                myPlayerCallback.onCompletion();
            }
        }
    };
    /**
     * Both states become ERROR before the callback runs, and true is returned whatever the
     * callback answers.
     */
    private MediaPlayer.OnErrorListener mNativeErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            print("onError...what::" + what + ", extra::" + extra);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (myPlayerCallback != null && myPlayerCallback.onError(what, extra)) {
            } else {
            }
            return true;
        }
    };
    private MediaPlayer.OnBufferingUpdateListener mNativeBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (myPlayerCallback != null) {
                myPlayerCallback.onBufferingUpdate(percent);
            }
        }
    };

    private MediaPlayer.OnInfoListener mNativeInfoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            boolean bRet = false;
            if (myPlayerCallback != null) {
                myPlayerCallback.onInfo(what, extra);
                bRet = true;
            }
            return bRet;
        }
    };

    /**
     * Logs the milliseconds since the last seekTo call, then notifies the callback.
     */
    private MediaPlayer.OnSeekCompleteListener mNativeSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(MediaPlayer mp) {
            endSeekTime = System.currentTimeMillis();
            long timeSeek = endSeekTime - startSeekTime;
            print("onSeekComplete...seek time : " + timeSeek + " ms");
            if (myPlayerCallback != null) {
                myPlayerCallback.onSeekComplete();
            }
        }
    };

    /**
     * surfaceCreated and surfaceChanged store the holder that openPlayer needs; surfaceDestroyed
     * releases the player with the target cleared.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            mSurfaceHolder = holder;
            print("surfaceChanged...width::" + w + ", height::" + h);

            // Starts only if start() was requested and the surface size equals the video size
            // exactly. Example: video 1280x720 with surface 1280x720 starts; a 1920x1080 surface
            // does not.
            boolean isValidState = (mTargetState == STATE_PLAYING);
            boolean hasValidSize = (mVideoWidth == w && mVideoHeight == h);
            if (isValidState && hasValidSize) {
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                start();
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            print("surfaceCreated...");
            mSurfaceHolder = holder;
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            print("surfaceDestroyed...");
            release(true);
        }
    };

    /**
     * Returns true for the framework codes listed below and false for any other; impl_err does not
     * affect the result.
     */
    public boolean isError(int framework_err, int impl_err) {
        boolean isError = false;
        switch (framework_err) {
            case 1: // MEDIA_ERROR_UNKNOWN
                isError = true;
                break;
            case 100: // MEDIA_ERROR_SERVER_DIED
                isError = true;
                break;
            case 200: // MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
                isError = true;
                break;
            case -1004: // MEDIA_ERROR_IO
                isError = true;
                break;
            case -1007: // MEDIA_ERROR_MALFORMED
                isError = true;
                break;
            case -1010: // MEDIA_ERROR_UNSUPPORTED
                isError = true;
                break;
            case -110: // MEDIA_ERROR_TIMED_OUT
                isError = true;
                break;
            default:
                break;
        }

        return isError;
    }

    private void print(String msg) {
        Log.i(TAG, msg);
    }

    public interface OnVideoViewSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    public void setOnVideoViewSizeChangedListener(OnVideoViewSizeChangedListener listener) {
        mOnVideoViewSizeChangedListener = listener;
    }

    /**
     * Quits the background thread, after which a task posted by release(true) no longer runs, then
     * disposes any held player; the field itself is not cleared.
     */
    public void onActivityDestroied() {
        mHandlerThread.quit();
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Events from the view: onCloseMusic and onFinish while opening, onPrepared with the video
     * size, onPlayEnd before and onStopPlayer after stopPlayback, plus forwarded buffering, info,
     * seek, completion and error events.
     */
    public interface PlayerCallback {
        void onPauseComplete();

        void onBufferingUpdate(int percent);

        void onCompletion();

        boolean onError(int architecture_err, int implement_err);

        boolean onInfo(int architecture_err, int implement_err);

        void onPlayEnd();

        void onPrepared(int width, int height);

        void onFinish();

        void onStopPlayer();

        void onSeekComplete();

        void onCloseMusic();

    }
}
