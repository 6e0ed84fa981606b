/*
 * Plays one program on a remote-controlled screen, choosing the source from the intent's "tag"
 * extra: a positive tag plays that trailer (1-based), -1 resumes a movie from a saved position,
 * and 0 plays a preview capped at 300000 ms that then opens BuyDanPianActivity. onCreate resolves
 * the path and may swap it for a same-named .mp4 found on a fat mount. onResume then loads an http
 * path directly, or asks BFMediaManager for a playable URL, which comes back through the BF_PLAYER
 * message. mHandler runs a once-a-second progress loop and hides the control bar. Left/right key
 * presses accumulate a seek target that is applied when the key is released.
 */
package com.tortalia.shafamovie.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import bf.cloud.android.modules.p2p.BFMediaManager;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.BuyDanPianActivity;
import com.tortalia.shafamovie.common.ui.VideoPlayView;
import com.tortalia.shafamovie.networkapi.comfort.RequestManager;
import com.tortalia.shafamovie.networkapi.comfort.response.RecordResponse;
import com.tortalia.shafamovie.networkapi.constants.NetConstans;
import com.tortalia.shafamovie.utils.SharedPrefHelper;
import com.tortalia.shafamovie.server.obj.PgmDetailInfo;
import com.tortalia.shafamovie.server.obj.Trailer;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.json.ResponseListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayerActivity extends BaseActivity{
	private static final String TAG = PlayerActivity.class.getSimpleName();
	
	/**
	 * Message codes for mHandler: BF_PLAYER loads the URL that BFMediaManager created, and
	 * RESET_FLAG clears the manual-hide flag used by onBackPressed.
	 */
	private static final int BF_PLAYER = 9;
	private static final int RESET_FLAG = 10;
	private static final int UpdateTime = 100001;
	/**
	 * Times in milliseconds: the progress loop ticks every OneSecond, the bar hides after
	 * HideTipDelayTime without a key, each left/right press moves SeekSpped (20000 ms), StartDelay
	 * postpones a quality restart, and TIMEOUT is the double-back window.
	 */
	private static final int OneSecond = 1000;
	private static final int HideTipDelayTime = 10000;
	private static final int HideTip = 10002;
	private static final int SeekFlag = 10003;
	private static final int StartFlag = 10004;
	private static final int SeekSpped = 20000;
	private static final int SeekDelay = 400;
	private static final int StartDelay = 500;
	private static final int TIMEOUT = 6000;

	/**
	 * Parallel lists filled by dealPath: fileList holds full .mp4 paths and fileListName holds
	 * their last path segments at the same index, which getLocalPath relies on.
	 */
	private List<String> fileList;
	private List<String> fileListName;

	private PlayerHolder mHolder;
	private String LcPath;
	/**
	 * Set by getLocalPath to the full local path whose file name matches the URL's last segment.
	 */
	private String LocalPath;
	private String urlString;
	
	/**
	 * Set by IsStopYulan once the preview reaches its limit; the play/pause keys then refuse to
	 * resume.
	 */
	private boolean stopyulan = false;
	
	/**
	 * Becomes true in onPrepared; until then seek keys are ignored and onResume loads the video
	 * instead of resuming it.
	 */
	private boolean isPrepare = false;
	
	private String path = null;
	private String changePath = null;
	/**
	 * Quality index: 0 selects getHighPlayUrl, 1 getStanPlayUrl and 2 getFluPlayUrl. It starts at
	 * 1, and the up/down keys keep it within 0..2.
	 */
	private int pathIndex = 1;
	private boolean isTrailer = false;

	/**
	 * Launch mode read from the intent extra "tag", defaulting to 0 (preview).
	 */
	private int tag;
	/**
	 * Stored resume position in ms for tag -1. Seek keys also use it as their starting point while
	 * the player still reports position 0.
	 */
	private int logTime = 0;
	/**
	 * Set by startPlay when a non-http source is swapped. The next onPrepared then seeks to
	 * seekTime, and the next progress tick takes the position without checking it against the bar
	 * maximum.
	 */
	private boolean isChangeDefinition = false;
	/**
	 * Target in ms built up by forward/rewind and applied on key release or after a quality
	 * switch; -1 until the first seek press.
	 */
	private int seekTime = -1;
	private long backStartTime;
	private long backEndTime = 0;
	/**
	 * Cleared by forward so the progress loop stops rescheduling and cannot overwrite the
	 * previewed seek position; onSeekComplete sets it again.
	 */
	private boolean isReferSeekBar = true;
	/**
	 * Cleared when a seek is committed on key release and restored in onSeekComplete, so seek
	 * presses are ignored while a seek is in flight.
	 */
	private boolean canJump = true;
	protected PgmDetailInfo mPgmDetail;

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BF_PLAYER:
				mHolder.getVideoView().setPlayerCallbackListener(callback);
				mHolder.getVideoView().setVideoPath(path);
				
				break;
			case RESET_FLAG:
				isHideByHand = false;
				break;
			// Each tick first checks the preview limit, then copies the player position to the
			// label and bar, and schedules the next tick.
			case UpdateTime:
				if(!IsStopYulan()){//试看
					if (isReferSeekBar) {
						if (isChangeDefinition) {
							int cPos = mHolder.getVideoView().getCurrentPosition();
							mHolder.getCurPosition().setText(Utils.formatDuration(cPos));
							mHolder.getPlayBar().setProgress(cPos);
							isChangeDefinition = false;
						}else {
							int cPos = mHolder.getVideoView().getCurrentPosition();
							// A zero reading is not stored, so it cannot replace the last real
							// position that onDestroy saves.
							if(cPos!=0){
								mHolder.logTime = cPos;
							}
							// Positions beyond the bar maximum are not drawn.
							if(mHolder.getPlayBar().getMax()>=cPos){
								mHolder.getCurPosition().setText(Utils.formatDuration(cPos));
								mHolder.getPlayBar().setProgress(cPos);
							}
						}
						mHandler.sendEmptyMessageDelayed(UpdateTime, OneSecond);
					}
				}else{//看完试看跳转段片
					
						// The preview has run out: open the purchase screen, stop the loop and
						// close the player.
						Intent intent = new Intent();
						intent.setClass(PlayerActivity.this, BuyDanPianActivity.class);
						startActivity(intent);
						mHandler.removeMessages(UpdateTime);
						finish();
				}
				
				break;
			case HideTip:
				showControlBar(false);
				isHideByHand = false;
				break;
			case SeekFlag:
				seekVideo(seekTime);
				break;
			case StartFlag:
				// Restarts at the bar's current progress with the quality chosen by pathIndex.
				startPlay(mHolder.getPlayBar().getProgress());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	VideoPlayView.PlayerCallback callback = new VideoPlayView.PlayerCallback() {

		@Override
		public void onStopPlayer() {
			
		}

		@Override
		public void onPrepared(int width, int height) {
			isPrepare = true;
			mHolder.getVideoView().start();
			mHolder.getLoadingLayout().setVisibility(View.GONE);
			int duration = mHolder.getVideoView().getDuration();
			// Previews report a fixed 300000 ms length, so the bar and label end at the preview
			// limit whatever the real duration is.
			if(tag==0){
				duration = 300000;
			}
			mHolder.getPlayBar().setMax(duration);
			mHolder.getDuration().setText(Utils.formatDuration(duration));
			mHolder.getPlayBtn().setBackgroundResource(R.drawable.play);
			
			//1:切换视频时seek   2:记忆功能播放   3：试看
			if(isChangeDefinition){
				seekVideo(seekTime);
			}
			// In resume mode the player seeks to the stored position only if it lies before the
			// end. For example, logTime 1200000 with duration 5400000 seeks to 20:00. Play
			// statistics are sent only on this branch, and not after a quality switch.
			if(tag==-1&&!isChangeDefinition){//电影或记忆
				if(logTime<duration) {
					seekVideo(logTime);
					Log.e("SharedPrefHelper",mPgmDetail.getPgmDetailName()+" ->id:"+mPgmDetail.getMovieId());
					Log.e("SharedPrefHelper","seek2->:"+Utils.formatDuration(logTime));
					countPlay(mPgmDetail.getPgmDetailName());
					commitPlayActivityStart();
				}
			}
			// Starts the progress loop and schedules the first auto-hide of the control bar.
			mHandler.sendEmptyMessageDelayed(UpdateTime, OneSecond);
			mHandler.sendEmptyMessageDelayed(HideTip, HideTipDelayTime);
		}

		@Override
		public boolean onInfo(int info, int extra) {
			if (info == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				mHolder.getLoadingLayout().setVisibility(View.VISIBLE);
			} else if (info == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				mHolder.getLoadingLayout().setVisibility(View.GONE);
			}
			return false;
		}

		@Override
		public void onCompletion() {
			// Reaching the end zeroes the recorded position, so onDestroy saves 0 for this movie.
			mHolder.logTime = 0;
			finish();
		}

		@Override
		public void onPlayEnd() {
			finish();
		}

		@Override
		public boolean onError(int framework_err, int impl_err) {
			Log.i(TAG, "PlayError framework_err = "+framework_err + ", impl_err = "+impl_err);
			// After showing the error toast, playback restarts 5000 ms past the bar position; for
			// example, an error at 60000 restarts at 65000.
			if(mplayErrorToast!=null){
				mplayErrorToast.show();
			}
			startPlay(mHolder.getPlayBar().getProgress() + 5000);
			return false;
		}

		@Override
		public void onSeekComplete() {
			Log.i(TAG, "onSeekOver..");
			// The seek is finished: seek keys work again, mDuration resets so the next press
			// starts from the real position, and the progress loop restarts at once.
			isReferSeekBar = true;
			canJump = true;
			mDuration = -1;
			mHandler.sendEmptyMessage(UpdateTime);
		}

		@Override
		public void onCloseMusic() {

		}

		@Override
		public void onBufferingUpdate(int percent) {
			
		}

		@Override
		public void onPauseComplete() {
			

		}

		@Override
		public void onFinish() {

		}

	};

	Toast mTipToast;
	Toast mplayErrorToast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate.");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		mHolder = new PlayerHolder(this);

		tag = getIntent().getIntExtra("tag", 0);
		mPgmDetail = MyApplication.getCurInfo();
		print("tag:"+tag);
		// Trailer mode: tag is a 1-based trailer index, so tag 2 plays get(1). A missing detail or
		// a list shorter than tag closes the screen.
		if(tag>0){//预告
			isTrailer = true;
			if(mPgmDetail==null){
				Toast.makeText(this, "播放地址有误.", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			if(mPgmDetail.getTrailers()==null||mPgmDetail.getTrailers().size()<tag){
				Toast.makeText(this, "播放地址有误.", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			Trailer trailer = (Trailer) mPgmDetail.getTrailers().get(tag-1);
			path = trailer.getPlayerUrl();
			mHolder.getVideoName().setText(trailer.getTrailerName());
		}
		else if(tag==-1){//记忆播放
			getPath();
			logTime = SharedPrefHelper.getInstance(this).getMovieLog(mPgmDetail.getMovieId());
			mHolder.getVideoName().setText(mPgmDetail.getPgmDetailName());
		}else if(tag==0){//试看
			getPath();
			mHolder.getVideoName().setText(mPgmDetail.getPgmDetailName());
			mHolder.showPreviewTips();
		}
	
		mHolder.getVideoView().setPlayerCallbackListener(callback);
		Log.i("DEBUG_YS","path ---->" + path);

		//检测U盘中是否有同名的本地视频文件
        dealPath();
		localPathTrue =  getLocalPath(path);
		Log.i("DEBUG_YS","path ---->" + localPathTrue);
		Log.i("DEBUG_YS","LocalPath ---->" + LocalPath);
		if (localPathTrue && LocalPath!= null) {
			path = LocalPath;
		}
		
		// Both toasts are created once, so later show and cancel calls act on the same instance.
		mTipToast = Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT);
		mplayErrorToast = Toast.makeText(this, R.string.error_tip, Toast.LENGTH_SHORT);
	}

	private Boolean localPathTrue = false;
	private final Boolean USBmountTrue = false;

	@Override
	protected void onDestroy() {
		// Resume mode saves the last nonzero position recorded by the progress loop, or 0 after
		// completion.
		if(tag==-1){
			SharedPrefHelper.getInstance(this).saveMovieLog(MyApplication.getCurInfo().getMovieId(), mHolder.logTime);
		}
		// Playback, the callback and pending ticks are stopped before the views go away, so no
		// late tick or callback reaches them; then P2P is released.
		mHolder.getVideoView().stopPlayback();
		mHolder.getVideoView().setPlayerCallbackListener(null);
		mHandler.removeMessages(HideTip);
		mHandler.removeMessages(UpdateTime);
		BFMediaManager.getInstance().releaseP2p();
		if(mplayErrorToast!=null){
			mplayErrorToast.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Log.i("PlayerActivity", "onBackPressed:"+isHideByHand);
		// With the bar visible, back only hides it and marks the hide as manual. It also zeroes
		// backEndTime, so the next press cannot count as a double press, and RESET_FLAG clears the
		// mark after TIMEOUT.
		if (mHolder.getControlLayout().getVisibility() == View.VISIBLE) {
			showControlBar(false);
			isHideByHand = true;
			backEndTime = 0;
			mHandler.sendEmptyMessageDelayed(RESET_FLAG, TIMEOUT);
			return;
		}else if (mHolder.getControlLayout().getVisibility() == View.GONE) {
				// With the bar hidden, a press within TIMEOUT of backEndTime is in time; otherwise
				// the window restarts here. Presses at 0 and 4000 ms: the second is in time. At 0
				// and 7000 ms: the second only restarts the window.
				backStartTime = System.currentTimeMillis();
				if (backStartTime - backEndTime < TIMEOUT) {
					 isInTime = true;
				} else {
					 isInTime = false;
					 backEndTime = backStartTime;
				}
				if((isHideByHand && !isInTime)){
					Log.i(TAG, "手动隐藏 && 超时.");
				}
				// After a manual hide, an out-of-window press shows the exit tip and clears the
				// flag, so the next in-time press exits.
				if(isHideByHand){
					if(isInTime){
						if(mTipToast!=null){
							mTipToast.cancel();
						}
						super.onBackPressed();
					}else{
						if(mTipToast!=null){
							mTipToast.show();
						}
						isHideByHand = false;
					}
					
				}else{
					// Without a manual hide, an out-of-window press brings the bar back instead of
					// exiting.
					if(isInTime){
						if(mTipToast!=null){
							mTipToast.cancel();
						}
						super.onBackPressed();
					}else{
						showControlBar(true);
						isHideByHand = true;
					}
				}
		}else{
			// Reached only when the control layout is INVISIBLE.
			super.onBackPressed();
		}
	}

	private int mDuration = -1;
	private boolean isHideByHand = false;
	private boolean isInTime = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Any key postpones the auto-hide by HideTipDelayTime.
		mHandler.removeMessages(HideTip);
		mHandler.sendEmptyMessageDelayed(HideTip, HideTipDelayTime);
		boolean isTrue;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isTrue = super.onKeyDown(keyCode, event);

		} else {
			// Every key except back and menu reveals the bar before acting; menu toggles the bar
			// itself below.
			if (mHolder.getControlLayout().getVisibility() == View.GONE && keyCode != KeyEvent.KEYCODE_MENU) {
				showControlBar(true);
			}

			switch (keyCode) {

			case KeyEvent.KEYCODE_DPAD_UP:
				// With the definition list shown, up/down move the highlight and pathIndex (not
				// for trailers), reload path and schedule StartFlag; otherwise they change the
				// music volume by one step.
				if (mHolder.getDefinitionLayout().getVisibility() == View.VISIBLE) {
					if (pathIndex > 0 && !isTrailer) {
						((TextView) mHolder.getDefinitionLayout().getChildAt(pathIndex)).setTextColor(getResources().getColor(R.color.text_default));
						pathIndex-=1;
						((TextView) mHolder.getDefinitionLayout().getChildAt(pathIndex)).setTextColor(getResources().getColor(R.color.text_focus));
						getPath();
						Toast.makeText(this, "清晰度切换中...", Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessageDelayed(StartFlag, StartDelay);
					}
				} else {
					setVolume(true);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (mHolder.getDefinitionLayout().getVisibility() == View.VISIBLE) {
					if (pathIndex < 2 && !isTrailer) {
						((TextView) mHolder.getDefinitionLayout().getChildAt(pathIndex)).setTextColor(getResources().getColor(R.color.text_default));
						pathIndex+=1;
						((TextView) mHolder.getDefinitionLayout().getChildAt(pathIndex)).setTextColor(getResources().getColor(R.color.text_focus));
						getPath();
						Toast.makeText(this, "清晰度切换中...", Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessageDelayed(StartFlag, StartDelay);
					}
				} else {
					setVolume(false);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Right, like key code 90, previews a forward seek only on ACTION_DOWN, once prepared
			// and with no seek pending. A held key repeats it, adding 20000 ms each time.
			case 90:
				Log.i(TAG, "right.action:"+event.getAction()+"canJump:"+canJump);
				if (event.getAction() == KeyEvent.ACTION_DOWN && canJump && isPrepare) {
					forward();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case 89:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Log.i(TAG, "left.action:"+event.getAction()+"canJump:"+canJump);
					if (canJump && isPrepare) {
						rewind();
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_ENTER:
				// Toggles play and pause, but will not resume after the preview limit is hit.
				// Pausing also cancels the auto-hide, so the bar stays up.
				if (!mHolder.getVideoView().isPlaying() && isPrepare) {
					if(!stopyulan){//试看结束后不再继续播放
						mHolder.getVideoView().start();
						mHolder.getPlayBtn().setBackgroundResource(R.drawable.play);
					}
				} else {
					mHolder.getVideoView().pause();
					mHolder.getPlayBtn().setBackgroundResource(R.drawable.pause);
					mHandler.removeMessages(HideTip);
				}
				showControlBar(true);
				break;
			case KeyEvent.KEYCODE_MENU:
				if (mHolder.getControlLayout().getVisibility() == View.GONE) {
					showControlBar(true);
				} else {
					mHandler.removeMessages(HideTip);
					showControlBar(false);
				}
				break;

			default:
				break;
			}

			isTrue = super.onKeyDown(keyCode, event);
		}
		return isTrue;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case 89:
				// Releasing a left/right key commits the accumulated seekTime and blocks further
				// seek presses until onSeekComplete.
				canJump = false;
				seekVideo(seekTime);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case 90:
				canJump = false;
				seekVideo(seekTime);

				break;
			default:
				break;
			}
		}
		return super.onKeyUp(keyCode, event);
	};

	@Override
	public void onPause() {
		// The play button shows the pause image whenever the video is paused, and the play image
		// while it plays.
		mHolder.getVideoView().pause();
		mHolder.getPlayBtn().setBackgroundResource(R.drawable.pause);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Once prepared, resuming only restarts playback. Before that, an http path loads
		// directly. Any other path goes to BFMediaManager, whose onUrlCreated posts BF_PLAYER so
		// the generated URL is loaded on the handler.
		if (isPrepare) {
			mHolder.getVideoView().start();
			mHolder.getPlayBtn().setBackgroundResource(R.drawable.play);
		}else{
			if(path.contains("http")){
				mHolder.getVideoView().setVideoPath(path);
			}else{
				BFMediaManager.getInstance().setUrlCreatedListener(
						new BFMediaManager.UrlCreatedListener() {
							@Override
							public void onUrlCreated(String url) {
								path = url;
								mHandler.sendEmptyMessage(BF_PLAYER);
							}
							@Override
							public void onError(String desc, int code) {
							}
						});
				Log.i("SharedPrefHelper", "111111:"+path);
				BFMediaManager.getInstance().resetP2p(path);
			}
		}
		super.onResume();
	}
	
	/*
	 * 切换清晰度 或 按键左右
	 */
	private void startPlay(int seektime) {
		// changePath gets the URL for the selected quality. The http branch below loads path
		// instead, which for a quality switch getPath has already set to that same URL.
		switch (pathIndex) {
		case 0:
			changePath = mPgmDetail.getHighPlayUrl();
			break;
		case 1:
			changePath = mPgmDetail.getStanPlayUrl();
			break;
		case 2:
			changePath = mPgmDetail.getFluPlayUrl();
			break;
		default:
			break;
		}
		System.out.println("path---->"+path);
		System.out.println("newPath->"+changePath);
		if(path.contains("http")){
			Log.i(TAG, "startPlay. path = "+path + ", pathIndx = "+pathIndex);
			mHandler.removeMessages(UpdateTime);
			mHolder.getLoadingLayout().setVisibility(View.VISIBLE);
			mHolder.getVideoView().setPlayerCallbackListener(callback);
			mHolder.getVideoView().setVideoPath(path,seektime);
		}else{
			// Non-http: BFMediaManager is reset with changePath. The created URL arrives through
			// BF_PLAYER, and onPrepared seeks to the stored seektime because isChangeDefinition is
			// set.
			BFMediaManager.getInstance().setUrlCreatedListener(
					new BFMediaManager.UrlCreatedListener() {

						@Override
						public void onUrlCreated(String url) {
							path = url;
							mHandler.sendEmptyMessage(BF_PLAYER);
						}

						@Override
						public void onError(String desc, int code) {

						}
					});
			Log.e(TAG, "changePath:"+changePath);
			Log.e(TAG, "path:"+path);
			if(changePath!=null){
				BFMediaManager.getInstance().releaseP2p();
				BFMediaManager.getInstance().resetP2p(changePath);
				path = changePath;
				this.seekTime = seektime;
				isChangeDefinition = true;
				// Pending seeks and ticks are dropped so they do not act on the old stream.
				mHandler.removeMessages(SeekFlag);
				mHandler.removeMessages(UpdateTime);
				Log.e(TAG, "video path changed.");
			}else{
				Log.e(TAG, "video path not changed.");
			}
		}
	}

	/*
	 * 前进
	 */
	private void forward() {
		Log.i(TAG, "forward()...");
		mHandler.removeMessages(UpdateTime);
		isReferSeekBar = false;
		// mDuration is -1 after each completed seek, so the first press starts from the player
		// position, or from logTime if the player still reports 0; later presses keep adding to
		// it.
		if(mDuration==-1){
			mDuration = mHolder.getVideoView().getCurrentPosition();
			if(mDuration==0){
				mDuration = logTime;
			}
		}
		// Clamps to the bar maximum: with max 300000 and mDuration 290000, seekTime becomes 300000
		// and mDuration stays 290000.
		if (mDuration + SeekSpped > mHolder.getPlayBar().getMax()) {
			seekTime = mHolder.getPlayBar().getMax(); 
		} else {
			mDuration+=SeekSpped;
			seekTime = mDuration;
		}
		mHandler.removeMessages(SeekFlag);
		refreshSeekBar(seekTime);
	}
	/*
	 * 后退
	 */
	private void rewind() {
		Log.i(TAG, "rewind()...");
		mHandler.removeMessages(UpdateTime);
		if(mDuration==-1){
			mDuration = mHolder.getVideoView().getCurrentPosition();
			if(mDuration==0){
				mDuration = logTime;
			}
		}
		// Clamps at 0: from 15000, seekTime becomes 0 and mDuration stays 15000; from 50000, both
		// become 30000.
		if (mDuration - SeekSpped <= 0) {
			seekTime = 0;
		} else {
			mDuration-=SeekSpped;
			seekTime = mDuration;
		}
		mHandler.removeMessages(SeekFlag);
		refreshSeekBar(seekTime);
	}
	
	/**
	 * Moves only the bar and label; the real seek happens on key release.
	 */
	private void refreshSeekBar(int seektime) {
		mHolder.getPlayBar().setProgress(seektime);
		mHolder.getCurPosition().setText(Utils.formatDuration(seektime));
	}
	
	private void seekVideo(int time) {
		mHolder.getVideoView().seekTo(time);
	}
	/*
	 * 设置声音
	 */
	private void setVolume(boolean flag) {
		// +1 raises and -1 lowers the music stream by one step, showing the system volume UI.
		int index = flag ? 1 : -1;
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, index,
				AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * 显示或隐藏控制栏
	 * 
	 * @param show
	 */
	private void showControlBar(boolean show) {
		if (show) {
			mHolder.getControlLayout().setVisibility(View.VISIBLE);
			mHolder.getTitleLayout().setVisibility(View.VISIBLE);
			// The definition list is never shown for trailers, so their quality cannot be
			// switched.
			if(!isTrailer){
	        mHolder.getDefinitionLayout().setVisibility(
					View.VISIBLE);
			}
		} else {
			mHolder.getControlLayout().setVisibility(View.GONE);
			mHolder.getTitleLayout().setVisibility(View.GONE);
			mHolder.getDefinitionLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * Sets path from pathIndex; an index outside 0..2 leaves path unchanged.
	 */
	private void getPath() {
		switch (pathIndex) {
		case 0:
			path = mPgmDetail.getHighPlayUrl();
			break;
		case 1:
			path = mPgmDetail.getStanPlayUrl();
			break;
		case 2:
			path = mPgmDetail.getFluPlayUrl();
			break;
		default:
			break;
		}
	}
	
    /**
     * 播放记录统计
     */
	private void commitPlayActivityStart() {
		// Reports a video-play record for the current movie id; the response is only logged and
		// errors are ignored.
		if (MyApplication.getCurInfo() != null) {
			RequestManager.startPageRecord(this,
					String.valueOf(NetConstans.PageType.TYPE_VIDEO_DETAIL),
					String.valueOf(NetConstans.RecordAction.ACTION_VIDEO_PLAY),
					MyApplication.getCurInfo().getMovieId(),
					new ResponseListener<RecordResponse>() {

						@Override
						public void onError(VolleyError error) {
						}

						@Override
						public void onResponse(RecordResponse response) {
							System.out.println("---------play");
						}
					});
		}
	}
	
	/**
	 * 友盟播片次数统计
	 */
	private void countPlay(String string) {
		// Sends an analytics event keyed by movie name; empty or null names are skipped.
		if(TextUtils.isEmpty(string)) {
			return;
		}
		System.out.println("test.count:"+string);
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("moviename", string);
		MobclickAgent.onEvent(this, "event_1_single_movie", map);
	}
	
	private boolean checkIsVideoFile(String path) {
		// The extension is everything from the first dot in the whole path. So
		// "/mnt/usb/movie.mp4" matches, while "/mnt/usb/a.b.mp4" yields ".b.mp4" and does not.
		int dot = path.indexOf(".");
		if (dot == -1) {
			return false;
		}
		System.out.println("--------+pa:"+path);
		String end = path.substring(dot, path.length());
		if(end.equalsIgnoreCase(".mp4")) {
			String[] temp = path.split("/");
			// Records the file name for getLocalPath; dealPath adds the full path at the same
			// index right after.
			fileListName.add(temp[temp.length - 1]);
			Log.i("DEBUG_YS","fileListName--->" + fileListName.get(0));
				return true;

		}
		return false;
	}
	
	protected void print(String msg) {
		Log.i(TAG, msg);
	}
	
	private void dealPath() {
		fileList = new ArrayList<String>();
		fileListName = new ArrayList<String>();
		LcPath = getExternalStorageDirectoryUSB();
		// LcPath holds one mount point per line. Each is listed one level deep without recursion,
		// and unreadable directories give null and are skipped.
		for (String dir : LcPath.split("\n")) {
		Log.i("DEBUG_YS","STARTpLAY----3_1>" +dir+ ":");
		if (dir != null && !dir.equals("")) {
			File file = new File(dir);
			File[] fileArray = file.listFiles();
			
			if (fileArray != null) {
				for (int i = 0; i < fileArray.length; i++) {
					File f = fileArray[i];
					if (checkIsVideoFile(f.getPath())) {
						fileList.add(f.getPath());
						Log.i("DEBUG_YS","fileList>" + fileList.size()+fileList.get(0));
					}	
				}
			}
		}
		}
	

	}

	private Boolean getLocalPath(String url) {
		// Compares only the last URL segment, trimmed and case-insensitive; a URL ending in
		// "/v/Film.MP4" matches a local "film.mp4". The first match wins.
		String[] str = url.split("/");
		urlString = str[str.length - 1];
		Log.i("DEBUG_YS", "urlString--->" + urlString.length());
		Boolean haveFile = false;
		for (int i = 0; i < fileListName.size(); i++) {
			if (urlString.trim().equalsIgnoreCase(
					fileListName.get(i).trim())) {
				haveFile = true;
				LocalPath = fileList.get(i);
				break;
			} else {
				haveFile = false;

			}
		}

		return haveFile;
	}

	private String getExternalStorageDirectoryUSB() {
		String usb = new String();
		Process mount = null;
		try {
			// Runs the mount command and keeps the second space-separated column of every line
			// containing "fat", each followed by a newline. On an I/O error it returns whatever
			// was collected, possibly an empty string.
			mount = Runtime.getRuntime().exec("mount");
			InputStream mountIn = mount.getInputStream();
			InputStreamReader mountInRead = new InputStreamReader(mountIn);
			BufferedReader mountInReader = new BufferedReader(mountInRead);
			String line;
			while ((line = mountInReader.readLine()) != null) {
				if (line.contains("fat")) {
					String columns[] = line.split(" ");
					if (columns != null && columns.length > 1) {
						usb = usb.concat(columns[1] + "\n");
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (mount != null) {
				mount.destroy();
			}
		}
		return usb;
	}


	/**判断试看是否结束
	 * @return
	 */
	private boolean IsStopYulan() {
		// Only previews stop: at 300000 ms or later this call pauses the video and sets stopyulan,
		// while other modes get false.
		if(tag==0){
			if(mHolder.getVideoView().getCurrentPosition()>=300000) {
				mHolder.getVideoView().pause();
				stopyulan = true;
				return stopyulan;
			} else {
				stopyulan = false;
				return stopyulan;
			}
		}
		stopyulan = false;
		return stopyulan;
	}

	@Override
	protected void onStop() {
		// Leaving the foreground ends the player, so onDestroy saves the position and releases
		// P2P.
		super.onStop();
		finish();
	}
	
}
