/*
 * Stand-in for the native P2P streaming engine (bf.cloud MediaCenter) that P2pImp drives.
 * It cannot join a P2P swarm, so it creates no media handle for any address: P2pImp.startVodTask
 * then fails and BFMediaManager reports "get url failed." to its listener. The members are the
 * ones P2pImp calls.
 */
package bf.cloud.android.modules.p2p;

public class MediaCenter {

    public interface HandleStateCallback {
        void OnStateChanged(int hHandle, int eState, int lError);
    }

    public static class MediaInfo {
        public int mediaStreamCount;
    }

    public static class StreamInfo {
        public int streamId;
    }

    private static MediaCenter instance;

    public static synchronized MediaCenter getInstance() {
        if (instance == null) {
            instance = new MediaCenter();
        }
        return instance;
    }

    /** No handle ever changes state here, so the callback is never called. */
    public void setCallback(HandleStateCallback callback) {
    }

    public void InitMediaCenter(String dataPath, int netStatus) {
    }

    public void MediaCenterCleanup() {
    }

    /** Returns the handle of a new P2P task, 0 when none could be made (always, here). */
    public int CreateMediaHandle(String url, String token) {
        return 0;
    }

    public void DestroyMediaHandle(int handle) {
    }

    /** Media info of a handle; null for a handle this engine does not have. */
    public MediaInfo GetMediaInfo(int handle) {
        return null;
    }

    public StreamInfo[] GetStreamInfo(int handle, int count) {
        return new StreamInfo[0];
    }

    /** Serves a stream on a local port; 0 on success, -1 for a handle this engine does not have. */
    public int StartStreamService(int handle, int streamId, int mode, int port) {
        return -1;
    }

    public void StopStreamService(int handle) {
    }
}
