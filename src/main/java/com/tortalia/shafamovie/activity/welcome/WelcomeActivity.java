/*
 * Shows the startup splash pages and then opens either the login screen or the main screen.
 * onCreate reads the saved ';'-joined image URL string. If every URL has a file in the cache
 * directory named by the MD5 of that URL, the pages scroll through those images, one every
 * SCROLL_TIME_OUT ms; otherwise one default page shows for one tick. On every launch it also
 * requests the current startup pictures, downloads the missing files, and saves the URL string
 * once all are on disk, so the next launch can page them. mHandler drives all timing, Enter or
 * DPAD_CENTER cuts it short, and intentMainActivity is the single exit.
 */
package com.tortalia.shafamovie.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.android.volley.Tools;
import com.android.volley.VolleyError;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.activity.login.LoginActivity;
import com.tortalia.shafamovie.activity.main.MainActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.HomeFirstMenuBean;
import com.tortalia.shafamovie.request.bean.StartUpBean;
import com.tortalia.shafamovie.request.response.StartUpImgsResponse;
import com.tortalia.shafamovie.utils.SharedPrefHelper;
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.download.manager.DownloadManager;
import com.request.base.api.download.manager.DownloadTask;
import com.request.base.api.download.manager.DownloadTaskListener;
import com.request.base.api.json.ResponseListener;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 首页欢迎页
 *
 */
public class WelcomeActivity extends BaseActivity {

    private String TAG = WelcomeActivity.class.getSimpleName();
    private ViewPager mPage;
    private WelcomeAdapter mAdapter;
    /**
     * Filled only by the startup-picture response, not by the saved URLs. The download counters
     * measure against its size, so it stays empty until that response arrives.
     */
    private List<StartUpBean> mMovieList = new ArrayList<StartUpBean>();
    /**
     * Index of the shown page. Setting it to pageCount makes the next SCROLL_VIEW_PAGE
     * tick leave for the next screen instead of scrolling.
     */
    private int count = 0;
    private int pageCount = 0;
    private DownloadManager mDownloadMgr;
    /**
     * Cache directory with the file name appended directly, so each image lives at localPath plus
     * the MD5 of its URL; isImagesCached builds its paths the same way.
     */
    private String localPath;
    private SharedPrefHelper sph;
    /**
     * Counts downloads that finish here plus files already on disk found in the response handler.
     */
    private int downloadedCount = 0;
    /**
     * Set from the response, and written to preferences only when a counter reaches the size of
     * mMovieList.
     */
    private String imgURLs = "";

    /**
     * One listener is shared by every DownloadTask the response handler creates, so its callbacks
     * work on the whole current list rather than on the task they receive.
     */
    DownloadTaskListener mDownloadTaskListener = new DownloadTaskListener() {
        @Override
        public void updateProcess(DownloadTask task) {
            Tools.logD(TAG, "2.updateProcess:" + task.getDownloadPercent());

        }

        @Override
        public void resumedDownload(DownloadTask task) {
            Tools.logD(TAG, "resumedDownload");
        }

        @Override
        public void queuedTask(DownloadTask task) {
            Tools.logD(TAG, "queuedTask");
        }

        @Override
        public void preDownload(DownloadTask task) {
            Tools.logD(TAG, "preDownload");
        }

        @Override
        public void pausedDownload(DownloadTask task) {
            Tools.logD(TAG, "pausedDownload");
        }

        @Override
        public void onError(int i, String s) {
            Tools.logD(TAG, "onError:" + i + ";" + s);
            // Deletes the task for every URL of the current list from the manager, not only the
            // one that failed.
            for (StartUpBean movie : mMovieList) {
                mDownloadMgr.delete(movie.getUrl());
            }
        }

        @Override
        public void finishProcess(DownloadTask task) {
            Tools.logD(TAG, "3.finishProcess");
        }

        @Override
        public void finishDownload(DownloadTask task) {
            Tools.logD(TAG, "4.finishDownload.task:" + task.getPath() + "; " + task.getFilePath());
            downloadedCount++;
            // Example: with three URLs, one already on disk, the response loop leaves
            // downloadedCount at 1; two finished downloads bring it to 3, and the string is saved.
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

    /**
     * Message codes for mHandler; the two delays are in milliseconds.
     */
    private final int SCROLL_VIEW_PAGE = 1;
    private final int JUMP_NOW = 2;
    private final int SCROLL_TIME_OUT = 2000;//view直接滚动实现时间
    private final int JUMP_TIME_OUT = 300;//按键跳过时的跳转延迟时间

    /**
     * Once true, further Enter presses still set count but queue no new tick.
     */
    private boolean isPressed = false;

    /**
     * Built in a field initializer, so it runs on the thread that creates the activity, where the
     * ViewPager may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick moves one page and requeues itself after SCROLL_TIME_OUT. Once count
            // reaches pageCount it hands off instead, so with no cached pages the first tick
            // hands off.
            if (msg.what == SCROLL_VIEW_PAGE) {
                count++;
                if (count < pageCount) {
                    Tools.logD(TAG, "setCurrentItem...." + count);
                    mPage.setCurrentItem(count);
                    mHandler.sendEmptyMessageDelayed(SCROLL_VIEW_PAGE, SCROLL_TIME_OUT);
                } else {
                    intentMainActivity();
                }
            } else if (msg.what == JUMP_NOW) {
                // Hands off at once, without checking count.
                intentMainActivity();
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mPage = (ViewPager) findViewById(R.id.welcome_viewpage);
        sph = SharedPrefHelper.getInstance(getApplicationContext());
        localPath = MyApplication.mCacheDir;
        Tools.logD(TAG, "localPath:" + localPath);
        // The manager queues the tasks built in the response handler; mDownloadTaskListener
        // reports back for each.
        mDownloadMgr = new DownloadManager(getApplicationContext(), null);
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean r = true;
        Tools.logD(TAG, "--->onKeyDown:" + keyCode);
        // Only key-down events are handled here; key-up and all other keys go to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Making count equal to pageCount means the next tick's increment reaches or
                    // passes pageCount, so it hands off instead of scrolling.
                    count = pageCount;
                    if (!isPressed) {
                        isPressed = true;
                        mHandler.removeMessages(SCROLL_VIEW_PAGE);
                        // Replaces any pending scroll tick with one that fires after
                        // JUMP_TIME_OUT, so a press during paging leaves within 300 ms.
                        mHandler.sendEmptyMessageDelayed(SCROLL_VIEW_PAGE, JUMP_TIME_OUT);
                    }
                    break;
                default:
                    r = super.onKeyDown(keyCode, event);
                    break;
            }
        } else {
            r = super.onKeyDown(keyCode, event);
        }
        return r;
    }

    /**
     * 获取首屏启动图的数据
     */
    public void initData() {
        String imgUrls = sph.getStartUpImgs();
        // The string holds URLs joined by ';', as saved by a previous launch.
        if (!TextUtils.isEmpty(imgUrls)) {
            List<String> urls = string2List(imgUrls);
            if (urls == null || urls.size() == 0) {
                // Empty list after splitting, for example a saved value of ";;", whose split
                // yields no entries.
                mAdapter = new WelcomeAdapter(WelcomeActivity.this, R.drawable.default_startup, 3);
                mPage.setAdapter(mAdapter);
                // mMovieList is still empty here, so count becomes 0. pageCount is 0, so the first
                // tick raises count to 1, fails 1 < 0 and hands off after SCROLL_TIME_OUT.
                count = mMovieList.size();
                // Set before any key arrives, so Enter cannot requeue the tick already scheduled.
                isPressed = true;
                mHandler.sendEmptyMessageDelayed(SCROLL_VIEW_PAGE, SCROLL_TIME_OUT);
            } else {
                // All files must exist; a single missing one drops to the default page.
                if (isImagesCached(urls)) {
                    mAdapter = new WelcomeAdapter(WelcomeActivity.this, urls, 2);
                    pageCount = urls.size();
                    mPage.setAdapter(mAdapter);
                    // count stays 0 here, so the ticks page through the cached images.
                    mHandler.sendEmptyMessageDelayed(SCROLL_VIEW_PAGE, SCROLL_TIME_OUT);
                } else {
                    mAdapter = new WelcomeAdapter(WelcomeActivity.this, R.drawable.default_startup, 3);
                    mPage.setAdapter(mAdapter);
                    count = mMovieList.size();
                    isPressed = true;
                    mHandler.sendEmptyMessageDelayed(SCROLL_VIEW_PAGE, SCROLL_TIME_OUT);
                }
            }
        } else {
            Tools.logD(TAG, "show default img.");
            mAdapter = new WelcomeAdapter(WelcomeActivity.this, R.drawable.default_startup, 3);
            mPage.setAdapter(mAdapter);
            count = mMovieList.size();
            isPressed = true;
            mHandler.sendEmptyMessageDelayed(SCROLL_VIEW_PAGE, SCROLL_TIME_OUT);
        }
        // Runs on every launch, whichever branch ran above. It refreshes the files for the next
        // launch.
        RequestManager.getStartupPics(new ResponseListener<StartUpImgsResponse>() {
            @Override
            public void onResponse(StartUpImgsResponse response) {
                if (response != null) {
                    // Replaces the list, so the download counters compare against this response's
                    // size.
                    mMovieList = response.getImgUrls();
                    imgURLs = response.getUrlStrings();
                    String fileName2Create = "";
                    int fc = 0;
                    for (StartUpBean movie : mMovieList) {
                        try {
                            // File names are the MD5 of the URL, matching the names isImagesCached
                            // and the adapter look for.
                            fileName2Create = Utils.generateMD5(movie.getUrl());
                            File file = new File(localPath + fileName2Create);
                            if (file.exists()) {
                                fc++;
                                downloadedCount++;
                                printE("fileExists:" + localPath + fileName2Create);
                                // If every file is already present, fc reaches the size here and
                                // the string is saved without any download.
                                if (fc == mMovieList.size()) {
                                    Log.i(TAG, "all file exists,save path.");
                                    sph.saveStartUpImgs(imgURLs);
                                }
                            } else {
                                printE("1.fileName2Create:" + fileName2Create);
                                // Missing files download into localPath under that MD5 name;
                                // finishDownload counts each one.
                                DownloadTask downloadtask = new DownloadTask(WelcomeActivity.this, mDownloadMgr, movie.getUrl(), fileName2Create, localPath, mDownloadTaskListener);
                                mDownloadMgr.addTask(downloadtask);
                            }

                        } catch (MalformedURLException e) {
                            // A bean that throws is skipped and the loop goes on, but it then
                            // never adds to downloadedCount.
                            e.printStackTrace();

                        }
                    }

                }

            }

            @Override
            public void onError(VolleyError error) {
                // A failed request leaves the saved string unchanged; this launch's pages and
                // timing do not depend on it.
                Log.e(TAG, "error:" + error.getMessage());
            }

            @Override
            public void onFinish() {

            }
        });

    }

    public void scollViewPage() {

        // Each call posts on a new Handler, 2000 ms later, on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setCurrentItem();

            }

        }, 2000);
    }

    public void setCurrentItem() {
        count++;
        // Pages against mMovieList, the response list, rather than pageCount.
        if (count < mMovieList.size()) {
            mPage.setCurrentItem(count);
            scollViewPage();
        } else {
            intentMainActivity();
        }

    }

    public void intentMainActivity() {

        // Finishing first takes the welcome screen off the back stack before the next activity
        // starts.
        finish();
        HomeFirstMenuBean userInfo = DataManager.getInstance().getUserInfo();
        // User status 2 sends the user to LoginActivity with "isNew" false; a null user or any
        // other status opens MainActivity.
        if (userInfo != null && userInfo.getUserStatus() == 2) {
            /* 弹出登录页 */
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isNew", false);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(WelcomeActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Left empty, so the back key does nothing while the welcome screen shows.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Returns false for a null or empty list and at the first missing file, true only when all
     * exist.
     */
    private boolean isImagesCached(List<String> imgUrls) {
        boolean result = false;
        if (imgUrls != null && imgUrls.size() != 0) {
            for (String img : imgUrls) {
                String md5 = Utils.generateMD5(img);
                printE("7.isCached.MD5:" + md5);
                File file = new File(MyApplication.mCacheDir + md5);
                if (!file.exists()) {
                    return false;
                }
            }
            result = true;
        }
        return result;
    }

    private List<String> string2List(String imgUrls) {
        List<String> list = new ArrayList<String>();
        // String.split drops trailing empty entries: "a;b;" gives [a, b].
        String[] strings = imgUrls.split(";");
        if (strings != null) {
            for (int i = 0; i < strings.length; i++) {
                list.add(strings[i]);
            }
        }

        return list;
    }

    private void printE(String s) {
        Log.e(TAG, s);
    }

    @Override
    public void showBackground() {

    }

}
