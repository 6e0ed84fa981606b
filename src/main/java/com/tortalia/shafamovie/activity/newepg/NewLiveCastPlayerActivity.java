/*
 * Plays a live channel stream in an EpgVideoView and lays three overlays on it: a channel list, a
 * channel-info banner and a loading layer, each hidden later by messages posted to one Handler.
 * onCreate reads the channel list and the last playing channel from the DataManager singleton,
 * falls back to the first channel, and starts playback. While the list is hidden, D-pad up and
 * down step through the channels with wrap-around, and OK or Enter opens the list, where a click
 * plays the chosen row. Every channel switch and every player error goes through
 * getEpgInfoAndPlay, which starts the stream from the channel's URL and then fetches program-guide
 * data to refresh the banner. mNewChannels, mPlayingPosition and mCurrentPlayingChannel are shared
 * state kept in step by these paths, and onPause writes the playing channel back to DataManager
 * for the next launch.
 */
package com.tortalia.shafamovie.activity.newepg;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Tools;
import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.activity.main.epg.EpgVideoView;
import com.tortalia.shafamovie.activity.newepg.ui.NewChannelsAdapter;
import com.tortalia.shafamovie.activity.search.MyListView;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.NewChannelBean;
import com.tortalia.shafamovie.request.bean.NewEpgBean;
import com.tortalia.shafamovie.request.response.NewEpgResponse;
import com.request.base.api.json.ResponseListener;

import java.util.List;

/**
 * Full-screen live player activity; all of its callbacks, Handler messages and Volley responses
 * run on the main thread, so its fields are read and written without locking.
 */
public class NewLiveCastPlayerActivity extends BaseActivity {
    private final static String TAG = NewLiveCastPlayerActivity.class.getSimpleName();

    private EpgVideoView mVideoView;         //VideoView
    private RelativeLayout mChannelListLayout;  //频道列表层
    private MyListView mChannelListView;        //频道列表
    private LinearLayout mChannelInfoLayout;    //频道详情层
    private TextView mChannelIdTxt;             //频道序号
    private TextView mChannelNameTxt;           //频道名称
    private TextView mCurrentEpgNameTxt;        //当前播放的节目
    private TextView mNextEpgNameTxt;           //下一播放的节目
    private RelativeLayout mProcessingLayout;   //播放时的加载动画层

    //频道列表
    private List<NewChannelBean> mNewChannels;
    /**
     * Row that list focus last highlighted; onItemSelected compares it with the playing channel to
     * decide which row colors to reset and which to set.
     */
    private NewChannelBean mCurrentSelectedChannel;
    /**
     * Channel whose stream is playing. onCreate finishes the activity if this is still null after
     * setup, so later code reads it without a null check.
     */
    private NewChannelBean mCurrentPlayingChannel;
    /**
     * Adapter built with the channel list and the playing channel's id; handleCenterKey passes it
     * both again each time the list opens.
     */
    private NewChannelsAdapter mSecondMenuAdapter;

    /**
     * Kept so that showToast and onDestroy can cancel the toast currently on screen.
     */
    protected Toast mToastTips;

    /**
     * 5000 ms auto-hide delay shared by the banner and the channel list.
     */
    private int HIDE_CHANNEL_INFO_DELAY = 5 * 1000;
    /**
     * Message codes that handleMessage dispatches on; callers pass the same codes to
     * removeMessages to cancel a pending hide before scheduling a new one.
     */
    private int MSG_HIDE_CHANNEL_INFO = 1;
    private int MSG_HIDE_PROCESSING = 2;
    private int MSG_HIDE_CHANNEL_LIST = 3;

    /*当前正在播放的频道对应的位置*/
    private int mPlayingPosition = 0;

    /**
     * 消息机制，用来控制布局的显示隐藏
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity,
        // which is the main thread, so these view changes are legal here.
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Messages only hide layers; callers show a layer directly and then queue its hide,
            // immediately or after HIDE_CHANNEL_INFO_DELAY.
            if (what == MSG_HIDE_CHANNEL_INFO) {
                //隐藏频道信息
                mChannelInfoLayout.setVisibility(View.GONE);

            } else if (what == MSG_HIDE_PROCESSING) {
                //隐藏播放动画
                mProcessingLayout.setVisibility(View.GONE);
            } else if (what == MSG_HIDE_CHANNEL_LIST) {
                mChannelListLayout.setVisibility(View.GONE);
            }
        }
    };


    /**
     * 频道列表的点击事件
     */
    private AdapterView.OnItemClickListener onClickListener = new AdapterView.OnItemClickListener() {
        // A click makes the clicked row the playing channel: it hides the list, recolors the old
        // and new playing rows, shows the loading layer and switches the stream.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Stored before the range check below, so an out-of-range position still moves the
            // position that the up and down keys step from.
            mPlayingPosition = position;

            // Removing first drops the pending delayed hide, so only the immediate hide below
            // runs.
            mHandler.removeMessages(MSG_HIDE_CHANNEL_LIST);
            mHandler.sendEmptyMessage(MSG_HIDE_CHANNEL_LIST);

            int temp;
            View tempView;
            TextView channelId;
            TextView channelName;
            TextView channelEpgName;

            try {
                // Guards get(position) below; with a null list or a position past the end, nothing
                // is recolored or played.
                if (mNewChannels != null && mNewChannels.size() > position) {
                    if (mCurrentPlayingChannel != null) {
                        temp = mNewChannels.indexOf(mCurrentPlayingChannel);
                        // getChildAt indexes only the rows on screen, so the adapter position is
                        // offset by the first visible one. Example: playing row 12 with row 10 at
                        // the top gives child 2. A row scrolled off screen, or an index of -1,
                        // gives null and is skipped.
                        tempView = mChannelListView.getChildAt(temp - mChannelListView.getFirstVisiblePosition());
                        if (tempView != null) {
                            channelId = (TextView) tempView.findViewById(R.id.livingshow_channel_id);
                            channelName = (TextView) tempView.findViewById(R.id.livingshow_channel_name);
                            channelEpgName = (TextView) tempView.findViewById(R.id.livingshow_channel_epgname);

                            Tools.logD(TAG, "-->lastClicketItem:" + temp + " , " + channelName.getText().toString());
                            // The previous playing row goes to the "selected" color rather than
                            // the default one, because list focus is still on it when it is
                            // clicked away from.
                            channelId.setTextColor(getResources().getColor(R.color.livingshow_channel_selected));
                            channelName.setTextColor(getResources().getColor(R.color.livingshow_channel_selected));
                            channelEpgName.setTextColor(getResources().getColor(R.color.livingshow_channel_selected));
                        }
                    }

                    //标记新点击的频道
                    channelId = (TextView) view.findViewById(R.id.livingshow_channel_id);
                    channelName = (TextView) view.findViewById(R.id.livingshow_channel_name);
                    channelEpgName = (TextView) view.findViewById(R.id.livingshow_channel_epgname);

                    Tools.logD(TAG, "-->>>clickedItem:" + position + " , " + channelName.getText().toString());
                    channelId.setTextColor(getResources().getColor(R.color.livingshow_channel_clicked));
                    channelName.setTextColor(getResources().getColor(R.color.livingshow_channel_clicked));
                    channelEpgName.setTextColor(getResources().getColor(R.color.livingshow_channel_clicked));

                    // Updated only after the old row has been found through the previous value,
                    // since indexOf needs the old channel.
                    mCurrentPlayingChannel = mNewChannels.get(position);

                    //显示加载动画
                    mProcessingLayout.setVisibility(View.VISIBLE);

                    // Also refreshes the banner and fetches guide data for the new channel.
                    getEpgInfoAndPlay(mCurrentPlayingChannel);
                }
            } catch (Exception e) {
                // Any failure is printed and swallowed, so the position and hide changes made
                // above stay in effect.
                e.printStackTrace();
            }
        }
    };

    /**
     * 频道列表的选择事件
     */
    private AdapterView.OnItemSelectedListener onSelectedListener = new AdapterView.OnItemSelectedListener() {
        // Runs as D-pad focus moves through the list. It restarts the list's hide timer so the
        // list stays open while browsing, and moves the "selected" color from the last focused row
        // to the new one.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            mHandler.removeMessages(MSG_HIDE_CHANNEL_LIST);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_LIST, HIDE_CHANNEL_INFO_DELAY);

            try {
                if (mNewChannels != null && mNewChannels.size() > position) {
                    // The previously focused row is reset to the default color only when it is not
                    // the playing row, which keeps its own "clicked" color.
                    if (mCurrentSelectedChannel == null || mCurrentSelectedChannel.equals(mCurrentPlayingChannel)) {
                        Tools.logD(TAG, "Epg.onSelected: currentSelected false");
                    } else {
                        int tempPosition = mNewChannels.indexOf(mCurrentSelectedChannel);
                        // Same visible-child offset as in onItemClick, taken from the parent list.
                        // A row scrolled away yields null and keeps its old color.
                        View lastView = parent.getChildAt(tempPosition - parent.getFirstVisiblePosition());
                        if (lastView != null) {
                            TextView channelId = (TextView) lastView.findViewById(R.id.livingshow_channel_id);
                            TextView channelName = (TextView) lastView.findViewById(R.id.livingshow_channel_name);
                            TextView channelEpgName = (TextView) lastView.findViewById(R.id.livingshow_channel_epgname);

                            //恢复上次选中频道的颜色
                            channelId.setTextColor(getResources().getColor(R.color.livingshow_channel_default));
                            channelName.setTextColor(getResources().getColor(R.color.livingshow_channel_default));
                            channelEpgName.setTextColor(getResources().getColor(R.color.livingshow_channel_default));
                            Tools.logD(TAG, "$ lastSelected:" + tempPosition + " , " + channelName.getText().toString());
                        } else {
                            Tools.logD(TAG, "3.lastView is nulllll");
                        }
                    }

                    // Remembered so the next selection event can reset this row.
                    mCurrentSelectedChannel = mNewChannels.get(position);

                    // The playing row is not repainted, so focus passing over it keeps its
                    // "clicked" color.
                    if (!mCurrentSelectedChannel.equals(mCurrentPlayingChannel)) {
                        //标记新选择的频道
                        TextView channelId = (TextView) view.findViewById(R.id.livingshow_channel_id);
                        TextView channelName = (TextView) view.findViewById(R.id.livingshow_channel_name);
                        TextView channelEpgName = (TextView) view.findViewById(R.id.livingshow_channel_epgname);

                        channelId.setTextColor(getResources().getColor(R.color.livingshow_channel_selected));
                        channelName.setTextColor(getResources().getColor(R.color.livingshow_channel_selected));
                        channelEpgName.setTextColor(getResources().getColor(R.color.livingshow_channel_selected));
                        Tools.logD(TAG, "$ CurrentSelected:" + position + " , " + channelName.getText().toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window pixel format before the layout is inflated.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setContentView(R.layout.new_live_cast_player);
        mVideoView = (EpgVideoView) findViewById(R.id.video_view);

        // The callback field is set by its initializer before onCreate runs, so it is never null
        // here.
        mVideoView.setPlayerCallbackListener(callback);

        mChannelListLayout = (RelativeLayout) findViewById(R.id.livingshow_channel_layout);
        mChannelListView = (MyListView) findViewById(R.id.livingshow_channel_list);

        mChannelInfoLayout = (LinearLayout) findViewById(R.id.channel_info_layout);
        mChannelIdTxt = (TextView) findViewById(R.id.channel_id);
        mChannelNameTxt = (TextView) findViewById(R.id.channel_name);
        mCurrentEpgNameTxt = (TextView) findViewById(R.id.channel_info_current_epg_name);
        mNextEpgNameTxt = (TextView) findViewById(R.id.channel_info_next_epg_name);

        mProcessingLayout = (RelativeLayout) findViewById(R.id.channel_info_processing_layout);

        /*设置频道列表的监听*/
        mChannelListView.setOnItemSelectedListener(onSelectedListener);
        mChannelListView.setOnItemClickListener(onClickListener);

        // The list and the last played channel come from the DataManager singleton, which onPause
        // writes back to.
        mNewChannels = DataManager.getInstance().getNewChannels();
        mCurrentPlayingChannel = DataManager.getInstance().getPlayingNewChannel();
        System.out.println("--->mNewCurrentPlayingChannel:" + mCurrentPlayingChannel);
        // A null or empty list makes get(0) or indexOf throw. The error is caught,
        // mCurrentPlayingChannel stays null, and the check below ends the activity.
        try {
            if (mCurrentPlayingChannel == null) {
                mCurrentPlayingChannel = mNewChannels.get(0);
            }

            // indexOf returns -1 when the stored channel is not in the list.
            mPlayingPosition = mNewChannels.indexOf(mCurrentPlayingChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing to play, so the activity closes before the adapter or player is touched.
        if (mCurrentPlayingChannel == null) {
            finish();
            return;
        }

        /*设置频道列表的适配器*/
        mSecondMenuAdapter = new NewChannelsAdapter(NewLiveCastPlayerActivity.this, mNewChannels, mCurrentPlayingChannel.getChannelId());
        mChannelListView.setAdapter(mSecondMenuAdapter);
        // Focus on the list lets the D-pad move through rows at once.
        mChannelListView.requestFocus();

        // Called directly instead of through getEpgInfoAndPlay, so no guide request is made at
        // startup and the banner shows whatever guide data the bean already holds.
        playLivingShow(mCurrentPlayingChannel, true);
        // If playLivingShow has already queued a hide because the URL was empty, that queued
        // message still runs after this line and hides the layer again.
        mProcessingLayout.setVisibility(View.VISIBLE);

        //设置定时隐藏
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_LIST, HIDE_CHANNEL_INFO_DELAY);
    }

    /**
     * Starts the given channel, or reports failure. A null channel shows a toast and hides the
     * loading layer. A false isSuccess stops current playback. Otherwise the stream starts from
     * the channel URL. Both non-null outcomes then show the banner.
     */
    private void playLivingShow(NewChannelBean newChannelBean, boolean isSuccess) {
        if (newChannelBean == null) {
            showToast("1.节目信息获取失败.");
            mHandler.sendEmptyMessage(MSG_HIDE_PROCESSING);
        } else {
            //更新播放的频道
            if (!isSuccess) {
                // Pauses, then stops; a player exception is printed so that the hide and banner
                // steps still run.
                if (mVideoView != null) {
                    try {
                        mVideoView.pause();
                        mVideoView.stopPlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mHandler.sendEmptyMessage(MSG_HIDE_PROCESSING);
            } else {
                String url = newChannelBean.getNewChannelUrl();
                // Returns before the banner is shown, so an empty URL leaves the banner as it was.
                if (TextUtils.isEmpty(url)) {
                    showToast("节目信息获取失败.");
                    mHandler.sendEmptyMessage(MSG_HIDE_PROCESSING);
                    return;
                }
                // The player gets the URL plus the channel id; the loading layer stays up until
                // the player callback onPrepared hides it.
                mVideoView.setEpgDataSource(this, newChannelBean.getNewChannelUrl(), newChannelBean.getChannelId());

                mVideoView.start();
            }

            showChannelInfos(newChannelBean);
        }
    }

    /**
     * Shows the banner for HIDE_CHANNEL_INFO_DELAY and fills it with the channel number, name and
     * current and next program names.
     */
    private void showChannelInfos(NewChannelBean newChannelBean) {
        mChannelInfoLayout.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_INFO, HIDE_CHANNEL_INFO_DELAY);

        // The local program id is an int, converted so that setText takes it as text rather than
        // as a resource id.
        mChannelIdTxt.setText(String.valueOf(newChannelBean.getLocalProgramId()));
        mChannelNameTxt.setText(newChannelBean.getChannelName());
        // Entry 0 is shown as the current program and entry 1 as the next. A null list means no
        // guide data yet, so both lines get the loading text.
        List<NewEpgBean> epgs = newChannelBean.getValidBeans();
        if (epgs == null) {
            mCurrentEpgNameTxt.setText("数据获取中");
            mNextEpgNameTxt.setText("数据获取中");
        } else {
            // Index 0 and index 1 are read in separate try blocks, so a short list still fills
            // what it can. Example: one entry shows its name as current, while get(1) throws and
            // the next line falls back to the "as actually broadcast" text.
            try {
                NewEpgBean currentEpg = epgs.get(0);
                if (currentEpg == null) {
                    mCurrentEpgNameTxt.setText("数据获取中");
                } else {
                    mCurrentEpgNameTxt.setText(getResources().getString(R.string.channel_info_playing) + " " + currentEpg.getProgramName());
                }
            } catch (Exception e) {
                e.printStackTrace();
                mCurrentEpgNameTxt.setText("以实际播出为准");
            }

            try {
                NewEpgBean nextEpg = epgs.get(1);
                if (nextEpg == null) {
                    mNextEpgNameTxt.setText("数据获取中");
                } else {
                    mNextEpgNameTxt.setText(getResources().getString(R.string.channel_info_2_playing) + " " + nextEpg.getProgramName());
                }
            } catch (Exception e) {
                e.printStackTrace();
                mNextEpgNameTxt.setText("以实际播出为准");
            }
        }
    }

    /**
     * Back peels off one layer per press: an open list closes and the banner shows for 5 s;
     * otherwise a visible banner is hidden; only with both hidden does the default back handling
     * run.
     */
    @Override
    public void onBackPressed() {
        if (mChannelListLayout.getVisibility() == View.VISIBLE) {
            mHandler.removeMessages(MSG_HIDE_CHANNEL_LIST);
            mHandler.sendEmptyMessage(MSG_HIDE_CHANNEL_LIST);

            mChannelInfoLayout.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_INFO, HIDE_CHANNEL_INFO_DELAY);
        } else {
            if (mChannelInfoLayout.getVisibility() == View.VISIBLE) {
                mHandler.removeMessages(MSG_HIDE_CHANNEL_INFO);
                mHandler.sendEmptyMessage(MSG_HIDE_CHANNEL_INFO);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * When handleUpKey or handleDownKey returns false (list open, or only one channel), true is
     * returned and the key goes no further. After a switch, and for OK and Enter, the key is also
     * passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!handleUpKey()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!handleDownKey()) {
                    return true;
                }
                break;
            /*显示频道列表*/
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                handleCenterKey();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理确认OK键的操作
     */
    private void handleCenterKey() {
        mHandler.removeMessages(MSG_HIDE_CHANNEL_INFO);
        mHandler.sendEmptyMessage(MSG_HIDE_CHANNEL_INFO);

        mChannelListLayout.setVisibility(View.VISIBLE);
        // The list is fetched again from DataManager, but mPlayingPosition is not recomputed, so
        // it is applied as-is to the reloaded list.
        mNewChannels = DataManager.getInstance().getNewChannels();
        mSecondMenuAdapter.setData(mNewChannels, mCurrentPlayingChannel.getChannelId());
        mChannelListView.requestFocus();
        // Places the focused row on the playing channel, so it is reached through mPlayingPosition
        // rather than through a lookup.
        mChannelListView.setSelection(mPlayingPosition);
        //设置定时隐藏
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_LIST, HIDE_CHANNEL_INFO_DELAY);
    }

    /**
     * 切换到上一个频道，返回是否已切换
     */
    private boolean handleDownKey() {
        // Steps back one channel while the list is hidden, wrapping from the first to the last.
        // Example with 5 channels: 0 becomes 4 and 3 becomes 2. Returns true only when a switch
        // was started.
        if (mChannelListLayout.getVisibility() != View.VISIBLE) {

            // Restarts the banner timer, so the banner stays up for the full delay after each key
            // press.
            mHandler.removeMessages(MSG_HIDE_CHANNEL_INFO);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_INFO, HIDE_CHANNEL_INFO_DELAY);

            // With a single channel there is nowhere to move, so only a toast is shown.
            if (mNewChannels.size() == 1) {
                showToast("没有更多频道了.");
                return false;
            }

            if (mPlayingPosition == 0) {
                mPlayingPosition = mNewChannels.size() - 1;
            } else {
                mPlayingPosition--;
            }
            // Guards get() below against a position at or past the end of the list.
            if (mNewChannels.size() > mPlayingPosition) {

                // The loading layer is shown before the switch; the player's onPrepared, or
                // playLivingShow on failure, hides it.
                mProcessingLayout.setVisibility(View.VISIBLE);
                mCurrentPlayingChannel = mNewChannels.get(mPlayingPosition);
                getEpgInfoAndPlay(mCurrentPlayingChannel);
                return true;
            }
        }
        return false;
    }

    /**
     * 切换到下一个频道，返回是否已切换
     */
    private boolean handleUpKey() {
        // Steps forward one channel while the list is hidden, wrapping from the last to the first.
        // Example with 5 channels: 4 becomes 0 and 1 becomes 2. Returns true only when a switch
        // was started.
        if (mChannelListLayout.getVisibility() != View.VISIBLE) {

            mHandler.removeMessages(MSG_HIDE_CHANNEL_INFO);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_INFO, HIDE_CHANNEL_INFO_DELAY);

            if (mNewChannels.size() == 1) {
                showToast("没有更多频道了.");
                return false;
            }

            if (mPlayingPosition == mNewChannels.size() - 1) {
                mPlayingPosition = 0;
            } else {
                mPlayingPosition++;
            }
            if (mNewChannels.size() > mPlayingPosition) {
                mProcessingLayout.setVisibility(View.VISIBLE);
                mCurrentPlayingChannel = mNewChannels.get(mPlayingPosition);

                getEpgInfoAndPlay(mCurrentPlayingChannel);
                return true;
            }
        }
        return false;
    }

    /**
     * Common path for every channel switch and every error retry. A null bean reports failure. A
     * bean with a URL starts playing at once, then asks the server for guide data by channel id. A
     * bean without a URL only hides the loading layer and leaves the current stream running.
     */
    private void getEpgInfoAndPlay(final NewChannelBean bean) {
        if (bean == null) {
            playLivingShow(null, false);
            mHandler.sendEmptyMessage(MSG_HIDE_PROCESSING);
        } else {
            if (!TextUtils.isEmpty(bean.getNewChannelUrl())) {
                playLivingShow(bean, true);
                Tools.logD("NewLiveCastPlayerActivity", "--> no need to get data from server.");
                // Playback does not wait for this request. onFinish and onError are empty, so a
                // failed request leaves the banner with the bean's earlier guide data.
                RequestManager.getNewEpgs(bean.getChannelId(), new ResponseListener<NewEpgResponse>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onResponse(NewEpgResponse result) {
                        // The response is stored on the bean itself, so later showChannelInfos
                        // calls for this channel reuse it without another request.
                        bean.setEpgInfoResponse(result);
                        showChannelInfos(bean);
                    }
                });
            } else {
                // No toast on this path; the stream and the banner stay as they were.
                mHandler.sendEmptyMessage(MSG_HIDE_PROCESSING);
            }
        }
    }

    /**
     * 播放器动作回调接口实现
     */
    EpgVideoView.PlayerCallback callback = new EpgVideoView.PlayerCallback() {

        // The stream is ready: the background is swapped to a transparent drawable so the video
        // shows, the loading layer is hidden, and playback starts.
        @Override
        public void onPrepared(int width, int height) {
            mVideoView.setBackgroundResource(R.drawable.transparent_img);
            mHandler.sendEmptyMessage(MSG_HIDE_PROCESSING);
            mVideoView.start();
        }

        @Override
        public void onPauseComplete() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onPlayEnd() {

        }

        // Any player error replays the current channel through getEpgInfoAndPlay, which also
        // requests guide data again. Returning true reports the error as handled.
        @Override
        public boolean onError(int framework_err, int impl_err) {
            Tools.logD(TAG, "----> video error.........");
            getEpgInfoAndPlay(mCurrentPlayingChannel);
            return true;
        }

        @Override
        public void onStopPlayer() {

        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onCloseMusic() {

        }

        @Override
        public boolean onInfo(int what, int extra) {
            // Returning false leaves every info event unhandled.
            return false;
        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onBufferingUpdate(int percent) {

        }
    };

    private MediaPlayer.OnPreparedListener onVideoPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
        }
    };

    /**
     * Same behavior as the player callback's onError: it replays mCurrentPlayingChannel and
     * reports the error handled.
     */
    private MediaPlayer.OnErrorListener onVideoErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Tools.logD(TAG, "----> video error.........");
            getEpgInfoAndPlay(mCurrentPlayingChannel);
            return true;
        }
    };

    @Override
    public void onPause() {
        // Saved so that the next onCreate resumes this channel instead of the first one.
        DataManager.getInstance().setPlayingNewChannel(mCurrentPlayingChannel);
        Tools.logD(TAG, mCurrentPlayingChannel.getLocalProgramId() + "; " + mCurrentPlayingChannel.getChannelName());

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancelling avoids leaving this activity's toast on screen after it is gone.
        if (mToastTips != null) {
            mToastTips.cancel();
        }
        if (mVideoView != null) {
            // Player teardown errors are printed so that super.onDestroy still runs.
            try {
                mVideoView.stopPlayback();
                mVideoView.onActivityDestroied();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void showToast(String tips) {
        // Cancelling the previous toast first means rapid messages replace each other instead of
        // queuing.
        if (mToastTips != null) {
            mToastTips.cancel();
        }

        // The toast uses a custom TextView so its size can come from the px40 dimension, applied
        // in raw pixels.
        TextView text = new TextView(this);
        text.setText(tips);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px40));

        mToastTips = Toast.makeText(this, tips, Toast.LENGTH_SHORT);
        // Anchored to the bottom edge, offset upward by the px80 dimension.
        mToastTips.setGravity(Gravity.BOTTOM, 0, getResources().getDimensionPixelOffset(R.dimen.px80));
        mToastTips.setView(text);
        mToastTips.show();
    }

    /**
     * Formats the string resource with the given arguments using String.format, then sets the
     * result on the view.
     */
    private void setFormattedString(TextView text, int source, Object... args) {
        text.setText(String.format(getResources().getString(source), args));
    }

}
