/*
 * Turns a media URL into a local playback URL by driving the P2pImp engine. A caller registers a
 * UrlCreatedListener and calls resetP2p. getMediaUrl then starts the engine if needed and opens a
 * VOD task, and the local address reaches the listener later through the P2pImp callback. Engine
 * state, the current URL and a retry counter live in one shared instance. releaseP2p tears the
 * engine down, so the next resetP2p starts it again.
 */
package bf.cloud.android.modules.p2p;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Tools;

public class BFMediaManager {
    private static final String TAG = "BFMediaManager";
    /**
     * Retry cap for getMediaUrl. Since resetP2p sets count back to 0, one request gets a first
     * attempt plus at most three engine restarts.
     */
    private static final int MAX_COUNT = 3;
    private static BFMediaManager mBFMediaManager = null;

    private P2pImp mP2p;
    /**
     * Retries used by the current request; only resetP2p sets it back to 0.
     */
    private int count;
    /**
     * URL of the running VOD task, or null when none runs. A repeat request for the same URL skips
     * opening a new task.
     */
    private String mCurrentURL;
    private boolean isP2pStarted;
    private UrlCreatedListener mListener;

    public interface UrlCreatedListener {
        public void onUrlCreated(String url);
        public void onError(String msg, int errorCode);
    }

    private BFMediaManager() {
        isP2pStarted = false;
    }

    public void setUrlCreatedListener(UrlCreatedListener listener) {
        this.mListener = listener;
    }

    public static BFMediaManager getInstance() {
        if (mBFMediaManager == null)
            mBFMediaManager = new BFMediaManager();

        return mBFMediaManager;
    }

    private P2pImp.callback mCallBack = new P2pImp.callback() {
        @Override
        public void stateCallback() {
            Tools.logD(TAG, "onUrlCreated.");
            String url = "http://" + "127.0.0.1:" + String.format("%d", mP2p.getStreamPort()) + "/";
            if (mListener != null)
                mListener.onUrlCreated(url);
        }
    };

    /**
     * Each failed start or failed task creation destroys and re-creates the engine, bumps count
     * and calls this method again, so MAX_COUNT bounds the recursion. Success only records
     * mCurrentURL; the URL itself arrives later through mCallBack.
     */
    private void getMediaUrl(String url) {
        // Error code 1 is reported for a null or empty URL; code 2 is reported once the retries
        // are used up.
        if (TextUtils.isEmpty(url)) {
            if (mListener != null)
                mListener.onError("url is null.", 1);
            return;
        }
        if (!isP2pStarted) {
            if (count < MAX_COUNT) {
                count++;
                Tools.logE(TAG, "p2p not started, then init it.");
                destroyP2p();
                initP2p();
                getMediaUrl(url);
            } else {
                if (mListener != null)
                    mListener.onError("get url failed.", 2);
            }
        } else {
            if (url.equals(mCurrentURL)) {
                mCallBack.stateCallback();
            } else {
                // Only one task is kept, so the previous one is stopped before another is opened.
                if (mCurrentURL != null)
                    mP2p.stopVodTask();
                if (mP2p.startVodTask(url, "") != 0) {
                    if (count < MAX_COUNT) {
                        count++;
                        destroyP2p();
                        initP2p();
                        getMediaUrl(url);
                    } else {
                        if (mListener != null)
                            mListener.onError("get url failed.", 2);
                    }
                } else {
                    mCurrentURL = url;
                }
            }
        }
    }

    /**
     * P2pImp.getInstance returns the same engine object every time, so this re-registers the
     * callback and re-runs init on it. isP2pStarted is set only when init returns 0.
     */
    private void initP2p() {
        if (!isP2pStarted) {
            mP2p = P2pImp.getInstance(Environment.getExternalStorageDirectory().getPath(), 1);
            mP2p.setCallback(mCallBack);
            if (mP2p.init() == 0)
                isP2pStarted = true;
        }
    }

    public void resetP2p(String url) {
        // Gives this URL a fresh retry budget.
        count = 0;
        Log.i("SharedPrefHelper", "url:" + url);
        getMediaUrl(url);
    }

    public void releaseP2p() {
        destroyP2p();
    }

    /**
     * Clearing mCurrentURL means that after any restart the same URL is opened as a new task
     * instead of going straight to the callback.
     */
    private void destroyP2p() {
        if (mP2p != null) {
            if (isP2pStarted) {
                mP2p.stopVodTask();
                mP2p.uninit();
            }
            mP2p = null;
        }
        isP2pStarted = false;
        mCurrentURL = null;
    }
}
