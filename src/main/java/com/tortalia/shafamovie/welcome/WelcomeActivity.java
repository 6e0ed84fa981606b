/*
 * Splash screen that pages through startup images and then opens MainActivity. On create it reads
 * the semicolon-separated URL list saved in SharedPrefHelper. If every listed image is in the
 * cache directory it shows those images, otherwise a default drawable. Either way it then asks the
 * server for the current list and downloads each missing file, named by the MD5 of its URL, saving
 * the new URL string once all files are present so a later launch can show them. Paging runs on
 * mHandler's SCROLL_VIEW_PAGE messages, and a center or enter key shortens the wait.
 */
package com.tortalia.shafamovie.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.main.MainActivity;
import com.tortalia.shafamovie.networkapi.comfort.RequestManager;
import com.tortalia.shafamovie.request.bean.StartUpBean;
import com.tortalia.shafamovie.networkapi.comfort.response.StartUpImgsResponse;
import com.tortalia.shafamovie.utils.SharedPrefHelper;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.download.manager.DownloadManager;
import com.request.base.api.download.manager.DownloadTask;
import com.request.base.api.download.manager.DownloadTaskListener;
import com.request.base.api.json.ResponseListener;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

	private String TAG = WelcomeActivity.class.getSimpleName();

	private ViewPager mPage;

	private WelcomeAdapter mAdapter;

	private DownloadManager mDownloadMgr;

	private String localPath;

	/**
	 * Empty until the server responds, so count copied from its size in initData is 0.
	 */
	private List<StartUpBean> mMovieList = new ArrayList<StartUpBean>();

	/**
	 * Index of the current page; mHandler increments it on each scroll message and compares it
	 * with pageCount.
	 */
	private int count = 0;

	private SharedPrefHelper sph;

	/**
	 * Increased both by the on-disk check in onResponse and by finishDownload, so both paths count
	 * toward the same total as mMovieList.size().
	 */
	private int downloadedCount = 0;

	/**
	 * Number of cached pages shown; it stays 0 on the default-image paths, so the first scroll
	 * message leaves the screen.
	 */
	private int pageCount = 0;

	/**
	 * The server's URL string for the current list, written to preferences once every file exists.
	 */
	private String imgURLs = "";

	DownloadTaskListener mDownloadTaskListener = new DownloadTaskListener() {

		@Override
		public void updateProcess(DownloadTask task) {// 更新下载进度
			printf("2.updateProcess:" + task.getDownloadPercent());
		}

		@Override
		public void resumedDownload(DownloadTask task) {
			printf("resumedDownload");
		}
		
		@Override
		public void queuedTask(DownloadTask task) {
			printf("queuedTask");
		}

		@Override
		public void preDownload(DownloadTask task) {
			printf("preDownload");
		}

		@Override
		public void pausedDownload(DownloadTask task) {
			printf("pausedDownload");
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
			printf("onError:"+errorCode+";"+errorMsg);

			// A single failure cancels the download of every URL in the current list.
			for (StartUpBean sup : mMovieList) {
				mDownloadMgr.delete(sup.getUrl());
			}
		}

		@Override
		public void finishProcess(DownloadTask task) {
			printf("3.finishProcess");
		}

		@Override
		public void finishDownload(DownloadTask task) {// 下载完成
			printf("4.finishDownload.task:" + task.getPath() + "; " + task.getFilePath());
			// Counts downloads finished in this activity plus images already on disk. The URL string
			// is saved once the count reaches the list size, so the next launch can show the images
			// from cache.
			downloadedCount++;
			if (downloadedCount == mMovieList.size()) {
				printE("5.all downloaded and save.");
				sph.saveStartUpImgs(imgURLs);
			}
		}

		@Override
		public void errorDownload(DownloadTask task, Throwable error) {
			Log.e(TAG, "fail:" + error.getMessage());
		}

		@Override
		public void deletedDownload(DownloadTask task) {
			Log.e(TAG, "deletedDownload");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welcome);
		mPage = (ViewPager) findViewById(R.id.welcome_viewpage);
		sph = SharedPrefHelper.getInstance(getApplicationContext());
		localPath = MyApplication.mCacheDir;
		printf("localPath:" + localPath);
		mDownloadMgr = MyApplication.getDownloadManager();
		initData();
	}

	public void initData() {

		String previousStartUp = sph.getStartUpImgs();
		
		if(!TextUtils.isEmpty(previousStartUp)){
			
			// split drops trailing empty strings, so a stored string made only of separators such
			// as ";;" gives an empty list and takes the default branch.
			List<String> myList=string2List(previousStartUp);
			
			if(myList==null||myList.size()==0){
				// Fallback to the default image. pageCount stays 0, so the first scroll message
				// opens MainActivity. isPressed blocks a key press from scheduling a second jump.
				mAdapter = new WelcomeAdapter(this, R.drawable.default_startup,3);
				mPage.setAdapter(mAdapter);
				
				count = mMovieList.size();
				isPressed = true;
				mHandler.sendEmptyMessageDelayed(SCROLL_VIEW_PAGE, SCROLL_TIME_OUT);
			}else{
				// The default image is also shown when any saved image is missing from the cache
				// directory.
				if(!isImagesCached(myList)){
					mAdapter = new WelcomeAdapter(this, R.drawable.default_startup,3);
					mPage.setAdapter(mAdapter);
					
					count = mMovieList.size();
					isPressed = true;
					mHandler.sendEmptyMessageDelayed(SCROLL_VIEW_PAGE, SCROLL_TIME_OUT);	
				}else{
					// Every saved image is cached, so they are shown. count stays 0 and isPressed
					// stays false, so a key press can still jump early. Paging length follows
					// myList.
					pageCount = myList.size();
					mAdapter = new WelcomeAdapter(this, myList,2);
					mPage.setAdapter(mAdapter);
					mHandler.sendEmptyMessageDelayed(SCROLL_VIEW_PAGE, SCROLL_TIME_OUT);

				}
			}
		}else{
			printf("show default img.");
			mAdapter = new WelcomeAdapter(this, R.drawable.default_startup,3);
			mPage.setAdapter(mAdapter);
			
			count = mMovieList.size();
			isPressed = true;
			mHandler.sendEmptyMessageDelayed(SCROLL_VIEW_PAGE, SCROLL_TIME_OUT);
		}
		
		// Runs after the first page is already scheduled; the new list changes the downloads and
		// the saved string, not the pages shown in this launch, since mHandler uses pageCount.
		RequestManager.getStartupPics(new ResponseListener<StartUpImgsResponse>() {
			@Override
			public void onError(VolleyError error) {
				Log.e(TAG, "error:" + error.getMessage());
			}
			
			@Override
			public void onResponse(StartUpImgsResponse response) {
				int copyNum=0;
				if (response != null) {
					mMovieList = response.getImgUrls();
					imgURLs = response.getUrlStrings();
					for (StartUpBean sup : mMovieList) {
						try {
							// The name is the MD5 of the URL, the same name isImagesCached looks
							// for, because localPath is MyApplication.mCacheDir.
							String fileName = Utils.generateMD5(sup.getUrl());
							File localFile = new File(localPath + fileName);
							if (localFile.exists()) {
								copyNum++;
								downloadedCount++;
								printE("fileExists:" + localPath + fileName);
								// Saves here only when every file was already on disk. Otherwise
								// finishDownload saves once downloadedCount reaches the list size:
								// with 3 URLs and 1 on disk the count starts at 1 and two finished
								// downloads bring it to 3.
								if(copyNum==mMovieList.size()){
									Log.i(TAG, "all file exists,save path.");
									sph.saveStartUpImgs(imgURLs);
								}
							} else {
								printE("1.fileName2Create:" + fileName);
								DownloadTask task = new DownloadTask(WelcomeActivity.this, mDownloadMgr, sup.getUrl(), fileName, localPath, mDownloadTaskListener);
								mDownloadMgr.addTask(task);
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/* ---------------------- handle welcome activity logic ------------------------- */
	private final int SCROLL_VIEW_PAGE = 1;
	private final int JUMP_NOW = 2;
	/**
	 * 2000 ms between pages and before leaving; 300 ms after a key press.
	 */
	private final int SCROLL_TIME_OUT = 2000;// 轮播时间
	private final int JUMP_TIME_OUT = 300;// 点击后跳转
	private boolean isPressed = false;// 当isPressed == true时不允许再次跳转

	/**
	 * Walks mMovieList with its own delayed Runnable on a new Handler, separate from mHandler and
	 * pageCount.
	 */
	public void scollViewPage() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				setCurrentItem();
			}
		}, SCROLL_TIME_OUT);

	}

	public void setCurrentItem() {
		count++;
		if (count < mMovieList.size()) {
			mPage.setCurrentItem(count);
			scollViewPage();
		} else {
			intentMainActivity();
		}
	}

	/**
	 * Finishing first keeps the splash out of the back stack, so Back from MainActivity does not
	 * return here.
	 */
	public void intentMainActivity() {
		finish();
		Intent mIntent = new Intent();
		mIntent.setClass(this, MainActivity.class);
		startActivity(mIntent);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == SCROLL_VIEW_PAGE) {
				// With 3 cached pages, the first two messages show pages 1 and 2 and the third, at
				// count 3, opens MainActivity, so each page shows for about 2 seconds.
				count++;
				if (count < pageCount) {
					printf("setCurrentItem...." + count);
					mPage.setCurrentItem(count);
					mHandler.sendEmptyMessageDelayed(SCROLL_VIEW_PAGE, SCROLL_TIME_OUT);
				} else {
					intentMainActivity();
				}
			} else if (msg.what == JUMP_NOW) {
				intentMainActivity();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops pending scroll messages so a destroyed splash does not open MainActivity later.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * False for a null or empty list; otherwise true only when the file named by each URL's MD5
	 * exists in the cache directory.
	 */
	private boolean isImagesCached(List<String> curMovieList) {
		String MD5;

		if (curMovieList != null && curMovieList.size() != 0) {
			for (String sup : curMovieList) {
				MD5 = Utils.generateMD5(sup);
				printE("7.isCached.MD5:" + MD5);
				File localFile = new File(MyApplication.mCacheDir + MD5);
				if (!localFile.exists()) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	private void printE(String msg) {
		Log.e(TAG, msg);
	}

	private void printf(String msg) {
		Log.d(TAG, msg);
	}

	/* key event */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		printf("--->onKeyDown:" + keyCode);

		boolean isHandled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				// Setting count to the page count makes the next scroll message open MainActivity.
				count = pageCount;
				// Only the first press reschedules, replacing the pending 2000 ms message with one
				// at 300 ms. On the default-image paths isPressed is already true, so a press only
				// sets count and the pending message still leaves on time.
				if (!isPressed) {
					isPressed = true;
					mHandler.removeMessages(SCROLL_VIEW_PAGE);
					mHandler.sendEmptyMessageDelayed(SCROLL_VIEW_PAGE, JUMP_TIME_OUT);
				}
				isHandled = true;
			}
		}

		// Center and enter are consumed; any other key goes to the base class.
		return isHandled ? true : super.onKeyDown(keyCode, event);
	}
	
	private List<String> string2List(String img_urls){
		List<String> cur_list = new ArrayList<String>();
		// split never returns null, and a trailing separator is dropped, so "a;b;" gives two
		// entries.
		String[] urls=img_urls.split(";");
		
		if(urls!=null){
			for(String url:urls){
				cur_list.add(url);
			}
		}
		
		return cur_list;
	}
}
