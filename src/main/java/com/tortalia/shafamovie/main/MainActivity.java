/*
 * Runs the app's home screen: on start it reports a launch record, then checks for an app update,
 * then checks VIP status, and only then loads the home program lists in the background. These
 * steps are chained through response callbacks, so each one starts only after the previous request
 * succeeds or fails. A single main-thread Handler does all UI work that comes from other sources:
 * update-download progress and errors, the recommended-program carousel, and playback of URLs
 * resolved over P2P. The handler, the download listener and the P2P listener share mCurSelect,
 * mCurrentPgmInfo, pgmInfos, mUrl and mIsForce.
 */
package com.tortalia.shafamovie.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bf.cloud.android.modules.p2p.BFMediaManager;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.BuyVipAcitivity;
import com.tortalia.shafamovie.activity.VipInfoActivity;
import com.tortalia.shafamovie.networkapi.comfort.RequestManager;
import com.tortalia.shafamovie.networkapi.comfort.response.IsVipResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.RecordResponse;
import com.tortalia.shafamovie.request.response.UpdateInfoResponse;
import com.tortalia.shafamovie.server.HomeDataAction;
import com.tortalia.shafamovie.server.obj.PgmInfo;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.utils.Utils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.request.base.api.download.manager.DownloadManager;
import com.request.base.api.download.manager.DownloadTask;
import com.request.base.api.download.manager.DownloadTaskListener;
import com.request.base.api.json.ResponseListener;
import com.request.base.api.tools.AppTools;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MainActivity extends BaseActivity {

	/**
	 * Message code that plays the next recommended program; public so other classes can post it
	 * through getHandler() or requestPlayer().
	 */
	public static final int NORMAL_PLAYER = 10001;

	/**
	 * Message code posted after the P2P listener has stored a playable address in mUrl.
	 */
	public static final int BFPLAYER = 10000;

	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Message code that hides the loading layout.
	 */
	private static final int DelayGone = 10002;

	private static final int DOWNLOAD_FINISH = 100;

	private static final int DOWNLOAD_UPDATE = 101;


	private static final int SHOW_PROGRESS_BAR = 102;

	/**
	 * Only logged when it arrives; the install is driven by DOWNLOAD_FINISH.
	 */
	private static final int DOWNLOAD_PROCESS_END = 98;

	/**
	 * Installs an update file that is already on disk at getInstalledPath()+fileName; posted for
	 * download error type 3.
	 */
	private static final int INSTALL_DEFAULT_APP = 99;

	/**
	 * Posted with EXIT_TIMEOUT delay after a forced-update failure, so the failure toast is
	 * visible before the activity finishes.
	 */
	private static final int EXIT = 17;
	/**
	 * Codes 11–16 are the targets of the download listener's onError mapping; each one shows a
	 * toast and, on a forced update, exits.
	 */
	private static final int MSG_CONNECT_TIMEOUT = 11;
	private static final int MSG_NETWORK_ERROR = 12;
	private static final int MSG_NO_SPACE = 13;
	private static final int MSG_URL_UNREACHABLE = 14;
	private static final int MSG_FILE_NOT_FOUND = 15;
	private static final int MSG_OTHER_NETWORK_ERROR = 16;

	private static final int EXIT_TIMEOUT = 3000;

	/**
	 * Set from the server's isForce flag in showUpDialog, which always runs before any download
	 * task is added, so the error messages see the current value.
	 */
	private boolean mIsForce = true;

	public static int mCategory = 0;

	/**
	 * Replaced on the background thread with the recommended list; NORMAL_PLAYER reads it by the
	 * index mCurSelect.
	 */
	private static ArrayList<PgmInfo> pgmInfos = new ArrayList<PgmInfo>();
    private MainActivity activity;

    private MainHolder mHolder;

	private HomeDataAction mAction;

	private final ArrayList<PgmInfo> pgrpInfos = new ArrayList<PgmInfo>();

	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask orders these two steps.
	 */
	private boolean isDataReady = false;

	private AsyncTask<Void, Void, Void> mLoadPgmTask;

	private AsyncTask<Void, Void, Void> mLoadPgmDetailTask;

	/**
	 * Index of the next carousel item; after each play it points one past the item shown. With 3
	 * items, the successive plays are 0→1, 1→2, 2→3, and then the value 3 wraps to play item 0 and
	 * becomes 1.
	 */
	private int mCurSelect = 0;

	/**
	 * While true, NORMAL_PLAYER replays the item at mCurSelect instead of advancing.
	 */
	private boolean isPause = false;

	/**
	 * Start time used to keep the loading layout visible when the data arrives quickly.
	 */
	private long enterTime = 0;

	/**
	 * Holds one toast at a time so that a new message cancels the previous one.
	 */
	private Toast mToastTips;

	ImageView vip;

	public PgmInfo mCurrentPgmInfo = null;

	/**
	 * Skips the playback request on the first onResume, because the program data is not loaded
	 * yet; later resumes restart playback.
	 */
	protected boolean isFirstCreate = true;

	/**
	 * Address delivered by the P2P listener and played by the BFPLAYER case.
	 */
	public String mUrl = "";

	private DownloadManager mDownloadMgr;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate.");
		isFirstCreate = true;
		setContentView(R.layout.main);

		vip = (ImageView) findViewById(R.id.vip);
		// The VIP logo opens the info screen for an active VIP and the purchase screen otherwise.
		vip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.getVipEffective()) {
					startActivity(new Intent(MainActivity.this, VipInfoActivity.class));
				} else {
					startActivity(new Intent(MainActivity.this, BuyVipAcitivity.class));
				}

			}
		});

		findViewById(R.id.main_root_layout).setBackgroundResource(R.drawable.home_bg);
		this.enterTime = SystemClock.elapsedRealtime();
		this.mHolder=new MainHolder(this);
		this.mAction=new HomeDataAction();
		this.mDownloadMgr = MyApplication.getDownloadManager();
		// Routes the shared download manager's messages to this activity's handler.
		mDownloadMgr.setHandler(myHandler);
		BFMediaManager.getInstance().setUrlCreatedListener(mUrlListener);
		// Starts the request chain record → version → VIP → program data.
		commitMainActivityStart();
		System.out.println("Name:YinHeOtt; Date:2016-07-12; Version:1.0.8; Revirsion:3218");
	}


	@Override
	public void onResume() {
		Log.i(TAG, "onResume()");
		this.isPause = false;
		// Uses the cached VIP flag, since checkVip may have changed it while another screen was
		// shown.
		if (MyApplication.getVipEffective()) {
			vip.setImageResource(R.drawable.vip_logo_selector);
		} else {
			vip.setImageResource(R.drawable.non_vip_logo_selector);
		}
		mHolder.getLoadImg().bringToFront();
		// The cast fails if the loading image's drawable is not an animation; the exception is
		// printed and resume continues.
		try {
			((AnimationDrawable) mHolder.getLoadImg().getDrawable()).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.isFirstCreate) {
			this.isFirstCreate = false;
		} else {
			myHandler.sendEmptyMessage(NORMAL_PLAYER);
		}

		// Moves focus back to the first program when the recommendation area has focus.
		if (mHolder.getHomeRecommandLayout().isFocused()) {
			mHolder.focusOnFirstProgram();
		}
		super.onResume();
	}

	public void requestPlayer() {
		myHandler.sendEmptyMessage(NORMAL_PLAYER);
	}
	
	public MainActivity getMainActivity() {
    	// Stores this activity in the activity field and returns it.
    	this.activity=this;
		return this.activity; 
    }

	public Handler getHandler() {
		return myHandler;
	}


	private void commitMainActivityStart() {
		// The version check runs on both error and success, so a failed record call does not stop
		// startup.
		RequestManager.startHomeRecord(this, new ResponseListener<RecordResponse>() {
			@Override
			public void onError(VolleyError error) {
				checkNewVersion();
			}
			@Override
			public void onResponse(RecordResponse response) {
				checkNewVersion();
			}
		});
	}

	/**
	 * 检查版本号
	 */
	private void checkNewVersion() {
		PackageInfo mPackageInfo = AppTools.getApkInfo(this);
		// Without package info no update request can be built, so the chain moves straight to the
		// VIP check.
		if (mPackageInfo == null) {
			checkVip();
		} else {
			String mBaseChannel = null;
			try {
				ApplicationInfo appInfo = getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA);
				// The base channel is the text before the first underscore of the UMENG_CHANNEL
				// meta-data; for example "tv_box" gives "tv". An empty value skips the update
				// check.
				String channelName = appInfo.metaData
						.getString("UMENG_CHANNEL");
				if(TextUtils.isEmpty(channelName)) {
					checkVip();
					return;
				}
				String channels[] = channelName.split("_");
				if(channels == null || channels.length ==0) {
					checkVip();
					return;
				}
				mBaseChannel = channels[0];
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			RequestManager.getUpdateInfoNew(this,
					mPackageInfo.versionName,
					mPackageInfo.versionCode,
					mBaseChannel,
					new ResponseListener<UpdateInfoResponse>() {

				@Override
				public void onError(VolleyError error) {
					checkVip();
				}

				@Override
				public void onResponse(UpdateInfoResponse response) {
					if(response != null){
						int mVersionCode = AppTools.getVersionCode(MainActivity.this);
						// The dialog appears only when the server's code is higher than the
						// installed one, for example 12 against 11.
						if(response.getVersionCode() > mVersionCode){
							showUpDialog(response.getRemark(),response.getDownloadURL(),
									response.getVersionCode(), response.getIsForce());
						}
					}
					// The VIP check starts even while the update dialog is showing, so loading
					// continues behind it.
					checkVip();
				}
			});
		}
	}

	private void checkVip() {
		RequestManager.getIsVip(this, new ResponseListener<IsVipResponse>() {

			@Override
			public void onError(VolleyError error) {
				loadPgmData();
			}

			@Override
			public void onResponse(IsVipResponse response) {
				// A returnecode of "0" marks a valid VIP answer; any other answer clears the VIP
				// flag.
				if (response != null && "0".equals(response.returnecode)) {
					MyApplication.setVipBean(response.getVipbean());
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					try {
						// VIP is active while the current time is before validetime; if parsing
						// fails, the flag keeps its previous value.
						MyApplication.setVipEffective(new Date().before(simpleDateFormat.parse(response.getVipbean().getValidetime())));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (MyApplication.getVipEffective()) {
						vip.setImageResource(R.drawable.vip_logo_selector);
					} else {
						vip.setImageResource(R.drawable.non_vip_logo_selector);
					}
				} else {
					MyApplication.setVipEffective(false);
					vip.setImageResource(R.drawable.non_vip_logo_selector);
				}

				// Program data loads whatever the VIP result is, and also when the request fails.
				loadPgmData();
			}
		});

	}

	/**
	 * 获取数据
	 */
	private void loadPgmData() {
		mLoadPgmTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				Log.i(TAG, "loadPgmData...doInBackground.");
				HashMap<String,String> hashMap = new HashMap<>();
				// Fetches every home list with empty parameters; the result decides whether the UI
				// is refreshed.
				isDataReady = mAction.getHomePgmList(hashMap);
				pgmInfos = mAction.getRecomPgrpInfos();
				// A fresh load restarts the carousel at the first recommended item.
				mCurSelect = 0;
				if (pgmInfos != null && pgmInfos.size()!=0){
					mCurrentPgmInfo = pgmInfos.get(mCurSelect);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Log.i(TAG, "loadPgmData...onPostExecute.");
				if (isDataReady){
					Log.i(TAG, "total count is "+pgrpInfos.size());
					mHolder.refreshAlltopUI(mAction.getRecomPgrpInfos(),
							mAction.getExclusivePgrpInfos(),
							mAction.getClaTopicPgrpInfos(),
							mAction.getWonderPgrpInfos());
					mHolder.refreshDot(pgmInfos);
					mHolder.refreshTopicUI(mAction.getTopicPgrpInfos());
					// Details are fetched only after the lists are drawn, so the screen fills
					// before the slower per-program requests.
					loadPgmDetail();
					// If data arrives within 2 s of onCreate, the loading layout stays another
					// full 2 s. For example, data at 500 ms hides it at about 2500 ms.
					if ((SystemClock.elapsedRealtime() - MainActivity.this.enterTime) < 2000) {
						myHandler.sendEmptyMessageDelayed(DelayGone, 2000);
					} else {
						myHandler.sendEmptyMessage(DelayGone);
					}

				} else {
					// When loading fails, only an error toast is shown and the loading layout
					// stays visible.
					Toast.makeText(MainActivity.this, R.string.errottip, Toast.LENGTH_LONG).show();
				}
			}
		};
		mLoadPgmTask.execute();
	}

	/**
	 * 获取节目详情
	 */
	private void loadPgmDetail() {
		mLoadPgmDetailTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				Log.i(TAG, "loadPgmDetail()...doInBackground.");
				// Fills program details in place for the topic, recommended, exclusive,
				// class-topic and wonder lists, in that order.
				for (int i = 0; i < mAction.getTopicPgrpInfos().size(); i++) {
					PgmInfo pgmInfo = mAction.getTopicPgrpInfos().get(i);
					getPgmInfo(pgmInfo);

				}
				for (int i = 0; i < mAction.getRecomPgrpInfos().size(); i++) {
					PgmInfo pgmInfo = mAction.getRecomPgrpInfos().get(i);
					getPgmInfo(pgmInfo);

				}
				for (int i = 0; i < mAction.getExclusivePgrpInfos().size(); i++) {
					PgmInfo pgmInfo = mAction.getExclusivePgrpInfos().get(i);
					getPgmInfo(pgmInfo);

				}
				for (int i = 0; i < mAction.getClaTopicPgrpInfos().size(); i++) {
					PgmInfo pgmInfo = mAction.getClaTopicPgrpInfos().get(i);
					getPgmInfo(pgmInfo);

				}
				for (int i = 0; i < mAction.getWonderPgrpInfos().size(); i++) {
					PgmInfo pgmInfo = mAction.getWonderPgrpInfos().get(i);
					getPgmInfo(pgmInfo);

				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Log.i(TAG, "loadPgmDetail.");
				// Runs after every list has its details, then shows the brief of the first topic
				// program.
				mHolder.updateBrief(mAction.getTopicPgrpInfos().get(0));
			}
		};
		mLoadPgmDetailTask.execute();
	}

	private void getPgmInfo(PgmInfo info) {
		// Category 1 uses the normal detail request and category 4 the special one; programs of
		// any other category are left unchanged.
		if (info.getPgmCartogery() == 1) {
			mAction.getPgmDetail(info);
		} else if (info.getPgmCartogery() == 4) {
			mAction.getSpecialPgmDetail(info);
		}
	}
	
	/**
	 * Created during field initialisation on the UI thread, so messages from download and P2P
	 * callbacks are handled on that thread.
	 */
	private final Handler myHandler=new Handler(){
		@Override
		@SuppressLint({ "HandlerLeak", "NewApi" })
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg){
			switch(msg.what){

			// The six error cases share one rule: a forced update shows a toast and exits after
			// EXIT_TIMEOUT, and an optional update only reports the failure.
			case MSG_FILE_NOT_FOUND://网络文件不存在
				if (mIsForce){
					showToast("网络文件不存在,即将退出应用.",Toast.LENGTH_LONG);
					myHandler.sendEmptyMessageDelayed(EXIT,EXIT_TIMEOUT);
				}else{
					showToast("网络文件不存在,升级失败.",Toast.LENGTH_LONG);
				}
				break;
			case MSG_OTHER_NETWORK_ERROR://其它网络错误
				if (mIsForce) {
					showToast("其它网络错误,即将退出应用.",Toast.LENGTH_LONG);
					myHandler.sendEmptyMessageDelayed(EXIT,EXIT_TIMEOUT);
				}else{
					showToast("其它网络错误,升级失败.",Toast.LENGTH_LONG);
				}
				break;
			case MSG_URL_UNREACHABLE://下载地址不可达
				if (mIsForce) {
					showToast("下载地址不可达,即将退出应用.",Toast.LENGTH_LONG);
					myHandler.sendEmptyMessageDelayed(EXIT,EXIT_TIMEOUT);
				}else{
					showToast("下载地址不可达,升级失败.",Toast.LENGTH_LONG);
				}
				break;
			case MSG_NO_SPACE://SD 无空间
				if (mIsForce) {
					showToast("SD 无空间,即将退出应用.",Toast.LENGTH_LONG);
					myHandler.sendEmptyMessageDelayed(EXIT,EXIT_TIMEOUT);
				}else{
					showToast("SD 无空间,升级失败.",Toast.LENGTH_LONG);
				}
				break;
			case MSG_CONNECT_TIMEOUT://连接超时
				if (mIsForce){
					showToast("连接超时,即将退出应用.",Toast.LENGTH_LONG);
					myHandler.sendEmptyMessageDelayed(EXIT,EXIT_TIMEOUT);
				}else{
					showToast("连接超时,升级失败.",Toast.LENGTH_LONG);
				}
				break;
			case MSG_NETWORK_ERROR://网络错误
				if (mIsForce){
					showToast("网络错误,即将退出应用.",Toast.LENGTH_LONG);
					myHandler.sendEmptyMessageDelayed(EXIT,EXIT_TIMEOUT);
				}else{
					showToast("网络错误,升级失败.",Toast.LENGTH_LONG);
				}
				break;


			case DOWNLOAD_PROCESS_END:
				Log.d(TAG, "DOWNLOAD_PROCESS_END.");
				break;
			case DOWNLOAD_FINISH:
				Log.d(TAG, "DOWNLOAD FINISH.");
				// msg.obj carries the finished DownloadTask, whose path is passed to the
				// installer.
				String localPath = ((DownloadTask) msg.obj).getFilePath();
				mHolder.installNewApp(localPath);
				break;
			case INSTALL_DEFAULT_APP:
				Log.d(TAG, "DOWNLOAD INSTALL_DEFAULT_APP.");
				mHolder.installNewApp(getInstalledPath()+fileName);
				break;

			case DOWNLOAD_UPDATE:
				// The percentage is sent to the holder's progress bar as text.
				int percent = ((DownloadTask)msg.obj).getDownloadPercent();
				mHolder.upDataProBar(String.valueOf(percent));
				break;

			case SHOW_PROGRESS_BAR:
				mHolder.showProBar();
				break;
			case EXIT:
				finish();
				break;

			case DelayGone:
				mHolder.getLoadingLayout().setVisibility(View.GONE);
				break;
			case NORMAL_PLAYER:
				try {
					int msize= mHolder.msize;
					// A count of 0 means there is nothing to play, so the message is dropped.
					if (msize == 0) {
						return ;
					}
					// Removes queued duplicates so that only this step advances the carousel.
					myHandler.removeMessages(NORMAL_PLAYER);
					Log.i(TAG, "THIS IS --->AutoAnimatorFrequenceFLag:" + msize);
					// With more than one item and no pause, the dot and current program follow
					// mCurSelect, which wraps to 0 once it reaches msize.
					if (!isPause && msize>1) {
						if (mCurSelect >= msize) {
							mCurSelect = 0;
							mHolder.refreshPoint(mCurSelect);
							mCurrentPgmInfo = pgmInfos.get(mCurSelect);
							mCurSelect += 1;
						} else {
							mHolder.refreshPoint(mCurSelect);
							mCurrentPgmInfo = pgmInfos.get(mCurSelect);
							mCurSelect += 1;
						}
					} else {
						// When paused or with a single item, the program at mCurSelect is replayed
						// without advancing.
						mCurrentPgmInfo = pgmInfos.get(mCurSelect);
					}
					Log.e("test","need2Play:" + mCurrentPgmInfo.getPgmName() + "; " + mCurrentPgmInfo.getExperienceUrl());
					if (mCurrentPgmInfo == null
							|| !mCurrentPgmInfo.getExperienceUrl().startsWith("http")) {
						// non-http urls are resolved through P2P first
						BFMediaManager.getInstance().releaseP2p();
						// The listener is registered again after the release; the resolved address
						// comes back through onUrlCreated as a BFPLAYER message.
						BFMediaManager.getInstance().setUrlCreatedListener(mUrlListener);
						BFMediaManager.getInstance().resetP2p(mCurrentPgmInfo.getExperienceUrl());
					} else {
						// An http address plays directly: the callbacks are attached, the loading
						// animation and overlays are raised, and the player is shown.
						new MainListener(MainActivity.this,mHolder).setPlayListener(mHolder.getPlayer());
						mHolder.getLoadImg().bringToFront();
						((AnimationDrawable) mHolder.getLoadImg().getDrawable()).start();
						mHolder.getRecommandBg().bringToFront();
						mHolder.getRecommandDotLayout().bringToFront();
						mHolder.player.setVisibility(View.VISIBLE);
						mHolder.getPlayer().setVideoPath(mCurrentPgmInfo.getExperienceUrl());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case BFPLAYER:
				// Uses the same UI steps as the http branch above, but plays the address resolved
				// over P2P.
				myHandler.removeMessages(BFPLAYER);
				new MainListener(MainActivity.this,mHolder).setPlayListener(mHolder.getPlayer());
				mHolder.getLoadImg().bringToFront();
				((AnimationDrawable) MainActivity.this.mHolder.getLoadImg().getDrawable()).start();
				mHolder.getRecommandBg().bringToFront();
				mHolder.getRecommandDotLayout().bringToFront();
				mHolder.player.setVisibility(View.VISIBLE);
				mHolder.getPlayer().setVideoPath(mUrl);
				break ;
			}
            super.handleMessage(msg);
     }
	};

	protected BFMediaManager.UrlCreatedListener mUrlListener = new BFMediaManager.UrlCreatedListener(){
		@Override
		public void onUrlCreated(String url){
			// Stores the address and hands playback to the handler, so the player is touched only
			// from the handler.
			mUrl = url ;
			myHandler.sendEmptyMessage(BFPLAYER) ;
		}

		@Override
		public void onError(String reason, int code){
			// P2P errors are only logged; no playback is started for them.
			Log.e(TAG, "reason:" + reason);
		}
	};

	@Override
	public void onBackPressed() {
		// Back asks for confirmation; confirming finishes the activity, which leads to onDestroy.
		new AlertDialog.Builder(this).setTitle(R.string.tip)
				.setMessage(R.string.tip_content)
				.setPositiveButton(R.string.tip_confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.tip_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.create().show();
	}

	public ArrayList<PgmInfo> getRecomPgrpInfos() {
		return mAction.getRecomPgrpInfos();
	}
	
	public int getCurSelect() {
		return mCurSelect;
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause()");
		// Cancels the pending carousel step and marks the pause so later steps replay instead of
		// advancing.
		myHandler.removeMessages(MainActivity.NORMAL_PLAYER);
		isPause = true;
		// Playback is stopped and its callback detached only when the player is currently playing.
		if (mHolder.getPlayer() != null && mHolder.getPlayer().isPlaying()) {
			((AnimationDrawable) mHolder.getLoadImg().getDrawable()).stop();
			mHolder.getPlayer().stopPlayback();
			mHolder.getPlayer().setPlayerCallbackListener(null);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop()");
		// Releases the P2P session; onResume starts a new one through NORMAL_PLAYER.
		BFMediaManager.getInstance().releaseP2p();
		// Steps back one item so the next resume replays the program that was showing. For
		// example, 2 becomes 1, and the next play is item 1.
		if (mCurSelect > 0) {
			mCurSelect -= 1;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy()");
		myHandler.removeMessages(MainActivity.NORMAL_PLAYER);
		// Cancels the background tasks before the process is ended.
		if (mLoadPgmTask != null) {
			mLoadPgmTask.cancel(true);
			mLoadPgmTask = null;
		}
		if (mLoadPgmDetailTask != null) {
			mLoadPgmDetailTask.cancel(true);
			mLoadPgmDetailTask = null;
		}

		try {
			Picasso.with(MainActivity.this).shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (mToastTips != null) {
				mToastTips.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Lets the analytics agent save its data before the process ends.
		MobclickAgent.onKillProcess(this);
		// Ends the whole app process, not just this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		super.onDestroy();
	}

	public void showToast(String mMessage, int time){
		// Cancels the previous toast so that only the newest message is shown.
		if (mToastTips != null) {
			mToastTips.cancel();
		}
		TextView mTextView = new TextView(this);
		mTextView.setText(mMessage);
		// The text size comes from the text_size_30sp dimension and is applied in pixels.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_30sp));
		mToastTips = Toast.makeText(this,mMessage,time);
		mToastTips.setView(mTextView);
		mToastTips.show();
	}


	@SuppressLint("NewApi")
	private void getScreenInfo(){

		// 屏幕对角线尺寸（英寸）
		final double diagonalPixels;
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getRealSize(point);
		DisplayMetrics dm=getResources().getDisplayMetrics();
		// Diagonal in inches is sqrt((x/xdpi)²+(y/ydpi)²); 1920×1080 at 160 dpi gives 12 and 6.75
		// inches, so about 13.77. The values are only logged.
		diagonalPixels = Math.sqrt(Math.pow(point.x/dm.xdpi, 2)+ Math.pow(point.y/dm.ydpi, 2));
		Log.d(TAG, "point : " + point.toString());

		DisplayMetrics metrics=getResources().getDisplayMetrics();
		Log.d(TAG, "Density is "+metrics.density
				+" densityDpi is "+metrics.densityDpi
				+" height: "+metrics.heightPixels
				+" width: "+metrics.widthPixels);
		Log.d(TAG, "Screen inches : " + diagonalPixels);
		float test = getResources().getDimension(R.dimen.test);
		Log.e(TAG, "test:"+test);
	}

	//====================================apk 版本升级依赖方法============
	private static String fileName = "shafamovie.apk";

	/**
	 * Caches the resolved directory so the lookup runs once.
	 */
	private String localPath = null;

	/**
	 * 获取当前APP下载、安装路径
	 * 		优先使用getExternalCacheDir()
	 * 		如果返回null,则使用StorageUtils缓存目录的上级目录
	 * 		仍获取不到或无法创建,则使用defaultPath
	 */
	private String getInstalledPath() {
		if (TextUtils.isEmpty(localPath)) {
			File rootDir = getApplicationContext().getExternalCacheDir();
			if (rootDir == null) {
				rootDir = StorageUtils.getIndividualCacheDirectory(this).getParentFile();
			}
			if (rootDir == null) {
				// This fallback is returned without being cached, so the next call tries again.
				return defaultPath;
			} else if (rootDir.exists()) {
				localPath = rootDir.getAbsolutePath()+File.separator;
				Log.w(TAG, "----path:"+localPath);
			} else if (rootDir.mkdirs()) {
				localPath = rootDir.getAbsolutePath()+File.separator;
				Log.w(TAG, "----path:"+localPath);
			} else {
				// If mkdirs fails, the default directory is cached and used from then on.
				localPath = defaultPath;
			}
		}
		return localPath;
	}

	private static String defaultPath = "/data/data/com.tortalia.shafamovie/";

	public void showUpDialog(String mRemark,final String mDownloadURL,
			final int version,
			final boolean isForce) {

		// Kept so that the handler's error cases know whether to exit.
		mIsForce = isForce;

		AlertDialog.Builder mUpDialogBuilder = new AlertDialog.Builder(this);
		mUpDialogBuilder.setTitle(R.string.upapk_title);
		mUpDialogBuilder.setMessage(R.string.upapk_content);
		// Not cancelable, so the user must choose a button.
		mUpDialogBuilder.setCancelable(false);
		mUpDialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					// Reads the version of an APK already downloaded; -1 means none is there.
					// Against server version 12: local 12 installs, -1 downloads, and 11 deletes
					// the file and downloads again.
					int localVersion = AppTools.apkInfo(getInstalledPath()+fileName,MainActivity.this);


					if (localVersion >= version) {
						Log.w(TAG, "已下载的 >= 服务器,安装.");
						mHolder.installNewApp(getInstalledPath()+fileName);
					} else if (localVersion == -1) {
						Log.w(TAG, "未下载,则开始下载.");
						Utils.delFile(getInstalledPath()+fileName);
						DownloadTask task = new DownloadTask(MainActivity.this,
								mDownloadMgr,
								mDownloadURL,
								fileName,
								getInstalledPath(), mDownloadTaskListener);
						mDownloadMgr.addTask(task);
						dialog.dismiss();
						// The progress bar is shown through the handler.
						sendMessage(SHOW_PROGRESS_BAR,null);
					} else {
						Log.w(TAG, "已经下载,但是本地<服务器,则删除后重新下载.");
						Utils.delFile(getInstalledPath()+fileName);
						DownloadTask task = new DownloadTask(MainActivity.this,
								mDownloadMgr,
								mDownloadURL,
								fileName,
								getInstalledPath(), mDownloadTaskListener);
						mDownloadMgr.addTask(task);
						dialog.dismiss();
						sendMessage(SHOW_PROGRESS_BAR,null);
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					dialog.dismiss();
					// A bad download URL is reported as another network error, so a forced update
					// exits.
					myHandler.sendEmptyMessage(MSG_OTHER_NETWORK_ERROR);
					return;
				}
				// On a forced update, a blocking full-screen dialog covers the app during the
				// download.
				if (isForce) {
					showLoadingTips();
				}
			}
		});
		mUpDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Declining a forced update closes the activity.
				if (isForce) {
					finish();
				} else {
					dialog.dismiss();
				}

			}
		});
		AlertDialog mDialog = mUpDialogBuilder.create();
		mDialog.show();
	}

	private void showLoadingTips() {
		final AlertDialog mDialog = new AlertDialog.Builder(this).create();
		mDialog.setCancelable(false);
		View view = LayoutInflater.from(this).inflate(R.layout.force_update_loading, null);
		mDialog.show();
		// The inflated layout replaces the dialog's content after show().
		mDialog.getWindow().setContentView(view);
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;//高度
        // Makes the full-screen dialog slightly transparent.
        lp.alpha = 0.9f; // 透明度
        window.setAttributes(lp);
	}

	//====================================apk 版本升级依赖方法÷

	//====================================下载回调依赖方法===============

	private void sendMessage(int what,DownloadTask obj){
		// Wraps the code and an optional task in a Message for the handler; obj may be null.
		Message m=new Message();
		m.what=what;
		m.obj=obj;
		this.myHandler.sendMessage(m);
	}

	private final DownloadTaskListener mDownloadTaskListener = new DownloadTaskListener() {
		// Called by the download manager; only progress, finish and error callbacks post messages,
		// and the others are empty.
		@Override
		public void updateProcess(DownloadTask task) {
			sendMessage(DOWNLOAD_UPDATE,task);
		}

		@Override
		public void queuedTask(DownloadTask task) {
		}

		@Override
		public void preDownload(DownloadTask task) {
		}

		@Override
		public void resumedDownload(DownloadTask task) {
		}

		@Override
		public void pausedDownload(DownloadTask task) {
		}

		@Override
		public void finishProcess(DownloadTask task) {
			sendMessage(DOWNLOAD_PROCESS_END,task);
			Log.i(TAG, "1.finishProcess");
		}

		@Override
		public void finishDownload(DownloadTask task) {
			sendMessage(DOWNLOAD_FINISH,task);
			Log.i(TAG, "2.finishDownload");
		}

		/**
		 * @param task 可以获取到路径,文件名
		 * @param error 错误信息
		 */
		@Override
		public void errorDownload(DownloadTask task, Throwable error) {
		}

		@Override
		public void deletedDownload(DownloadTask task) {
		}

		@Override
		public void onError(int type, String reason) {
			Log.e(TAG, "reason:" + reason);
			// Maps error types 1–7 to handler messages; type 3 installs the file already on disk,
			// and unknown types count as other network errors.
			switch(type){
				case 1:
					myHandler.sendEmptyMessage(MSG_CONNECT_TIMEOUT);
					break;

				case 2:
					myHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
					break;

				case 3:
					myHandler.sendEmptyMessage(INSTALL_DEFAULT_APP);
					break;

				case 4:
					myHandler.sendEmptyMessage(MSG_NO_SPACE);
					break;

				case 5:
					myHandler.sendEmptyMessage(MSG_URL_UNREACHABLE);
					break;

				case 6:
					myHandler.sendEmptyMessage(MSG_FILE_NOT_FOUND);
					break;

				case 7:
					myHandler.sendEmptyMessage(MSG_OTHER_NETWORK_ERROR);
					break;

				default:
					myHandler.sendEmptyMessage(MSG_OTHER_NETWORK_ERROR);
					break;
			}
		}

	};

	//====================================下载回调依赖方法÷


}
