package com.tortalia.shafamovie.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tortalia.shafamovie.activity.main.epg.EpgVideoView;

/**
 * The video view for plain video paths: EpgVideoView's player (opened 3000 ms after the path is
 * set, with its PlayerCallback and size listener), given a path with no channel, and optionally
 * a position to seek to once the new stream is prepared.
 */
public class VideoPlayView extends EpgVideoView {

    private PlayerCallback mCallback;

    /* position (ms) to seek to once the path set last is prepared; 0 for none */
    private int mSeekOnOpen;

    public VideoPlayView(Context context) {
        super(context);
        super.setPlayerCallbackListener(mForwarder);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setPlayerCallbackListener(mForwarder);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setPlayerCallbackListener(mForwarder);
    }

    public void setVideoPath(String path) {
        setVideoPath(path, 0);
    }

    /**
     * Plays path from msec. The seek waits for the new stream, since the one playing now may keep
     * on until the new one opens.
     */
    public void setVideoPath(String path, int msec) {
        mSeekOnOpen = msec;
        setEpgDataSource(getContext(), path, null);
    }

    @Override
    public void setPlayerCallbackListener(PlayerCallback l) {
        mCallback = l;
    }

    /**
     * Stays installed on EpgVideoView, hands every event to the caller's callback, and makes the
     * pending seek after the caller has seen onPrepared.
     */
    private final PlayerCallback mForwarder = new PlayerCallback() {
        @Override
        public void onPauseComplete() {
            if (mCallback != null) {
                mCallback.onPauseComplete();
            }
        }

        @Override
        public void onBufferingUpdate(int percent) {
            if (mCallback != null) {
                mCallback.onBufferingUpdate(percent);
            }
        }

        @Override
        public void onCompletion() {
            if (mCallback != null) {
                mCallback.onCompletion();
            }
        }

        @Override
        public boolean onError(int architecture_err, int implement_err) {
            return mCallback != null && mCallback.onError(architecture_err, implement_err);
        }

        @Override
        public boolean onInfo(int architecture_err, int implement_err) {
            return mCallback != null && mCallback.onInfo(architecture_err, implement_err);
        }

        @Override
        public void onPlayEnd() {
            if (mCallback != null) {
                mCallback.onPlayEnd();
            }
        }

        @Override
        public void onPrepared(int width, int height) {
            if (mCallback != null) {
                mCallback.onPrepared(width, height);
            }
            if (mSeekOnOpen > 0) {
                seekTo(mSeekOnOpen);
                mSeekOnOpen = 0;
            }
        }

        @Override
        public void onFinish() {
            if (mCallback != null) {
                mCallback.onFinish();
            }
        }

        @Override
        public void onStopPlayer() {
            if (mCallback != null) {
                mCallback.onStopPlayer();
            }
        }

        @Override
        public void onSeekComplete() {
            if (mCallback != null) {
                mCallback.onSeekComplete();
            }
        }

        @Override
        public void onCloseMusic() {
            if (mCallback != null) {
                mCallback.onCloseMusic();
            }
        }
    };
}
