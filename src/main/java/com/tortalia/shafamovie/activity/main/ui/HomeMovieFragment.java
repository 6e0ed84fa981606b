/*
 * Fragment that shows one second-level home menu entry. Depending on mType, it loads movie
 * details, a third-level list, an EPG channel with its live stream, or an activity item into a
 * shared poster, details panel and VideoView. Tab callbacks from BaseFragment (select, extend,
 * collapse, reset, click) post messages to mHandler. Its selected() and extended() lead into
 * getDatas(), which picks the request by mType, and the network callbacks then fill views or start
 * playback. playVideo plays http addresses directly and hands any other address to BFMediaManager,
 * whose created URL comes back through the handler. Calls that arrive before onCreateView are
 * flagged and reposted from onResume, and for types 7 and 8 the stream is stopped and P2P released
 * on pause or unselection.
 */
package com.tortalia.shafamovie.activity.main.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import bf.cloud.android.modules.p2p.BFMediaManager;

import com.android.volley.Tools;
import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.ImageActivity;
import com.tortalia.shafamovie.activity.main.adapter.ThirdMenuAdapter;
import com.tortalia.shafamovie.activity.main.epg.EpgPlayerActivity;
import com.tortalia.shafamovie.activity.main.epg.OldChannelHolder;
import com.tortalia.shafamovie.activity.payment.PaymentActivity;
import com.tortalia.shafamovie.activity.player.PlayerActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.ActsBean;
import com.tortalia.shafamovie.request.bean.HomeSecondMenuBean;
import com.tortalia.shafamovie.request.bean.HomeThirdMenuBean;
import com.tortalia.shafamovie.request.bean.MovieBean;
import com.tortalia.shafamovie.request.bean.OldEpgBean;
import com.tortalia.shafamovie.request.bean.PlayerRecordBean;
import com.tortalia.shafamovie.request.response.GetActsResponse;
import com.tortalia.shafamovie.request.response.HomeThirdMenuResponse;
import com.tortalia.shafamovie.request.response.MovieDetailsResponse;
import com.tortalia.shafamovie.request.response.OldLivingShowResponse;
import com.tortalia.shafamovie.request.response.PlayerRecordResponse;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.tortalia.shafamovie.utils.SharedPrefHelper;
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.json.ResponseListener;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 首页电影界面,以及相关切换管理
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class HomeMovieFragment extends BaseFragment {

	/**
	 * Menu entry this fragment shows. Its video id and name key every request, the tag name and
	 * the analytics page, and its type sets mType.
	 */
	private HomeSecondMenuBean mSecondMenuBean;

	private static final String TAG = HomeMovieFragment.class.getSimpleName();

	/**
	 * Message codes handled by mHandler. Posting a code runs the matching branch later on the
	 * handler's looper instead of on the caller's stack.
	 */
	private static final int MSG_PLAY_VIDEO = 1;
	private static final int MSG_HIDE_THIRD_MENU = 2;
	private static final int MSG_PLAY_OLD_LIVINGSHOW = 3;
	private static final int MSG_FRAGMENT_SELECTED = 4;
	private static final int MSG_FRAGMENT_EXTENDED = 5;

	/**
	 * Chooses behavior in getDatas, onFragmentClicked, pause, unselect and the menu code. Types 1
	 * and 4 load movie details, 5 a third-level list, 7 an EPG channel stream and 8 an activity
	 * item; other values load nothing.
	 */
	private int mType;

	private View mRootView;

	private ViewStub mViewStub;
	private RelativeLayout mLoadingLayout;

	/**
	 * 纵向偏移量
	 */
	private int mOffsetY;

	// 顶部视频模块
	private LinearLayout mDetailsLayout;
	private LinearLayout mDetailsLayout2;

	/**
	 * Date and resume point from the play record, shown inside mDetailsLayout2 by getHistory.
	 */
	private TextView mDetailsDate;
	private TextView mDetailsTime;

	private VideoView mVideoView;
	// 底部详情
	private RelativeLayout mVideoTypeLayout;
	/**
	 * Container of the third-level list. Its visibility is what isMenuVisiable, selected() and
	 * extended() test.
	 */
	private RelativeLayout mThirdRootLayout;
	private ImageView mVideoType;
	private TextView mVideoTypeTxt;
	private ListView mThirdMenuListView;
	private ThirdMenuAdapter mThirdAdapter;

	/**
	 * Poster shown while no video plays. onPrepared hides it, and stopping playback shows it again
	 * wherever the type-7 overlay is absent.
	 */
	private ImageView mPostImg;
	private TextView mScoreItxt;
	private TextView mScoreIItxt;
	private TextView mIsVipTxt;
	private TextView mIsVipIITxt;
	private TextView mDescTxt;

	/**
	 * 重试次数上限
	 */
	private int maxCount = 2;
	/**
	 * 当前重试次数
	 */
	private int currentTimes = 0;
	/**
	 * 直播流地址
	 */
	private String mLivingUrl;
	/**
	 * 待播放的直播流地址
	 */
	private String mLivingUrl2Play;

	/**
	 * 当前直播的节目列表以及信息
	 */
	private OldChannelHolder mCurrentChannel;
	/**
	 * Program list from the last successful EPG response, written in getEpgLists.
	 */
	private List<OldEpgBean> mCurrentEpgs;

	/**
	 * Activity item from the last getActDetails response. Each getDatas clears it, and
	 * onActivityClicked passes it to ImageActivity, using an empty ActsBean while it is null.
	 */
	private ActsBean mActBean;

	/**
	 * 激活状态
	 */
	private boolean mIsFirst = true;

	/**
	 * Set when selected() or extended() runs before onCreateView has bound the list and menu
	 * layout. onResume clears each flag and reposts its message once.
	 */
	private boolean mSelectedPending = false;
	private boolean mExtendedPending = false;

	public HomeMovieFragment(final HomeSecondMenuBean secondMenuBean,
			final ISecondMenuListener listener) {
		super();
		this.mSecondMenuBean = secondMenuBean;
		// The tag name is the MD5 of the video id concatenated with the entry name.
		tagName = Tools.calcMD5(secondMenuBean.getVideoId()
				+ secondMenuBean.getName());
		this.mISecondMenuListener = listener;
		if (mSecondMenuBean != null) {
			mType = mSecondMenuBean.getType();
		} else {
			mType = 1;
		}
	}

	/**
	 * Runs once the VideoView has prepared a source. It hides the loading overlay and poster, and
	 * resets the retry counter so a later failure gets fresh retries. It then starts playback.
	 */
	private MediaPlayer.OnPreparedListener onBFPreparedListener = new MediaPlayer.OnPreparedListener() {


		@Override
		public void onPrepared(MediaPlayer mp) {
			if (mLoadingLayout != null) {
				mLoadingLayout.setVisibility(View.GONE);
			}

			mPostImg.setVisibility(View.GONE);
			currentTimes = 0;
			Tools.logD(TAG, mSecondMenuBean.getName() + "onPrepared...");
			mVideoView.start();

		}
	};

	/**
	 * Installed by MSG_PLAY_VIDEO for P2P sources, where it replaces onVideoErrorListener. It only
	 * logs, and returning false leaves the error to VideoView's own handling.
	 */
	private MediaPlayer.OnErrorListener onBFErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Tools.logE(TAG, "error...");
			return false;
		}
	};

	/**
	 * Handler bound to the looper of the thread that constructs the fragment. Playback and menu
	 * work posted from network callbacks, the P2P listener and the tab callbacks all run through
	 * it one message at a time.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// tempUrl holds the address the P2P listener produced. Setting the path prepares it,
			// and onBFPreparedListener then starts playback.
			case MSG_PLAY_VIDEO:
				mVideoView
						.setOnPreparedListener(onBFPreparedListener);
				mVideoView
						.setOnErrorListener(onBFErrorListener);
				mVideoView.setVideoPath(tempUrl);
				break;
			// Posted by playLivingShow after TIME_WAIT. It plays whichever URL was stored last.
			case MSG_PLAY_OLD_LIVINGSHOW:
				mDetailsLayout.setVisibility(View.GONE);
				mVideoView.setVisibility(View.VISIBLE);
				playVideo(mLivingUrl2Play);
				break;
			// Posted 50 ms after a type-5 collapse. After the panels are hidden,
			// onFragmentSelected(true) runs selected() with the menu now GONE, which reloads the
			// poster from the first third-menu item.
			case MSG_HIDE_THIRD_MENU:
				mVideoTypeLayout.setVisibility(View.GONE);
				mDetailsLayout.setVisibility(View.GONE);
				mThirdRootLayout.setVisibility(View.GONE);
				if (mISecondMenuListener != null) {
					mISecondMenuListener.onSecondMenuGone();
				}
				onFragmentSelected(true);
				break;
			case MSG_FRAGMENT_SELECTED:
				selected();
				break;
			case MSG_FRAGMENT_EXTENDED:
				extended();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Debounces live playback. Each call replaces the stored URL and restarts the TIME_WAIT delay,
	 * so calls at 0 ms and 300 ms give one play of the second URL at 800 ms. An empty URL only
	 * shows a toast and leaves any pending play in place.
	 */
	protected void playLivingShow(final String url) {
		Tools.logD(TAG, "play...");
		if (TextUtils.isEmpty(url)) {
			showToast("节目信息获取失败.", Toast.LENGTH_SHORT);
		} else {
            mLivingUrl2Play = url;
            mHandler.removeMessages(MSG_PLAY_OLD_LIVINGSHOW);
            mHandler.sendEmptyMessageDelayed(MSG_PLAY_OLD_LIVINGSHOW, TIME_WAIT);
		}
	}

	private static final int TIME_WAIT = 500;

	/**
	 * Address handed over by the P2P URL listener, read when MSG_PLAY_VIDEO is handled.
	 */
	private String tempUrl;

	/**
	 * Details from the last getAndShowDetails success. onMovieClicked opens this movie, so with a
	 * third-level list it is the row whose details arrived last.
	 */
	private MovieBean mMovieBean;

	/**
	 * With maxCount 2, the first and second errors reload through getDatas (currentTimes becomes
	 * 1, then 2). The third error stops playback, releases P2P and shows the overlay or poster.
	 * Returning true marks the error handled, and onPrepared resets the count.
	 */
	private MediaPlayer.OnErrorListener onVideoErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Tools.logE(TAG, "----> video error........." + what + extra);
			if (currentTimes < maxCount) {
				currentTimes++;
				// 失败重试
				getDatas();
			} else {
				try {
					mVideoView.stopPlayback();
					Tools.logD(TAG, "*******stop");
					BFMediaManager.getInstance().releaseP2p();
				} catch (Exception e) {
					e.printStackTrace();
				}
                if (mLoadingLayout != null) {
                    mLoadingLayout.setVisibility(View.VISIBLE);
                } else {
                    mPostImg.setVisibility(View.VISIBLE);
                }
			}
			return true;
		}
	};

	private MediaPlayer.OnCompletionListener onVideoCompleteListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mOffsetY falls back to 240 pixels when the dimension resolves to 0.
		mOffsetY = getResources().getDimensionPixelOffset(R.dimen.px306);
		if (mOffsetY == 0) {
			mOffsetY = 240;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.home_movie_layout, null);
		mDetailsLayout = (LinearLayout) mRootView
				.findViewById(R.id.movie_details_layout);
		mDetailsLayout2 = (LinearLayout) mRootView
				.findViewById(R.id.movie_details_layout2);
		mDetailsDate = (TextView) mRootView.findViewById(R.id.movie_details_date);
		mDetailsTime = (TextView) mRootView.findViewById(R.id.movie_details_time);
		mVideoView = (VideoView) mRootView
				.findViewById(R.id.movie_recommand_player);
		mThirdRootLayout = (RelativeLayout) mRootView
				.findViewById(R.id.movie_third_menu_layout);
		mThirdMenuListView = (ListView) mRootView
				.findViewById(R.id.movie_third_menu_list);
		// Every instance inflates the same layout, so the list gets a generated id.
		// getIdOfNextRight hands that id to the menu listener as the focus target.
		mThirdMenuListView.setId(View.generateViewId());

		mThirdMenuListView.setOnItemSelectedListener(onSelectedListener);
		mThirdMenuListView.setOnItemClickListener(onItemClickListener);
		mThirdMenuListView.setOnKeyListener(onThirdMenuKeyListener);
		mThirdMenuListView.setOnFocusChangeListener(onThirdMenuFocusListener);

		mVideoTypeLayout = (RelativeLayout) mRootView
				.findViewById(R.id.movie_details_type_layout);
		mVideoType = (ImageView) mRootView
				.findViewById(R.id.movie_home_details_video_type);
		mVideoTypeTxt = (TextView) mRootView
				.findViewById(R.id.movie_details_type_txt);
		mPostImg = (ImageView) mRootView.findViewById(R.id.movie_details_img);
		mScoreItxt = (TextView) mRootView
				.findViewById(R.id.movie_details_score_1);
		mScoreIItxt = (TextView) mRootView
				.findViewById(R.id.movie_details_score_2);
		mIsVipTxt = (TextView) mRootView.findViewById(R.id.movie_details_isvip);
		mIsVipIITxt = (TextView) mRootView.findViewById(R.id.movie_details_serial);
		mDescTxt = (TextView) mRootView.findViewById(R.id.movie_details_desc);
		// Initial listeners. For P2P sources, MSG_PLAY_VIDEO later swaps the error listener for
		// onBFErrorListener.
		mVideoView.setOnCompletionListener(onVideoCompleteListener);
		mVideoView.setOnErrorListener(onVideoErrorListener);
		mVideoView.setOnPreparedListener(onBFPreparedListener);


        // Only type 7 inflates the loading stub, so mLoadingLayout is non-null only for that type.
        // The branches that test it show the overlay there and the poster image elsewhere.
        if (mType == 7) {
            mDetailsLayout.setVisibility(View.GONE);
            mPostImg.setVisibility(View.GONE);
            mViewStub = (ViewStub)mRootView.findViewById(R.id.loading_layout);
            mViewStub.inflate();
            mLoadingLayout = (RelativeLayout)mRootView.findViewById(R.id.live_fragment_layout);
        }
		return mRootView;
	}

	private View.OnFocusChangeListener onThirdMenuFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Forwards the list's focus state to mThirdAdapter, which showThirdMenus creates.
			if (hasFocus) {
				mThirdAdapter.onFocusChanged(true);
				System.out.println("-->thirdMenu focused");
			} else {
				System.out.println("-->thirdMenu un-focused");
				mThirdAdapter.onFocusChanged(false);
			}
		}
	};

	private View.OnKeyListener onThirdMenuKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean res = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (backself != null) {
					backself.onKeyDownbyMovie();
				}
				try {
					int pos = mThirdMenuListView.getSelectedItemPosition();
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						clickThirdmenu();
						res = true;
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						if (pos >= mThirdAdapter.getDataSize() - 1) {
							mThirdMenuListView.setSelectionFromTop(0, 0);
						} else {
							mThirdMenuListView.setSelectionFromTop(pos + 1, 0);
						}
						res = true;
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						if (pos == 0) {
							mThirdMenuListView.setSelectionFromTop(
									mThirdAdapter.getDataSize() - 1, 0);
						} else {
							mThirdMenuListView.setSelectionFromTop(pos - 1, 0);
						}
						res = true;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if(backself != null) {
					backself.goBack();
				}
				res = true;
			}
			return res;
		}
	};

	private AdapterView.OnItemSelectedListener onSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (view != null) {
				Object obj = view.getTag();
				if (obj == null) {
					Tools.logD(TAG, "obj is null....");
					return;
				}
				if (obj instanceof HomeThirdMenuBean) {
					Tools.logD(TAG, "thirdMenu:" + position);
					getAndShowDetails(String
							.valueOf(((HomeThirdMenuBean) obj).getVideoId()));
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			clickThirdmenu();
		}
	};


	/**
	 * Records the current channel for the EPG player. Only when a living URL is known does it stop
	 * the VideoView and release P2P before opening EpgPlayerActivity.
	 */
	protected void onLivingShowClicked() {
		DataManager.getInstance().setOldPlayingChannel(mCurrentChannel);
		Log.i(TAG,"点击联播");
		if (!TextUtils.isEmpty(mLivingUrl) && mVideoView != null) {
			mVideoView.pause();
			mVideoView.stopPlayback();
			Tools.logD(TAG, "*******stop");
			try {
				BFMediaManager.getInstance().releaseP2p();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(getActivity(), EpgPlayerActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Opens the player when the movie is authorized or its id is in the purchase list from
	 * DataManager, otherwise the payment screen. Both screens get the movie through DataManager's
	 * video bean, which is set before each start.
	 */
	protected void onMovieClicked() {
		if (mMovieBean != null) {
			List<String> movieid = DataManager.getInstance().getMovieID();  //获取购买列表
			if (mMovieBean.isAuth() || checkAuth(movieid ,mMovieBean.getVideoId()) )
			{
				Intent intent = new Intent(getActivity(), PlayerActivity.class);
				intent.putExtra("tag", -1);
				DataManager.getInstance().setVideoBaseBean(mMovieBean);
				startActivity(intent);
			}
			else {

				Intent intent = new Intent(getActivity(), PaymentActivity.class);
				DataManager.getInstance().setVideoBaseBean(mMovieBean);
				startActivity(intent);
			}
		}
	}

	protected void onActClicked(final ActsBean actBean) {

	}



	/**
	 * 获取数据
	 */
	private void getDatas() {
		// Clears the cached activity item before every load, then dispatches on mType. Without a
		// menu entry it shows the empty third-menu state instead.
		mActBean = null;
		if (mSecondMenuBean == null) {
			Tools.logD(TAG, "getThirdMenuList null.");
			showThirdMenus(null);
			return;
		}
		switch (mType) {
		// Type 7 hides the second-level menu before loading the channel.
		case 7:
			if (mISecondMenuListener != null) {
				mISecondMenuListener.onSecondMenuGone();
			}
			getEpgLists(mSecondMenuBean);
			break;
		case 5:
			getThirdMenuLists(mSecondMenuBean);
			break;
		case 1:
		case 4:
			getAndShowDetails(String.valueOf(mSecondMenuBean.getVideoId()));
			break;
		case 8:
			getActDetails(mSecondMenuBean);
			break;
		default:
			break;
		}
	}

    /**
     * Fetches the play record for the entry's video and shows its date and resume point. The
     * offset is multiplied by 1000, so 65 becomes 65000 ms and shows as 01:05. The same
     * milliseconds are saved under the key videoId_history while attached, and errors leave the
     * panel unchanged.
     */
    private void getHistory() {
        RequestManager.getPlayerRecord(String.valueOf(mSecondMenuBean.getVideoId()), new ResponseListener<PlayerRecordResponse>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onResponse(PlayerRecordResponse result) {
                if (result == null) return;
                PlayerRecordBean bean = result.getBean();
                mDetailsLayout2.setVisibility(View.VISIBLE);
                if (bean.getCreateTime() != null) mDetailsDate.setText("观影时间: " + getStringDate(bean.getCreateTime()));
                mDetailsTime.setText("上次看到: " + timeFormat(bean.getOffsetTime() * 1000));

                if(getActivity() != null) {
                    SharedPrefHelper.getInstance(getActivity()).saveMovieLog(
                            mSecondMenuBean.getVideoId() + "_" + mSecondMenuBean.getHistory(),
                            bean.getOffsetTime() * 1000
                            );
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }

    /**
     * Reparses a yyyy-MM-dd HH:mm:ss timestamp and keeps only the yyyy-MM-dd part. A string that
     * does not parse yields an empty string.
     */
    private String getStringDate(String date) {
        String timestamp = "";
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currentTime = sdf.parse(date);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            timestamp = formatter.format(currentTime);
        } catch(ParseException e) {

        }
        return timestamp;
    }

    /**
     * Splits milliseconds into zero-padded fields and drops the hour field when it is zero:
     * 3725000 ms gives 01:02:05 and 65000 ms gives 01:05. Hours are not wrapped, so 100 hours
     * prints as 100.
     */
    private String timeFormat(long time) {

        long hours = (time/60/60/1000);
        long minutes = (time/1000/60%60);
        long seconds = (time/1000%60);

        String hh = String.valueOf(hours);
        String mm = String.valueOf(minutes);
        String ss = String.valueOf(seconds);

        if(hours < 10) {
            hh = "0" + hh;
        }

        if(minutes < 10) {
            mm = "0" + mm;
        }

        if(seconds < 10) {
            ss = "0" + ss;
        }

        if(hours == 0) {
            return mm +":"+ ss;
        } else {
            return hh + ":" + mm + ":" + ss;
        }

    }

    /**
	 * 获取播放地址,播放
	 *
	 * @param url2Play
	 */
	private void playVideo(final String url2Play) {
		Tools.logD(TAG, "playVideo:" + url2Play);
		// An empty address does nothing. Addresses containing http play directly in the VideoView.
		// Any other address goes to BFMediaManager, which is released and then reset so the newly
		// registered listener receives the URL it creates.
		if (!TextUtils.isEmpty(url2Play)) {
			if(url2Play.contains("http")) {
                mVideoView.stopPlayback();
                Uri uri = Uri.parse(url2Play);
                mVideoView.setVideoURI(uri);
                mVideoView.start();
            } else {
                BFMediaManager.getInstance().releaseP2p();
                BFMediaManager.getInstance().setUrlCreatedListener(new BFMediaManager.UrlCreatedListener() {
                    @Override
                    public void onUrlCreated(String url) {
                        // Playback is posted to mHandler, so setVideoPath runs on the handler's
                        // looper and not inside the listener callback.
                        tempUrl = url;
                        mHandler.sendEmptyMessage(MSG_PLAY_VIDEO);
                    }

                    @Override
                    public void onError(String reason, int errorCode) {
                        Tools.logE(TAG, errorCode + "; reason:" + reason);
                    }
                });
                Log.i("SharedPrefHelper","111111:"+url2Play);
                BFMediaManager.getInstance().resetP2p(url2Play);
            }
		}
	}

	protected void showMovieDetails(final MovieBean movie) {
		// A null movie shows a toast and hides the badge. History entries hide the badge and
		// details and load the play record instead. Other entries fill the scores, the two
		// optional VIP labels (hidden when empty) and the description. For any non-null movie the
		// poster loads, small for type 5 and large otherwise.
		if (movie == null) {
			showToast("电影详情获取失败.", Toast.LENGTH_SHORT);
			showVideoType(null);
			return;
		}
        if (mSecondMenuBean.isHistory()){
            mVideoTypeLayout.setVisibility(View.INVISIBLE);
            mDetailsLayout.setVisibility(View.INVISIBLE);
            getHistory();
        } else {
            showVideoType(movie.getTag());
            mDetailsLayout.setVisibility(View.VISIBLE);
            mDetailsLayout2.setVisibility(View.INVISIBLE);
            mScoreItxt.setText(String.valueOf(movie.getScoreI()));
            mScoreIItxt.setText(String.format(getResources().getString(
                    R.string.score_with_flag), movie.getScoreII()));
            if (!TextUtils.isEmpty(movie.getVipITxt())) {
                mIsVipTxt.setVisibility(View.VISIBLE);
                mIsVipTxt.setText(movie.getVipITxt());
            } else {
                mIsVipTxt.setText("");
                mIsVipTxt.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(movie.getVipIITxt())) {
                mIsVipIITxt.setVisibility(View.VISIBLE);
                mIsVipIITxt.setText(movie.getVipIITxt());
            } else {
                mIsVipIITxt.setText("");
                mIsVipIITxt.setVisibility(View.GONE);
            }
            mDescTxt.setText(movie.getWatch());
        }

		if (mType == 5) {
			ImageLoaderUtil.displayWithDefaultImg(movie.getBkgroundHorizonalSmall(),
					mPostImg, R.drawable.default_horizonal_little);
		} else {
			ImageLoaderUtil.displayWithDefaultImg(movie.getBkgroundHorizonalBig(), mPostImg,
					R.drawable.default_horizonal_big);
		}
	}

	/**
	 * 显示角标
	 * 
	 * @param tag
	 */
	private void showVideoType(final String tag) {
		// The literal string null is treated like an empty tag and hides the badge.
		if (TextUtils.isEmpty(tag) || "null".equalsIgnoreCase(tag)) {
			mVideoType.setBackgroundResource(R.drawable.transparent_img);
			mVideoTypeTxt.setText("");
			mVideoTypeLayout.setVisibility(View.GONE);
		} else {
			mVideoTypeLayout.setVisibility(View.VISIBLE);
			mVideoType.setBackgroundResource(Utils.getTagBadgeRes(tag));
			mVideoTypeTxt.setText(tag);
		}
	}

	protected void showActDetails(final ActsBean actBean) {
		// Stores the item for onActivityClicked and hides both scores. For item type 2 nothing
		// changes while video plays. Otherwise it shows the picture and description when there is
		// no video address, or caches the address in mLivingUrl and plays it. Other item types
		// show only the picture and clear mLivingUrl.
		if (actBean == null) {
			showToast("活动详情获取失败.", Toast.LENGTH_SHORT);
			return;
		}
		mActBean = actBean;
		mScoreItxt.setVisibility(View.INVISIBLE);
		mScoreIItxt.setVisibility(View.INVISIBLE);
		if (actBean.getType() == 2) {
			if (!mVideoView.isPlaying()) {
				if (TextUtils.isEmpty(actBean.getVideoaddress())) {
					ImageLoaderUtil.displayImage(
							actBean.getPictureaddress(), mPostImg);
					mDescTxt.setText(actBean.getDesc());
				} else {
					mLivingUrl = actBean.getVideoaddress();
					if (mLoadingLayout != null) {
                        mLoadingLayout.setVisibility(View.VISIBLE);
                    } else {
                        mPostImg.setVisibility(View.VISIBLE);
                    }
					mDetailsLayout.setVisibility(View.GONE);
					mVideoView.setVisibility(View.VISIBLE);
					playVideo(mLivingUrl);
				}
			}
		} else {
			mDetailsLayout.setVisibility(View.GONE);
			mLivingUrl = null;
			ImageLoaderUtil.displayImage(actBean.getPictureaddress(), mPostImg);
		}
	}

	protected void showThirdMenus(final List<HomeThirdMenuBean> allThirdMenus) {
		// A null or empty list hides the menu, tells the listener it is gone and shows a toast.
		// Otherwise types 5 and 7 show the menu and pass the list's id for focus, and a new
		// adapter replaces the old one.
		if (allThirdMenus == null || allThirdMenus.size() == 0) {
			mThirdRootLayout.setVisibility(View.GONE);
			if (mISecondMenuListener != null) {
				mISecondMenuListener.onSecondMenuGone();
			}
			showToast("第三级菜单获取失败.", Toast.LENGTH_SHORT);
		} else {
			if (mType == 5
					|| mType == 7) {
				mThirdRootLayout.setVisibility(View.VISIBLE);
				if (mISecondMenuListener != null) {
					mISecondMenuListener
							.onSecondMenuVisiable(getIdOfNextRight());
				}
			}
			mThirdAdapter = new ThirdMenuAdapter(getActivity(), allThirdMenus,
					null);
			mThirdMenuListView.setAdapter(mThirdAdapter);
		}
	}

	private void clickThirdmenu() {
		// Acts on the tag of the first visible child, not the selected row. A HomeThirdMenuBean
		// opens mMovieBean through onMovieClicked, and an ActsBean goes to onActClicked.
		if(mThirdMenuListView.getChildAt(0) != null) {
			Object obj = mThirdMenuListView.getChildAt(0).getTag();
			if (obj == null) {
				Tools.logD(TAG, "obj is null....");
				return;
			}
			if (obj instanceof HomeThirdMenuBean) {
				onMovieClicked();
			} else if (obj instanceof ActsBean) {
				onActClicked((ActsBean) obj);
			}
		}

	}

	/**
	 * 获取活动详情
	 * 
	 * @param secondMenuBean
	 */
	private void getActDetails(final HomeSecondMenuBean secondMenuBean) {
		// A null response and a network error both end in showActDetails(null), which shows a
		// toast.
		RequestManager.getActDetails(secondMenuBean.getVideoId(),
				new ResponseListener<GetActsResponse>() {

					@Override
					public void onFinish() {
					}

					@Override
					public void onResponse(GetActsResponse response) {
						if (response != null) {
							showActDetails(response.getItem());
						} else {
							showActDetails(null);
						}
					}

					@Override
					public void onError(VolleyError error) {
						showActDetails(null);
					}
				});
	}

	private void getEpgLists(final HomeSecondMenuBean secondMenuBean) {
		// Once a living URL is cached, it replays without a request; this is how type 7 restarts
		// after onPause or onUnselected stopped it. Otherwise it fetches the EPG, registers an
		// OldChannelHolder in DataManager under the video id, makes it current and plays its
		// living URL.
		if(!TextUtils.isEmpty(mLivingUrl)) {
			playLivingShow(mLivingUrl);
			DataManager.getInstance().setOldPlayingChannel(mCurrentChannel);
		}else {
			RequestManager.getEpgs(secondMenuBean.getVideoId(),
					new ResponseListener<OldLivingShowResponse>() {

						@Override
						public void onFinish() {

						}

						@Override
						public void onResponse(OldLivingShowResponse response) {
							if (response != null) {
								OldChannelHolder channelMapWrap = new OldChannelHolder();
								channelMapWrap
										.setChannelInfo(secondMenuBean);
								channelMapWrap.setEpgInfo(response);
								DataManager.getInstance().addOldChannel(
										String.valueOf(secondMenuBean.getVideoId()),
										channelMapWrap);
								mCurrentChannel = channelMapWrap;
								DataManager.getInstance().setOldPlayingChannel(
										mCurrentChannel);
								mLivingUrl = response.getLivingUrl();
								playLivingShow(mLivingUrl);
								mCurrentEpgs = response.getBeans();
							} else {
								// On a null response or an error the previous channel stays
								// current, and playLivingShow(null) shows a toast.
								DataManager.getInstance().setOldPlayingChannel(
										mCurrentChannel);
								playLivingShow(null);
							}

						}

						@Override
						public void onError(VolleyError error) {
							DataManager.getInstance().setOldPlayingChannel(
									mCurrentChannel);
							playLivingShow(null);
						}
					});
		}

	}

	private void getAndShowDetails(final String movieId) {
		// Every outcome reaches showMovieDetails, with null on a null result or error. Only a
		// success replaces mMovieBean.
		RequestManager.getVideoDetails(movieId,
				new ResponseListener<MovieDetailsResponse>() {

					@Override
					public void onFinish() {
					}

					@Override
					public void onResponse(MovieDetailsResponse result) {
						if (result != null) {
							mMovieBean = result.getMovie();
							showMovieDetails(mMovieBean);
						} else {
							showMovieDetails(null);
						}
					}

					@Override
					public void onError(VolleyError error) {
						showMovieDetails(null);
					}
				});
	}

	private void getThirdMenuLists(final HomeSecondMenuBean secondMenuBean) {
		// The fixed arguments 1 and 50 go to the request unchanged. All three outcomes reach
		// showThirdMenus, with null on failure.
		RequestManager.getThirdMenuList(mSecondMenuBean.getVideoId(), 1, 50,
				new ResponseListener<HomeThirdMenuResponse>() {

					@Override
					public void onResponse(HomeThirdMenuResponse result) {
						if (result != null) {
							showThirdMenus(result.getAllThirdMenus());
						} else {
							showThirdMenus(null);
						}
					}

					@Override
					public void onError(VolleyError error) {
						showThirdMenus(null);
					}

					@Override
					public void onFinish() {
					}
				});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mSecondMenuBean != null) {
			Tools.logD(TAG, "onresume:" + mSecondMenuBean.getName());
		} else {
			Tools.logD(TAG, "mSecondMenuBean is null.");
		}
		try {
            // Reposts a call to selected() or extended() that was deferred until onCreateView had
            // set the list and root layout.
            if (mSelectedPending) {
                mSelectedPending = false;
                mHandler.sendEmptyMessage(MSG_FRAGMENT_SELECTED);
            }
            if (mExtendedPending) {
                mExtendedPending = false;
                mHandler.sendEmptyMessage(MSG_FRAGMENT_EXTENDED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		try {
			// Analytics page start keyed by type and entry name, paired with onPageEnd in onPause.
			if (mSecondMenuBean != null) {
                MobclickAgent.onPageStart(mType + "."
                        + mSecondMenuBean.getName());
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFragmentReseted(final OldChannelHolder channel) {
		// Switches to the given channel. For types 7 and 8, a non-empty living URL shows the
		// overlay or poster, brings the video view forward and schedules playback through
		// playLivingShow's debounce. Other types only record the channel.
		Log.i(TAG, "2Play:" + channel.getChannelName());
		mCurrentChannel = channel;
		if (mType == 7
				|| mType == 8) {
			mLivingUrl = channel.getLivingUrl();
			if (!TextUtils.isEmpty(mLivingUrl)) {
                if (mLoadingLayout != null) {
                    mLoadingLayout.setVisibility(View.VISIBLE);
                } else {
                    mPostImg.setVisibility(View.VISIBLE);
                }
				mVideoView.setVisibility(View.VISIBLE);
				mVideoView.bringToFront();
				playLivingShow(mLivingUrl);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mSecondMenuBean != null) {
			Tools.logD(TAG, mSecondMenuBean.getName() + ".onPause");
		}
		// Types 7 and 8 cancel any scheduled play, stop the stream, release P2P and hide the video
		// view. mLivingUrl is kept, so for type 7 the next getDatas replays it through
		// getEpgLists.
		if (mType == 7
				|| mType == 8) {
			mHandler.removeMessages(MSG_PLAY_OLD_LIVINGSHOW);
			mVideoView.stopPlayback();
			Tools.logD(TAG, "*******stop");
			try {
				BFMediaManager.getInstance().releaseP2p();
			} catch (Exception e) {
				e.printStackTrace();
			}
            if (mLoadingLayout != null) {
                mLoadingLayout.setVisibility(View.VISIBLE);
            } else {
                mPostImg.setVisibility(View.VISIBLE);
            }
			mVideoView.setVisibility(View.GONE);
		}
		try {
			MobclickAgent.onPageEnd(mType + "."
					+ mSecondMenuBean.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops playback when the view is torn down.
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			Tools.logD(TAG, "*******stop");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onUnselected() {
		super.onUnselected();
		Tools.logD(TAG, mSecondMenuBean.getName() + ".unSelected");
		// Same stop and release as onPause, but the views keep their visibility.
		if (mType == 7
				|| mType == 8) {
			mHandler.removeMessages(MSG_PLAY_OLD_LIVINGSHOW);
			mVideoView.stopPlayback();
			Tools.logD(TAG, "*******stop");
			try {
				BFMediaManager.getInstance().releaseP2p();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isMenuVisiable() {
		// True only while the third-level menu layout exists and is VISIBLE.
		return mThirdRootLayout != null
				&& mThirdRootLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onFragmentSelected(final boolean isFirst) {
		super.onFragmentSelected(isFirst);
		// Stores isFirst for selected() and posts the work, so each selection queues one
		// selected() run.
		mIsFirst = isFirst;
		mHandler.sendEmptyMessage(MSG_FRAGMENT_SELECTED);
	}

	/**
	 * Runs through mHandler after onFragmentSelected, MSG_HIDE_THIRD_MENU or a repost from
	 * onResume.
	 */
	private void selected() {
		// Runs on the handler's thread. If the views are not created yet, it is deferred until
		// onResume posts it again.
		if(mThirdMenuListView == null || mThirdRootLayout == null ) {
            Tools.logD(TAG, "playNewChannel wait ...");
            mSelectedPending = true;
            return;
		}
		// Gives the list a generated id when it has none, so the listener always receives a usable
		// focus target.
		if (mThirdMenuListView != null && (getIdOfNextRight() == View.NO_ID || getIdOfNextRight() == 0)) {
			mThirdMenuListView.setId(View.generateViewId());
		}
		Tools.logD(TAG, "selected:" + mSecondMenuBean.getName());
		// Tells the second-level menu whether the third-level list is showing, passing its id as
		// the next focus target.
		if (mThirdRootLayout != null
				&& mThirdRootLayout.getVisibility() == View.VISIBLE) {
			if (mISecondMenuListener != null) {
				mISecondMenuListener
						.onSecondMenuVisiable(getIdOfNextRight());
			}
		} else {
			if (mISecondMenuListener != null) {
				mISecondMenuListener.onSecondMenuGone();
			}
		}
		// Type 5 does not load its list here. On a first selection with the menu hidden, it
		// fetches the list only to put the first item's background on the poster, with the large
		// default image as fallback. Other types reload through getDatas.
		if (mType == 5) {
			if(mPostImg != null && mIsFirst && (mThirdRootLayout == null || mThirdRootLayout.getVisibility() == View.GONE)) {
                if (mSecondMenuBean != null) {
                    RequestManager.getThirdMenuList(mSecondMenuBean.getVideoId(), 1, 50,
                            new ResponseListener<HomeThirdMenuResponse>() {

                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onResponse(HomeThirdMenuResponse result) {
                                    if (result != null && result.getAllThirdMenus() != null
                                            && !result.getAllThirdMenus().isEmpty()) {
                                        ImageLoaderUtil.displayImage(result.getAllThirdMenus()
                                                .get(0).getBackgroundurl(), mPostImg);
                                    } else {
                                        mPostImg.setImageResource(R.drawable.default_horizonal_big);
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    mPostImg.setImageResource(R.drawable.default_horizonal_big);
                                }
                            });
                } else {
                    mPostImg.setImageResource(R.drawable.default_horizonal_big);
                }
			}

		} else {
			getDatas();
		}
	}

    /**
     * Callbacks from the third-menu key listener: onKeyDownbyMovie on every key down, goBack on
     * BACK key up.
     */
    public interface Backself {
        public void goBack();
        public void onKeyDownbyMovie();
    }

    private  Backself backself;

    public void setBackself(Backself backself) {
        this.backself = backself;
    }

	/**
	 * No-argument constructor that leaves mSecondMenuBean null and mType at 0.
	 */
	public HomeMovieFragment() {
		super();
	}

    /**
     * Id of this fragment's list, or 0 before onCreateView has bound it.
     */
    private int getIdOfNextRight() {
        if (mThirdMenuListView != null) {
            return mThirdMenuListView.getId();
        } else{
            return 0;
        }
    }

	@Override
	public boolean onFragmentClicked() {
		// Makes sure the list has an id before any focus hand-off.
		if (mThirdMenuListView != null && (getIdOfNextRight() == View.NO_ID || getIdOfNextRight() == 0)) {
			mThirdMenuListView.setId(View.generateViewId());
		}
		boolean res = false;
		// Returns true only for type 5, where a click just makes the list focusable. Types 1 and 4
		// open the movie, 7 the EPG player and 8 the activity screen, and all of these return
		// false.
		switch (mType) {
		case 5:
			if (mThirdMenuListView != null && mThirdMenuListView.getVisibility() == View.VISIBLE) {
				mThirdMenuListView.setFocusable(true);
			}
			res = true;
			break;
		case 1:
		case 4:
			onMovieClicked();
			break;
		case 7:
			onLivingShowClicked();
			break;
		case 8:
			onActivityClicked();
			break;
		default:
			break;
		}
		return res;
	}

	private void onActivityClicked() {
		if(getActivity() != null) {
			// Passes a new empty ActsBean while no activity item has loaded.
			Intent i = ImageActivity.getIntent(getActivity(), mSecondMenuBean, mActBean == null ? new ActsBean() : mActBean);
			startActivity(i);
		}
	}

	@Override
	public void onFragmentExtended() {
		// Posts extended() to the handler, mirroring onFragmentSelected.
		mHandler.sendEmptyMessage(MSG_FRAGMENT_EXTENDED);
	}

	/**
	 * Same deferral as in selected(). The type-5 check below reads mThirdRootLayout, so it must be
	 * set by then.
	 */
	private void extended() {
		if(mThirdMenuListView == null || mThirdRootLayout == null ) {
            Tools.logD(TAG, "playNewChannel wait ...");
            mExtendedPending = true;
            return;
		}
		// For type 5 with the menu hidden, shows the small placeholder and loads the third-level
		// list through getDatas. showThirdMenus then makes the menu visible.
		if (mType == 5  && mThirdRootLayout.getVisibility() != View.VISIBLE) {
			mPostImg.setImageResource(R.drawable.default_horizonal_little);
			getDatas();
		}
	}

	@Override
	public void onFragmentCollapsed() {
		super.onFragmentCollapsed();
		// Type 5 restores the large placeholder, then after 50 ms hides the menu and panels
		// through MSG_HIDE_THIRD_MENU, which also reselects the fragment.
		if (mType==5) {
			mPostImg.setImageResource(R.drawable.default_horizonal_big);
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_THIRD_MENU, 50);
		}
	}
}
