/*
 * Fetches the app list, shows it in a grid, and downloads and installs entries. onCreate wires the
 * views, takes the shared download manager, registers a package broadcast receiver and starts the
 * request. The response builds an ApkGridAdapter, whose package-keyed listener map is the link
 * that both the download callbacks and the receiver use to update rows. Clicking a row launches an
 * installed, up-to-date app or queues a DownloadTask. A finished download starts the installer,
 * and the resulting package broadcast adjusts the installed count and the row. Leaving while
 * downloads remain asks for confirmation first.
 */
package com.tortalia.shafamovie.activity.apps;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.ApkInfo;
import com.tortalia.shafamovie.request.response.ApkInfoResponse;
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.download.manager.DownloadManager;
import com.request.base.api.download.manager.DownloadTask;
import com.request.base.api.download.manager.DownloadTaskListener;
import com.request.base.api.json.ResponseListener;
import com.request.base.api.tools.AppTools;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApkListActivity extends BaseActivity {
    private static final String TAG = "ApkListActivity";
    private LinearLayout mTitleLayout;
    private ImageView mTitleImg;
    private TextView mTitleNameTxt;
    private TextView mTitleCountTxt;
    private GridView mApkGridView;
    private ApkGridAdapter mApkAdapter;
    /**
     * Shown over totalCount in the title. It is seeded from the server response and moves by one
     * on each add or remove broadcast for a listed package.
     */
    private int installedCount;
    /**
     * Size of the loaded list, or 0 when loading failed. showInstalledCounts writes nothing while
     * it is 0.
     */
    private int totalCount;
    /**
     * Download destination directory, taken from MyApplication.mCacheDir in onCreate.
     */
    private String localPath;
    /**
     * Handles package added, replaced and removed broadcasts, but acts only on packages that have
     * a listener in the adapter's map.
     */
    private BroadcastReceiver mInstallListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            try {
                String action = arg1.getAction();
                // The data string has the form "package:<name>", so stripping the prefix leaves
                // the package name used as the map key.
                String packageName = arg1.getDataString().replace("package:", "");

                if (!TextUtils.isEmpty(action)) {
                    Map<String, IProgressChangeListener> mListeners = mApkAdapter
                            .getProgressListeners();
                    // An empty map means no rows are bound, so there is nothing to update.
                    if (mListeners.size() == 0) {
                        return;
                    }
                    IProgressChangeListener listener = mListeners
                            .get(packageName);
                    if (listener != null) {
                        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                            print("install:" + packageName);
                            // The count rises only for packages in the map; installs of other apps
                            // leave it unchanged.
                            installedCount++;
                            showInstalledCounts();
                            if (listener != null) {
                                listener.onApkInstalled();
                            }
                            // After an install, cached files whose names contain the package name
                            // are deleted.
                            Utils.delFileContainsName(MyApplication.mCacheDir, packageName);
                        } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                            print("reInstall:" + packageName);
                            // A replace only clears the cache; the count and the row stay as they
                            // are.
                            Utils.delFileContainsName(MyApplication.mCacheDir, packageName);
                        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                            // Removing a listed package lowers the count and clears that row's
                            // badge.
                            installedCount--;
                            showInstalledCounts();
                            print("unInstall:" + packageName);
                            if (listener != null) {
                                listener.onApkUnInstalled();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is printed and the broadcast is ignored. Examples are a null data
                // string, or an adapter not yet created because the list has not loaded.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_list);

        mTitleLayout = (LinearLayout) findViewById(R.id.apks_title_layout);
        mTitleImg = (ImageView) findViewById(R.id.apks_title_back);
        mTitleNameTxt = (TextView) findViewById(R.id.apks_title_title);
        mTitleCountTxt = (TextView) findViewById(R.id.apks_title_installed);
        // The title row acts as the back button and changes colors on focus.
        mTitleLayout.setOnFocusChangeListener(onTitleFocusChangedListener);
        mTitleLayout.setOnClickListener(onTitleClickListener);

        mApkGridView = (GridView) findViewById(R.id.apklist_gridview);
        mApkGridView.setOnItemClickListener(onApkClickedListener);

        // Must be set before any click or back press, since both use it.
        mDownloadMgr = DataManager.getInstance().getDownloadManager();

        localPath = MyApplication.mCacheDir;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        // Registered here and unregistered in onDestroy.
        registerReceiver(mInstallListener, filter);

        // Loading is asynchronous, so the grid has no adapter until onGetApkListener answers.
        getAllApks();
    }

    /**
     * Makes the title focusable only after the first grid item has requested focus, about a second
     * after it is bound.
     */
    private ApkGridAdapter.ItemDrawedListener onGridViewPaintedListener = new ApkGridAdapter.ItemDrawedListener() {

        @Override
        public void firstItemFinished() {
            mTitleLayout.setFocusable(true);
        }
    };

    private View.OnClickListener onTitleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Goes through onBackPressed so the pending-download check still applies.
            onBackPressed();
        }
    };
    // focus listeners
    private View.OnFocusChangeListener onTitleFocusChangedListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Swaps the back icon and both title texts between their focused and plain white
            // looks.
            if (hasFocus) {
                mTitleImg.setBackgroundResource(R.drawable.apklist_back_focused);
                mTitleNameTxt.setTextColor(getResources().getColor(R.color.key_focus));
                mTitleCountTxt.setTextColor(getResources().getColor(R.color.key_focus));
            } else {
                mTitleImg.setBackgroundResource(R.drawable.apklist_back);
                mTitleNameTxt.setTextColor(getResources().getColor(R.color.white));
                mTitleCountTxt.setTextColor(getResources().getColor(R.color.white));
            }
        }
    };

    /**
     * Items from the last successful load, which onBackPressed uses to delete downloads by URL.
     * Starts as an empty list.
     */
    private List<ApkInfo> mUrls = new ArrayList<ApkInfo>();
    private AdapterView.OnItemClickListener onApkClickedListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                // A null item, for example from a click on a position past the list's end, shows
                // an error toast.
                ApkInfo apk = mApkAdapter.getItemByPosition(position);
                if (apk == null) {
                    showToast("应用信息获取失败,请退出此页面后重试.");
                    return;
                }
                // Installed apps with no update are launched. Every other case is downloaded,
                // including an installed app that needs an update.
                if (apk.isInstalled() && !apk.isUpdateNeeded()) {
                    Intent mainIntent = getPackageManager()
                            .getLaunchIntentForPackage(apk.getPackageName());
                    startActivity(mainIntent);
                } else {
                    // The task gets the package name and the cache directory, and its listener
                    // reports progress back to the grid.
                    DownloadTask downloadtask = new DownloadTask(ApkListActivity.this,
                            mDownloadMgr,
                            apk.getDownloadUrl(),
                            apk.getPackageName(),
                            localPath,
                            mDownloadTaskListener);
                    mDownloadMgr.addTask(downloadtask);

                }
            } catch (MalformedURLException e) {
                // A malformed download URL gets the download-failed toast. Any other failure gets
                // the item-info toast.
                e.printStackTrace();
                showToast("下载失败,请退出此页面后重试.");
            } catch (Exception e) {
                e.printStackTrace();
                showToast("应用信息获取失败,请退出此页面后重试.");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstallListener != null)
            unregisterReceiver(mInstallListener);
    }

    @Override
    public void onBackPressed() {
        // With tasks still queued, the user must confirm. Confirming deletes the download of every
        // listed item by URL and closes the screen; cancelling keeps it open.
        if (mDownloadMgr != null && !mDownloadMgr.isDownloadTaskEmpty()) {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.tip)
                    .setMessage(R.string.exit_without_install)
                    .setPositiveButton(R.string.install_exit, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (mUrls != null) {
                                for (ApkInfo apkInfo : mUrls) {
                                    mDownloadMgr.delete(apkInfo
                                            .getDownloadUrl());
                                }
                            }
                            finish();
                        }
                    }).setNegativeButton(R.string.install_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    }).create();
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    private void getAllApks() {
        // The result, or a failure, arrives at onGetApkListener.
        RequestManager.getAllApps(true, 1, 50, onGetApkListener);
    }

    private ResponseListener<ApkInfoResponse> onGetApkListener = new ResponseListener<ApkInfoResponse>() {

        @Override
        public void onResponse(ApkInfoResponse response) {
            if (response != null) {
                // The server's installed count is stored before the list is shown, so the title
                // reflects it.
                installedCount = response.getInstalledCount();
                showAllApks(response.getItems());
            } else {
                // A null response or a network error takes the same failure path as an empty list.
                showAllApks(null);
            }
        }

        @Override
        public void onError(VolleyError error) {
            showAllApks(null);
        }

        @Override
        public void onFinish() {
        }
    };


    private void showAllApks(List<ApkInfo> list) {
        // On failure the title row becomes the focus target, so the user can still leave.
        if (list == null || list.size() == 0) {
            showToast("应用列表获取失败,请退出此页面重试.");
            totalCount = 0;
            mTitleLayout.setFocusable(true);
            mTitleLayout.requestFocus();
        } else {
            totalCount = list.size();
            // The adapter and mUrls share this list, so item changes made by the holders show up
            // in both.
            mUrls = list;
            mApkAdapter = new ApkGridAdapter(this, list);
            // A successful load replaces the adapter, and its listener map with it.
            mApkAdapter.setItemListener(onGridViewPaintedListener);
            mApkGridView.setAdapter(mApkAdapter);
            showInstalledCounts();
        }
    }

    private void showInstalledCounts() {
        if (totalCount > 0) {
            // Fills the installed_apks string with the installed count and then the total, for
            // example 3 and 12.
            mTitleCountTxt.setText(String.format(getResources().getString(R.string.installed_apks),
                    installedCount,
                    totalCount));
        }
    }

    @Override
    public void showBackground() {
        // Adds nothing beyond the base class.
        super.showBackground();
    }

    // --------------------------下载部分-------------------------------
    private DownloadManager mDownloadMgr;
    /**
     * Download callbacks. Only progress and the two finish callbacks update the UI or start
     * installs; the others only log.
     */
    DownloadTaskListener mDownloadTaskListener = new DownloadTaskListener() {

        @Override
        public void updateProcess(DownloadTask task) {
            // The task's file name is the map key, so a row updates only when that name equals its
            // package name.
            String fileName = task.getFileName();
            // The percent is cast to int, for example 99.7 becomes 99, so the finished flag is set
            // only at a full 100.
            int currentPercent = (int) task.getDownloadPercent();

            Map<String, IProgressChangeListener> mListeners = mApkAdapter
                    .getProgressListeners();
            // Returns early while no rows are bound.
            if (mListeners.size() == 0) {
                return;
            }
            IProgressChangeListener listener = mListeners.get(fileName);
            if (listener != null) {
                listener.onProgressChanged(currentPercent,
                        currentPercent == 100);
            }
        }

        @Override
        public void resumedDownload(DownloadTask task) {
            print("resumedDownload");
        }

        @Override
        public void queuedTask(DownloadTask task) {
            print("queuedTask");
        }

        @Override
        public void preDownload(DownloadTask task) {
            print("preDownload");
        }

        @Override
        public void pausedDownload(DownloadTask task) {
            print("pausedDownload");
        }

        @Override
        public void onError(int status, String strError) {
            print("onError:" + status + ";" + strError);
        }

        @Override
        public void finishProcess(DownloadTask task) {
            print("3.finishProcess");
            // Starts installing the downloaded file, then removes the task from the manager but
            // not the file. The receiver deletes cached files once the package is added.
            File file = new File(task.getFilePath());
            AppTools.installLoadedApkFile(ApkListActivity.this, file);
            mDownloadMgr.deleteWithoutFile(task);
        }

        @Override
        public void finishDownload(DownloadTask task) {
            // Does the same as finishProcess: install, then remove the task while keeping the
            // file.
            File file = new File(task.getFilePath());
            AppTools.installLoadedApkFile(ApkListActivity.this, file);
            mDownloadMgr.deleteWithoutFile(task);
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
}
