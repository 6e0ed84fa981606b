/*
 * Wraps MediaCenter for video-on-demand playback. It initialises the center with a data path,
 * opens one media handle per URL and, once the center reports the handle's streams, serves the
 * first stream on a local port. State changes arrive through StateCallBackHandler: state 1 starts
 * the stream service and state 2 is passed to the registered callback. init must run before
 * startVodTask. uninit drops the center, so a later init fetches and registers it again.
 */
package bf.cloud.android.modules.p2p;

import java.util.ArrayList;

public class P2pImp {
    private static final int FAIL_RET = -1;
    private MediaCenter mCenter = null;
    private ArrayList<MediaCenter.StreamInfo> mStreamInfoList;
    private static P2pImp instance = null;
    /**
     * Handle of the most recent task; 0 means none was created.
     */
    private int mHandle = 0;
    /**
     * Port the stream service last tried. getStreamPort returns it, and the port search in
     * OnStateChanged starts from it.
     */
    private int mPort = 65401;
    public interface callback {
        void stateCallback();
    }

    public callback mStateCallback = null;
    private StateCallBackHandler mCallBackHandler = null;
    private String mDataPath;

    /*
     *constructor
     */
    public P2pImp(String path, int netStatus)
    {
        mCenter = null;
        mStreamInfoList = new ArrayList<MediaCenter.StreamInfo>();
        mHandle = 0;
        mDataPath = path;
    }

    /**
     * Only the first call creates the object, so later calls get it back with the first call's
     * path.
     */
    public static P2pImp getInstance(String path, int netStatus) {
        if (null == instance) {
            instance = new P2pImp(path, netStatus);
        }
        return instance;
    }

    /*
     *InitMediaCenter
     */
    public int init()
    {

        // The center and handler are fetched and registered only while mCenter is null, but
        // InitMediaCenter runs on every call. Returns 0 on every path.
        if(mCenter == null)
        {
            mCenter = MediaCenter.getInstance();
            mCallBackHandler = new StateCallBackHandler();
            mCenter.setCallback(mCallBackHandler);
        }

        if (mCenter != null)
            mCenter.InitMediaCenter(mDataPath,2);
        return 0;
    }

    /*
     *uninit
     */
    public void uninit()
    {
        if(mCenter != null)
        {
            mCenter.MediaCenterCleanup();
            mCenter = null;
        }

    }

    /**
     * Returns 0 when CreateMediaHandle gives a non-zero handle. Otherwise it returns FAIL_RET,
     * including when init has not run.
     */
    public int startVodTask(String url, String token)
    {
        int result = FAIL_RET;
        if(mCenter != null )
        {
            mHandle =  mCenter.CreateMediaHandle(url, token);
            if (mHandle != 0) {
                result = 0;
            }
        };
        return result;
    }

    /**
     * Stops the stream service before destroying the handle it serves. Returns FAIL_RET when there
     * is no center or no handle.
     */
    public int stopVodTask()
    {
        int result = FAIL_RET;
        if(mCenter != null )
        {
            if (mHandle != 0) {
                mCenter.StopStreamService(mHandle);
                mCenter.DestroyMediaHandle(mHandle);
                result = 0;
            }
        }
        return result;
    }

    /**
     * Reports only whether a center exists: 0 if it does, FAIL_RET otherwise.
     */
    public int getErrorCode()
    {
        int errorCode = FAIL_RET;
        if(mCenter != null)
        {
            errorCode = 0;
        }
        return errorCode;
    }

    public int getStreamPort()
    {
        return mPort;
    }

    public void setCallback(callback l) {
        mStateCallback = l;
    }

    class StateCallBackHandler implements MediaCenter.HandleStateCallback {
        protected static final String LOG_TAG = "BFStream_StateCallBack";
        public void OnStateChanged(int hHandle, int eState, int lError) {
            switch(eState) {
                case 1: {
                    MediaCenter.MediaInfo mMediaInfo = mCenter.GetMediaInfo(mHandle);
                    if((mMediaInfo != null)&&(mMediaInfo.mediaStreamCount > 0))
                    {
                        MediaCenter.StreamInfo[] streamData = new MediaCenter.StreamInfo[mMediaInfo.mediaStreamCount];
                        streamData = mCenter.GetStreamInfo(mHandle, mMediaInfo.mediaStreamCount);
                        // The list is rebuilt from scratch each time, in the order the center
                        // returns the streams.
                        mStreamInfoList.clear();
                        for(int i = 0; i < mMediaInfo.mediaStreamCount; ++i)
                        {
                            mStreamInfoList.add(i, streamData[i]);
                        }
                        // try up to 50 ports until the stream service starts
                        for (int i = 0; i < 50; i++) {
                            // mPort carries over between tries. Starting from 65401, try 1 uses
                            // 65400; try 2 adds 1 for 65401; try 3 resets to 65402 and then adds 2
                            // for 65404.
                            if (mPort > 65400) {
                                mPort = 65400 + i;
                            }
                            mPort += i;
                            // Only the first stream is served. The loop stops at the first port
                            // where this call returns 0.
                            int result = mCenter.StartStreamService(hHandle, streamData[0].streamId, 2, mPort);
                            if (result == 0) break;
                        }
                    }
                    break;
                }
                case 2: {
                    // Passes state 2 to the callback set through setCallback, which BFMediaManager
                    // uses to publish the local URL.
                    mStateCallback.stateCallback();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
