/*
 * Plays a live channel in an embedded video view and keeps the chosen channel in DataManager.
 * Selecting a channel stores it and posts MSG_PLAY_LIVE, which makes the handler run
 * playNewChannel. It also requests the channel's guide, and saveEpgs attaches the reply to the
 * channel. onResume takes the channel back from DataManager and clears it there, then, except on
 * the first resume, schedules playback after 100 ms; onPause stops the player. The loading layout
 * stays visible until the player's onPrepared starts playback and hides it.
 */
package com.tortalia.shafamovie.activity.main.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Tools;
import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.epg.EpgVideoView;
import com.tortalia.shafamovie.activity.newepg.NewLiveCastPlayerActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.NewChannelBean;
import com.tortalia.shafamovie.request.response.NewEpgResponse;
import com.request.base.api.json.ResponseListener;

@SuppressLint("ValidFragment")
public class HomeLiveTelecastFragment extends BaseFragment{
    private final static String TAG = HomeLiveTelecastFragment.class.getSimpleName();

    private NewChannelBean mCurrentChannel;
    private final int MSG_PLAY_LIVE = 1;
    private EpgVideoView mVideoView;
    private View mRootView;

    private RelativeLayout mLoadingLayout;
    public HomeLiveTelecastFragment(String tagName, ISecondMenuListener listener){
        super();
        // The tag returned by getFragmentTag is the result of Tools.calcMD5 on the given name, not
        // the name itself.
        this.tagName =Tools.calcMD5(tagName);
        this.mISecondMenuListener = listener;
    }

    public HomeLiveTelecastFragment(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Tools.logD(TAG,"onCreateView");
        mRootView = inflater.inflate(R.layout.home_live_telecast_layout, null);
        mVideoView = (EpgVideoView) mRootView.findViewById(R.id.live_telecast_recommand_player);
        mLoadingLayout = (RelativeLayout) mRootView.findViewById(R.id.live_fragment_layout);
        // Without this callback, onPrepared would never start playback or hide the loading layout.
        mVideoView.setPlayerCallbackListener(callback);
        return mRootView;
    }
    /**
     * Monitor shared by onResume, which notifies, and playNewChannel, which waits while the views
     * are missing.
     */
    private Object obj =  new Object();
    @Override
    public void onResume() {
        super.onResume();
        try{
            // notify must be called while holding obj's monitor; if no thread is waiting, it has
            // no effect.
            synchronized(obj){
                obj.notify();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        Tools.logD(TAG,"livingShow.onResume.");
        // Whatever channel onFragmentSelected or onFragmentClicked left in DataManager becomes
        // current, and the shared slot is then cleared.
        mCurrentChannel = DataManager.getInstance().getPlayingNewChannel();
        DataManager.getInstance().setPlayingNewChannel(null);
        // The first resume only clears the flag; every later resume replays the current channel
        // after a 100 ms delay.
        if (isFirstCreate){
            isFirstCreate = false;
        }else{
            mHandler.sendEmptyMessageDelayed(MSG_PLAY_LIVE,100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "livingShow.onPause.");
        // Stops the stream so it does not keep playing while the fragment is paused; onResume
        // starts it again.
        mVideoView.stopPlayback();
    }

    private void playNewChannel(){
        mLoadingLayout.setVisibility(View.VISIBLE);
        if(mLoadingLayout == null || mVideoView == null){
            try {
                Tools.logD(TAG,"playNewChannel wait ...");
                synchronized(obj){
                    obj.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Stops any earlier stream before a new source is set; with no current channel the player
        // is hidden and nothing plays.
        mVideoView.stopPlayback();
        if (mCurrentChannel == null){
            mVideoView.setVisibility(View.GONE);
        }else{
            mVideoView.setVisibility(View.VISIBLE);
            Tools.logD(TAG,"getActivity():"+getActivity());
            // Once the source is prepared, onPrepared in the callback starts playback and hides
            // the loading layout.
            mVideoView.setEpgDataSource(getActivity(), mCurrentChannel.getNewChannelUrl(), mCurrentChannel.getChannelId());
        }
    }
    private boolean isFirstCreate = true;
    /**
     * An overload, not an override, of BaseFragment.onFragmentSelected(boolean), and it does not
     * call the base logging.
     */
    public void onFragmentSelected(final NewChannelBean newChannelBean){
        Tools.logD(TAG, "onFragmentSelected.");
        mCurrentChannel = newChannelBean;
        // Stored in DataManager so the next onResume can pick this channel up again.
        DataManager.getInstance().setPlayingNewChannel(mCurrentChannel);
        // Playback goes through mHandler, so playNewChannel runs on the handler's thread and not
        // inside this call.
        mHandler.sendEmptyMessage(MSG_PLAY_LIVE);
        // The guide request runs alongside playback; both outcomes go to saveEpgs, and an error
        // passes null, so nothing is stored.
        RequestManager.getNewEpgs(newChannelBean.getChannelId(), new ResponseListener<NewEpgResponse>() {
            @Override
            public void onResponse(NewEpgResponse result) {
                saveEpgs(newChannelBean, result);
            }

            @Override
            public void onError(VolleyError error) {
                saveEpgs(newChannelBean, null);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * A null result, as sent from onError, is ignored. Otherwise the guide is attached to the
     * channel it was asked for and the channel is added to DataManager.
     */
    private void saveEpgs(NewChannelBean channel, NewEpgResponse result) {
        if (result != null) {
            channel.setEpgInfoResponse(result);
            DataManager.getInstance().addNewChannel(channel);
        }
    }

    public void onFragmentClicked(NewChannelBean newChannelBean) {
        Tools.logD(TAG,"onFragmentClicked");
        // Stores mCurrentChannel, not the newChannelBean argument, before opening the full-screen
        // player.
        DataManager.getInstance().setPlayingNewChannel(mCurrentChannel);
        Intent intent = new Intent(getActivity(), NewLiveCastPlayerActivity.class);
        startActivity(intent);
    }

    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what == MSG_PLAY_LIVE){
                playNewChannel();
            }

        };
    };

    /**
     * Playback events from mVideoView; apart from onPrepared, the handlers only log, and onError
     * and onInfo return false.
     */
    private EpgVideoView.PlayerCallback callback = new EpgVideoView.PlayerCallback() {
        @Override
        public boolean onError(int framework_err, int impl_err) {
            Tools.logE(TAG,"----> video error........."+framework_err + " "+ impl_err);
            return false;
        }

        @Override
        public void onCompletion() {
            Tools.logD(TAG,"cmop");
        }

        @Override
        public boolean onInfo(int i, int i2) {
            return false;
        }

        @Override
        public void onBufferingUpdate(int i) {

        }

        @Override
        public void onPrepared(int i, int i2) {
            mVideoView.start();
            mLoadingLayout.setVisibility(View.GONE);
            Tools.logD(TAG,"prepared...");
        }

        @Override
        public void onSeekComplete() {
            Tools.logD(TAG,"onSeekComplete");
        }

        @Override
        public void onCloseMusic() {
            Tools.logD(TAG,"onCloseMusic");
        }

        @Override
        public void onStopPlayer() {
            Tools.logD(TAG,"onStopPlayer");
        }

        @Override
        public void onPlayEnd() {
            Tools.logD(TAG,"onPlayEnd");
        }

        @Override
        public void onFinish() {
            Tools.logD(TAG,"onFinish");
        }

        @Override
        public void onPauseComplete() {
            Tools.logD(TAG,"onPauseComplete");
        }
    };


}
