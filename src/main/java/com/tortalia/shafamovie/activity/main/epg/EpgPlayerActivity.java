/*
 * Plays a live channel stream in a full-screen VideoView, with three overlays on top: a channel
 * list, a channel info banner and a processing indicator. Each overlay is hidden later by a
 * message posted to one shared Handler. Channels come from DataManager, and mPlayingPosition
 * together with mNewCurrentPlayingChannel track what is playing. Up and down keys step that index
 * with wrap-around, center or enter opens the list, and a list click picks a row; all of them go
 * through getEpgInfoAndPlay. That method either plays a stored URL directly or first fetches EPG
 * data through RequestManager, then calls playLivingShow to start video and fill the banner. Back
 * closes open overlays first and only then saves the playing channel to DataManager and leaves.
 */
package com.tortalia.shafamovie.activity.main.epg;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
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
import android.widget.VideoView;

import com.android.volley.Tools;
import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.activity.main.adapter.OldChannelsAdapter;
import com.tortalia.shafamovie.activity.search.MyListView;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.OldEpgBean;
import com.tortalia.shafamovie.request.response.OldLivingShowResponse;
import com.request.base.api.json.ResponseListener;

import java.util.List;

public class EpgPlayerActivity extends BaseActivity {

	private static final String TAG = EpgPlayerActivity.class.getSimpleName();

	/**
	 * One delay shared by all three hide messages: each overlay hides 5000 ms after it is last
	 * shown or refreshed.
	 */
	private int HIDE_CHANNEL_INFO_DELAY = 5000;
	/**
	 * Message codes for mHandler, one per overlay, so removeMessages with a code cancels only that
	 * overlay's pending hide.
	 */
	private int MSG_HIDE_CHANNEL_INFO = 1;
	private int MSG_HIDE_PROCESSING = 2;
	private int MSG_HIDE_CHANNEL_LIST = 3;

	protected Toast mToastTips;
	private VideoView mVideoView;

	private RelativeLayout mChannelListLayout;
	private MyListView mChannelListView;
	private OldChannelsAdapter mSecondMenuAdapter;

	private LinearLayout mChannelInfoLayout;
	private RelativeLayout mProcessingLayout;

	private TextView mChannelIdTxt;
	private TextView mChannelNameTxt;
	private TextView mCurrentEpgNameTxt;
	private TextView mNextEpgNameTxt;

	/**
	 * Row last highlighted by the selection listener, kept so its colors can be reset when focus
	 * moves on.
	 */
	private OldChannelHolder mCurrentSelectedChannel;
	/**
	 * Channel playing or being loaded; written at start, by up/down keys and by list clicks, and
	 * saved to DataManager when leaving.
	 */
	private OldChannelHolder mNewCurrentPlayingChannel;
	private List<OldChannelHolder> mAllChannels;
	/**
	 * Index of mNewCurrentPlayingChannel in mAllChannels, from which up/down stepping and the
	 * list's initial selection start.
	 */
	private int mPlayingPosition = 0;

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * its messages run there and may change view visibility directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int what = msg.what;
			if (what == MSG_HIDE_CHANNEL_INFO) {
				mChannelInfoLayout.setVisibility(View.GONE);
			} else if (what == MSG_HIDE_PROCESSING) {

				mProcessingLayout.setVisibility(View.GONE);
			} else if (what == MSG_HIDE_CHANNEL_LIST) {
				mChannelListLayout.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.living_show_player);

		// init views
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setOnPreparedListener(onVideoPreparedListener);
		mVideoView.setOnErrorListener(onVideoErrorListener);

		mChannelListLayout = (RelativeLayout) findViewById(R.id.livingshow_channel_layout);
		mChannelListView = (MyListView) findViewById(R.id.livingshow_channel_list);
		mChannelInfoLayout = (LinearLayout) findViewById(R.id.channel_info_layout);

		mChannelIdTxt = (TextView) findViewById(R.id.channel_id);
		mChannelNameTxt = (TextView) findViewById(R.id.channel_name);
		mCurrentEpgNameTxt = (TextView) findViewById(R.id.channel_info_current_epg_name);
		mNextEpgNameTxt = (TextView) findViewById(R.id.channel_info_next_epg_name);

		mProcessingLayout = (RelativeLayout) findViewById(R.id.channel_info_processing_layout);

		// second menu
		mChannelListView.setOnItemSelectedListener(onSelectedListener);
		mChannelListView.setOnItemClickListener(onClickListener);
		mAllChannels = DataManager.getInstance().getOldChannels();
		mNewCurrentPlayingChannel = DataManager.getInstance()
				.getOldPlayingChannel();
		// A null or empty channel list makes get(0) throw; the catch leaves
		// mNewCurrentPlayingChannel null, and the check below then ends the activity.
		try {
			if (mNewCurrentPlayingChannel == null) {
				mNewCurrentPlayingChannel = mAllChannels.get(0);
			}
			mPlayingPosition = mAllChannels.indexOf(mNewCurrentPlayingChannel);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mNewCurrentPlayingChannel == null) {
			finish();
			return;
		}

		mSecondMenuAdapter = new OldChannelsAdapter(this, mAllChannels,
				mNewCurrentPlayingChannel.getLocalChannelId());
		mChannelListView.setAdapter(mSecondMenuAdapter);
		mChannelListView.requestFocus();

		// Called directly with isSuccess true, so a start channel without a stored URL only shows
		// a toast instead of being fetched as getEpgInfoAndPlay would.
		playLivingShow(mNewCurrentPlayingChannel, true);
		mProcessingLayout.setVisibility(View.VISIBLE);
		// Schedules the list overlay to hide after the delay, whatever visibility the layout gives
		// it at start.
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_LIST,
				HIDE_CHANNEL_INFO_DELAY);
	}

	/**
	 * A null bean shows a toast and hides the processing overlay. isSuccess false stops playback
	 * but still fills the banner. isSuccess true needs a non-empty URL, otherwise it shows a toast
	 * and returns before the banner appears.
	 */
	private void playLivingShow(OldChannelHolder bean, boolean isSuccess) {
		if (bean == null) {
			showToast("节目信息获取失败..");
			mHandler.sendEmptyMessage(MSG_HIDE_PROCESSING);

		} else {
			if (!isSuccess) {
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
				String url = bean.getLivingUrl();
				if (TextUtils.isEmpty(url)) {
					showToast("节目信息获取失败.");
					mHandler.sendEmptyMessage(MSG_HIDE_PROCESSING);
					return;
				}
				mVideoView.stopPlayback();
				Uri uri = Uri.parse(url);
				mVideoView.setVideoURI(uri);
				mVideoView.start();
			}
			// The banner is shown and a hide is queued each time; earlier queued hides are not
			// removed here.
			mChannelInfoLayout.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_INFO,
					HIDE_CHANNEL_INFO_DELAY);
			// Pads the local id to two digits: 7 shows as "07", 123 stays "123".
			mChannelIdTxt.setText(String.format("%02d",
					bean.getLocalChannelId()));
			mChannelNameTxt.setText(bean.getChannelName());

			// Entries 0 and 1 are taken as the current and next programme. A one-entry list makes
			// get(1) throw, and the catch writes the fallback text for the next line only.
			List<OldEpgBean> epgs = bean.getValidBeans();
			if (epgs == null) {
				mCurrentEpgNameTxt.setText("以实际播出为准");
				mNextEpgNameTxt.setText("以实际播出为准");
			} else {
				try {
					OldEpgBean currentEpg = epgs.get(0);
					if (currentEpg == null) {
						mCurrentEpgNameTxt.setText("以实际播出为准");
					} else {
						// Produces the label string, a space, then duration and title joined by a
						// space.
						setFormattedString(mCurrentEpgNameTxt,
								R.string.channel_info_playing,
								currentEpg.getDuration(), currentEpg.getTitle());
					}
				} catch (Exception e) {
					e.printStackTrace();
					mCurrentEpgNameTxt.setText("以实际播出为准");
				}
				try {
					OldEpgBean nextEpg = epgs.get(1);
					if (nextEpg == null) {
						mNextEpgNameTxt.setText("以实际播出为准");
					} else {
						setFormattedString(mNextEpgNameTxt,
								R.string.channel_info_2_playing,
								nextEpg.getDuration(), nextEpg.getTitle());
					}
				} catch (Exception e) {
					e.printStackTrace();
					mNextEpgNameTxt.setText("以实际播出为准");
				}

			}

		}

	}

	@Override
	public void onBackPressed() {
		// Back works in stages: an open list is hidden and the banner brought back, an open banner
		// is hidden, and only with neither showing does the activity close.
		if (mChannelListLayout.getVisibility() == View.VISIBLE) {
			mHandler.removeMessages(MSG_HIDE_CHANNEL_LIST);
			mHandler.sendEmptyMessage(MSG_HIDE_CHANNEL_LIST);
			mChannelInfoLayout.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_INFO,
					HIDE_CHANNEL_INFO_DELAY);
		} else if (mChannelInfoLayout.getVisibility() == View.VISIBLE) {
			mHandler.removeMessages(MSG_HIDE_CHANNEL_INFO);
			mHandler.sendEmptyMessage(MSG_HIDE_CHANNEL_INFO);
		} else {
			// Saved so onCreate's getOldPlayingChannel can resume this channel next time.
			DataManager.getInstance().setOldPlayingChannel(
					mNewCurrentPlayingChannel);
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Up advances with wrap-around: with 5 channels, position 4 goes to 0. While the list is
		// open the key is consumed without switching channel.
		case KeyEvent.KEYCODE_DPAD_UP:

			if (mChannelListLayout.getVisibility() != View.VISIBLE) {
				mHandler.removeMessages(MSG_HIDE_CHANNEL_INFO);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_INFO,
						HIDE_CHANNEL_INFO_DELAY);

				// play living show
				if (mAllChannels.size() == 1) {
					showToast("没有更多频道了.");
					return true;
				}

				if (mPlayingPosition == (mAllChannels.size() - 1)) {
					mPlayingPosition = 0;
				} else {
					mPlayingPosition++;
				}

				if (mAllChannels.size() > mPlayingPosition) {
					mProcessingLayout.setVisibility(View.VISIBLE);
					mNewCurrentPlayingChannel = mAllChannels
							.get(mPlayingPosition);
					// Goes through getEpgInfoAndPlay so a channel without a URL has its EPG
					// fetched first.
					getEpgInfoAndPlay(mNewCurrentPlayingChannel);
				} else {
					return true;
				}

			} else {
				return true;
			}
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:

			if (mChannelListLayout.getVisibility() != View.VISIBLE) {
				mHandler.removeMessages(MSG_HIDE_CHANNEL_INFO);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_INFO,
						HIDE_CHANNEL_INFO_DELAY);

				// play living show
				if (mAllChannels.size() == 1) {
					showToast("没有更多频道了.");
					return true;
				}

				// Down steps back with wrap-around: with 5 channels, position 0 goes to 4.
				if (mPlayingPosition == 0) {
					mPlayingPosition = mAllChannels.size() - 1;
				} else {
					mPlayingPosition--;
				}

				if (mAllChannels.size() > mPlayingPosition) {
					mProcessingLayout.setVisibility(View.VISIBLE);
					mNewCurrentPlayingChannel = mAllChannels
							.get(mPlayingPosition);
					getEpgInfoAndPlay(mNewCurrentPlayingChannel);
				} else {
					return true;
				}
			} else {
				return true;
			}
			break;

		// Hides the banner at once and opens the list. It reloads channels from DataManager so
		// entries stored by addOldChannel appear, then focuses the playing row and queues the list
		// hide.
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:

			mHandler.removeMessages(MSG_HIDE_CHANNEL_INFO);
			mHandler.sendEmptyMessage(MSG_HIDE_CHANNEL_INFO);

			mChannelListLayout.setVisibility(View.VISIBLE);
			mAllChannels = DataManager.getInstance().getOldChannels();
			mSecondMenuAdapter.setData(mAllChannels,
					mNewCurrentPlayingChannel.getLocalChannelId());
			mChannelListView.requestFocus();
			mChannelListView.setSelection(mPlayingPosition);
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_LIST,
					HIDE_CHANNEL_INFO_DELAY);
			break;

		}

		// Up/down after a switch, center/enter and every other key also reach the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every selection move restarts the list's hide timer, so the list stays open while the user
	 * browses. The previous row is reset to the default color unless it is the playing channel,
	 * and the new row gets the selected color unless it is the playing channel.
	 */
	private AdapterView.OnItemSelectedListener onSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			mHandler.removeMessages(MSG_HIDE_CHANNEL_LIST);
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHANNEL_LIST,
					HIDE_CHANNEL_INFO_DELAY);

			try {
				if ((mAllChannels != null) && (mAllChannels.size() > position)) {
					if ((mCurrentSelectedChannel != null)
							&& !mCurrentSelectedChannel
									.equals(mNewCurrentPlayingChannel)) {

						Tools.logD(TAG,
								"Epg.onSelected: currentSelected:"
										+ mCurrentSelectedChannel
												.getLocalChannelId() + "; "
										+ mCurrentSelectedChannel
												.getChannelName());
						Tools.logD(TAG,
								"Epg.onSelected: playing:"
										+ mNewCurrentPlayingChannel
												.getLocalChannelId() + "; "
										+ mNewCurrentPlayingChannel
												.getChannelName());
						int tempPosition = mAllChannels
								.indexOf(mCurrentSelectedChannel);
						// getChildAt indexes only visible children, so the absolute position is
						// offset by the first visible position; rows scrolled out of view give
						// null and are skipped.
						View lastView = parent.getChildAt(tempPosition - parent.getFirstVisiblePosition());
						if (lastView != null) {
							TextView channelId = (TextView) lastView
									.findViewById(R.id.livingshow_channel_id);
							TextView channelName = (TextView) lastView
									.findViewById(R.id.livingshow_channel_name);
							TextView channelEpgName = (TextView) lastView
									.findViewById(R.id.livingshow_channel_epgname);

							channelId
									.setTextColor(getResources()
											.getColor(
													R.color.livingshow_channel_default));
							channelName
									.setTextColor(getResources()
											.getColor(
													R.color.livingshow_channel_default));
							channelEpgName
									.setTextColor(getResources()
											.getColor(
													R.color.livingshow_channel_default));
							Tools.logD(TAG,
									"$ lastSelected:" + tempPosition + " , "
											+ channelName.getText().toString());
						} else {
							Tools.logD(TAG, "3.lastView is nulllll");
						}
					} else {
						Tools.logD(TAG, "Epg.onSelected: currentSelected false");
						if (mCurrentSelectedChannel != null) {
							Tools.logD(TAG,
									"Epg.onSelected: currentSelected:"
											+ mCurrentSelectedChannel
													.getLocalChannelId()
											+ "; "
											+ mCurrentSelectedChannel
													.getChannelName());
						}
						if (mNewCurrentPlayingChannel != null) {
							Tools.logD(TAG,
									"Epg.onSelected: playing:"
											+ mNewCurrentPlayingChannel
													.getLocalChannelId()
											+ "; "
											+ mNewCurrentPlayingChannel
													.getChannelName());
						}
					}

					// Recorded before the color check so the next selection knows which row to
					// reset.
					mCurrentSelectedChannel = mAllChannels.get(position);
					if (!mCurrentSelectedChannel
							.equals(mNewCurrentPlayingChannel)) {
						TextView channelId = (TextView) view
								.findViewById(R.id.livingshow_channel_id);
						TextView channelName = (TextView) view
								.findViewById(R.id.livingshow_channel_name);
						TextView channelEpgName = (TextView) view
								.findViewById(R.id.livingshow_channel_epgname);

						channelId.setTextColor(getResources().getColor(
								R.color.livingshow_channel_selected));
						channelName.setTextColor(getResources().getColor(
								R.color.livingshow_channel_selected));
						channelEpgName.setTextColor(getResources().getColor(
								R.color.livingshow_channel_selected));
						Tools.logD(TAG, "$ CurrentSelected:" + position + " , "
								+ channelName.getText().toString());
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

	/**
	 * Hides the list at once and switches to the clicked row. The previously playing row is given
	 * the selected color and the clicked row the clicked color before playback starts.
	 */
	private AdapterView.OnItemClickListener onClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mPlayingPosition = position;
			mHandler.removeMessages(MSG_HIDE_CHANNEL_LIST);
			mHandler.sendEmptyMessage(MSG_HIDE_CHANNEL_LIST);
			try {
				if ((mAllChannels != null) && (mAllChannels.size() > position)) {
					if (mNewCurrentPlayingChannel != null) {
						int temp = mAllChannels
								.indexOf(mNewCurrentPlayingChannel);
						// Same visible-child offset as in the selection listener; a playing row
						// that is off screen is left alone.
						View tempView = mChannelListView.getChildAt(temp - mChannelListView.getFirstVisiblePosition());
						if (tempView != null) {
							TextView channelId = (TextView) tempView
									.findViewById(R.id.livingshow_channel_id);
							TextView channelName = (TextView) tempView
									.findViewById(R.id.livingshow_channel_name);
							TextView channelEpgName = (TextView) tempView
									.findViewById(R.id.livingshow_channel_epgname);

							Tools.logD(TAG, "-->lastClicketItem:" + temp
									+ " , " + channelName.getText().toString());
							channelId.setTextColor(getResources().getColor(
									R.color.livingshow_channel_selected));
							channelName.setTextColor(getResources().getColor(
									R.color.livingshow_channel_selected));
							channelEpgName.setTextColor(getResources()
									.getColor(
											R.color.livingshow_channel_selected));
						}
					}
					TextView channelId = (TextView) view
							.findViewById(R.id.livingshow_channel_id);
					TextView channelName = (TextView) view
							.findViewById(R.id.livingshow_channel_name);
					TextView channelEpgName = (TextView) view
							.findViewById(R.id.livingshow_channel_epgname);

					Tools.logD(TAG, "-->>>clickedItem:" + position + " , "
							+ channelName.getText().toString());
					channelId.setTextColor(getResources().getColor(
							R.color.livingshow_channel_clicked));
					channelName.setTextColor(getResources().getColor(
							R.color.livingshow_channel_clicked));
					channelEpgName.setTextColor(getResources().getColor(
							R.color.livingshow_channel_clicked));

					// Updates the playing channel before loading, so back, the error retry and
					// onPause see the new one.
					mNewCurrentPlayingChannel = mAllChannels.get(position);

					mProcessingLayout.setVisibility(View.VISIBLE);
					getEpgInfoAndPlay(mNewCurrentPlayingChannel);

				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	};

	/**
	 * There are three routes. A null bean shows the failure toast. A bean with a URL plays at
	 * once. A bean without one fetches EPG by its real channel id and plays on the response.
	 */
	private void getEpgInfoAndPlay(final OldChannelHolder bean) {
		if (bean == null) {
			playLivingShow(null, false);
			mHandler.sendEmptyMessage(MSG_HIDE_PROCESSING);
		} else if (!TextUtils.isEmpty(bean.getLivingUrl())) {
			playLivingShow(bean, true);
			Tools.logD("EpgPlayerActivity",
					"--> no need to get data from server.");

		} else {

			// A non-null response stores the EPG on the bean and caches it in DataManager under
			// its local id as a string before playing. An error or null response calls
			// playLivingShow with false, which stops playback.
			RequestManager.getEpgs(bean.getRealChannelId(),
					new ResponseListener<OldLivingShowResponse>() {

						@Override
						public void onError(VolleyError error) {
							playLivingShow(bean, false);
						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onResponse(OldLivingShowResponse response) {
							if (response != null) {
								bean.setEpgInfo(response);
								DataManager.getInstance().addOldChannel(
										String.valueOf(bean
												.getLocalChannelId()), bean);
								playLivingShow(bean, true);
							} else {
								playLivingShow(bean, false);
							}
						}
					});
		}
	}

	/**
	 * Clears the view's background once the stream is ready and hides the processing overlay.
	 */
	private MediaPlayer.OnPreparedListener onVideoPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			mVideoView.setBackgroundResource(R.drawable.transparent_img);
			mHandler.sendEmptyMessage(MSG_HIDE_PROCESSING);
		}
	};

	/**
	 * Retries the same channel through getEpgInfoAndPlay; returning true marks the error as
	 * handled, so VideoView shows no error dialog of its own.
	 */
	private MediaPlayer.OnErrorListener onVideoErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Tools.logD(TAG, "----> video error.........");
			getEpgInfoAndPlay(mNewCurrentPlayingChannel);
			return true;
		}
	};

	@Override
	public void onPause() {
		Tools.logD(TAG, mNewCurrentPlayingChannel.getLocalChannelId() + "; "
				+ mNewCurrentPlayingChannel.getChannelName());
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Cancelled so the toast does not stay on screen after the activity is gone.
		if (mToastTips != null) {
			mToastTips.cancel();
		}
		if (mVideoView != null) {
			try {
				mVideoView.pause();
				mVideoView.stopPlayback();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	/**
	 * Cancels any earlier toast so fast key presses show only the latest message. It uses a custom
	 * TextView sized by px40 and places it at the bottom, offset by px80.
	 */
	@Override
	public void showToast(String tips) {
		if (mToastTips != null) {
			mToastTips.cancel();
		}

		TextView text = new TextView(this);
		text.setText(tips);

		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.px40));
		mToastTips = Toast.makeText(this, tips, Toast.LENGTH_SHORT);
		mToastTips.setGravity(Gravity.BOTTOM, 0,
				getResources().getDimensionPixelOffset(R.dimen.px80));
		mToastTips.setView(text);
		mToastTips.show();
	}

	/**
	 * For a label "L" and arguments (d, t) this gives "L d t", with each argument turned into text
	 * by TextUtils.join.
	 */
	private void setFormattedString(TextView text, int resId, Object... args) {
		text.setText(getResources().getString(resId) + " " + TextUtils.join(" ", args));
	}

}
