/*
 * Shows the installed app version, asks a server for a newer build, downloads the update APK
 * through the shared download manager, and installs it only after its package name and signatures
 * match the running app. Tapping the update row calls checkUpdate, whose response listener opens
 * the update dialog. Confirming the dialog compares any APK already in the cache folder with the
 * server's version code, then either installs that file or queues a fresh DownloadTask. Download
 * callbacks turn error statuses into handler messages and pass finished files to installApk.
 * myHandler is registered with the download manager in onCreate and removed in onDestroy, and
 * every toast and delayed exit is posted through it.
 */
package com.tortalia.shafamovie.activity.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Tools;
import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.ui.BaseFragment;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.response.UpdateInfoResponse;
import com.tortalia.shafamovie.utils.Utils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.request.base.api.download.manager.DownloadManager;
import com.request.base.api.download.manager.DownloadTask;
import com.request.base.api.download.manager.DownloadTaskListener;
import com.request.base.api.json.ResponseListener;
import com.request.base.api.tools.AppTools;

import java.io.File;
import java.util.Arrays;

@SuppressLint("ValidFragment")
public class DAboutUsFragment extends BaseFragment {
    private static final String TAG = DAboutUsFragment.class.getSimpleName();

    /**
     * Message codes for myHandler. The download listener's onError maps statuses 1, 2 and 4 to 7
     * onto these failure codes, and maps status 3 to INSTALL_DEFAULT_APP instead.
     */
    static final int MSG_CONNECT_TIMEOUT = 11;
    private static final int MSG_NETWORK_ERROR = 12;
    private static final int MSG_NO_SPACE = 13;
    private static final int MSG_URL_UNREACHABLE = 14;
    private static final int MSG_FILE_NOT_FOUND = 15;
    private static final int MSG_OTHER_NETWORK_ERROR = 16;
    private static final int MSG_APK_INVALID = 18;
    private static final int INSTALL_DEFAULT_APP = 99;
    private static final int DOWNLOAD_FINISH = 100;
    private static final int DOWNLOAD_UPDATE = 101;
    private static final int SHOW_PROGRESS_BAR = 102;

    /**
     * After a failure toast, when mIsForce is set, EXIT is posted with a delay of EXIT_TIMEOUT
     * milliseconds, which is 3 * 1000 = 3000.
     */
    private static final int EXIT = 17;
    private static final int EXIT_TIMEOUT = 3 * 1000;
    private String versionName;

    /**
     * Copied from DataManager once in onCreateView and not refreshed afterwards; while true, a
     * click on the update row only shows a toast instead of checking.
     */
    private boolean isDownload;
    /**
     * Fallback folder that getInstalledPath returns when no cache directory is available or can be
     * created.
     */
    private static String defaultPath = "/data/data/com.tortalia.shafamovie/";

    private DownloadManager mDownloadMgr;
    private LinearLayout mAboutUsLayout;// 关于我们视图
    private RelativeLayout mSoftInfoLayout;// 软件信息视图
    private TextView mCurrentVersionTxt;// 当前版本号
    private TextView mCheckResultTxt;// 监测结果
    private RelativeLayout updateLayout;// 更新布局
    private RelativeLayout sftInfoLayout;// 软件信息布局
    private PackageInfo pkgInfo;
    /**
     * Joined to getInstalledPath both when a download is queued and when an earlier download is
     * looked up, so both places refer to the same file.
     */
    private static String fileName ="shafamovie.apk";// 新下载文件的名字
    /**
     * Chooses, in each failure case of myHandler, between toasting and then exiting, or only
     * toasting.
     */
    private boolean mIsForce = false;
    private OnBackListener onbacklistener;//返回键监听

    /**
     * Set only when the server reports a version code above the running app's; onConfirmed refuses
     * to act while it is null.
     */
    private UpdateInfoResponse mUpdateResult;//版本升级信息
    private UpdateDialog mUpdateDialog;
    private SftInfoDialog mSftDialog;



    public interface OnBackListener {
        public void OnBack();
    }

    /**
     * Attached to both rows. Back goes to onbacklistener when one is set. Up on either row moves
     * focus to the other row, down from the info row moves to the update row, and right acts as a
     * click on the current row.
     */
    private View.OnKeyListener onkeylistener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // 返回
                if (onbacklistener != null) {
                    onbacklistener.OnBack();
                    return true;
                }

            } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP
                    && updateLayout.isFocused()) {// 上键
                // Up from the update row wraps to the info row, and the next branch does the
                // reverse, so the two rows form a focus loop.
                sftInfoLayout.requestFocus();

                return true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP
                    && sftInfoLayout.isFocused()) {// 上键
                updateLayout.requestFocus();
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    && sftInfoLayout.isFocused()) {// 下键
                updateLayout.requestFocus();
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {// 右键
                // Runs the same onClickListener as a tap, so right starts a check or opens the
                // info dialog.
                v.performClick();
                return true;
            }
            // Returning false leaves the key to the view's default handling, including back when
            // no listener is set.
            return false;
        }
    };

    /**
     * Download manager callbacks and listener code post to this handler so toasts and installs run
     * on the looper of the thread that built the fragment.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_BAR: {
                    showToast("后台下载中.", Toast.LENGTH_SHORT);
                }
                break;
                case INSTALL_DEFAULT_APP:
                    Tools.logD(TAG, "DOWNLOAD INSTALL_DEFAULT_APP.");
                    // Installs the APK already sitting at the cache path; this is the message sent
                    // for download status 3.
                    installApk(new File(getInstalledPath() + fileName));
                    break;
                case MSG_APK_INVALID: {
                    // Every failure case below follows this pattern: with mIsForce, a long toast
                    // plus EXIT after 3000 ms; without it, only the toast.
                    if (mIsForce) {
                        showToast("升级文件校验失败,即将退出应用.", Toast.LENGTH_LONG);
                        myHandler.sendEmptyMessageDelayed(EXIT, EXIT_TIMEOUT);
                    } else
                        showToast("升级文件校验失败,升级失败.", Toast.LENGTH_LONG);
                }
                break;
                case MSG_CONNECT_TIMEOUT: {
                    if (mIsForce) {
                        showToast("连接超时,即将退出应用.", Toast.LENGTH_LONG);
                        myHandler.sendEmptyMessageDelayed(EXIT, EXIT_TIMEOUT);
                    } else
                        showToast("连接超时,升级失败.", Toast.LENGTH_LONG);
                }
                break;
                case MSG_NETWORK_ERROR: {
                    if (mIsForce) {
                        showToast("网络错误,即将退出应用.", Toast.LENGTH_LONG);
                        myHandler.sendEmptyMessageDelayed(EXIT, EXIT_TIMEOUT);
                    } else
                        showToast("网络错误,升级失败.", Toast.LENGTH_LONG);
                }
                break;
                case MSG_NO_SPACE: {
                    if (mIsForce) {
                        showToast("SD 无空间,即将退出应用.", Toast.LENGTH_LONG);
                        myHandler.sendEmptyMessageDelayed(EXIT, EXIT_TIMEOUT);
                    } else
                        showToast("SD 无空间,升级失败.", Toast.LENGTH_LONG);
                }
                break;
                case MSG_URL_UNREACHABLE: {
                    if (mIsForce) {
                        showToast("下载地址不可达,即将退出应用.", Toast.LENGTH_LONG);
                        myHandler.sendEmptyMessageDelayed(EXIT, EXIT_TIMEOUT);
                    } else
                        showToast("下载地址不可达,升级失败.", Toast.LENGTH_LONG);
                }
                break;
                case MSG_FILE_NOT_FOUND: {
                    if (mIsForce) {
                        showToast("网络文件不存在,即将退出应用.", Toast.LENGTH_LONG);
                        myHandler.sendEmptyMessageDelayed(EXIT, EXIT_TIMEOUT);
                    } else
                        showToast("网络文件不存在,升级失败.", Toast.LENGTH_LONG);
                }
                break;
                case MSG_OTHER_NETWORK_ERROR: {
                    if (mIsForce) {
                        showToast("其它网络错误,即将退出应用.", Toast.LENGTH_LONG);
                        myHandler.sendEmptyMessageDelayed(EXIT, EXIT_TIMEOUT);
                    } else
                        showToast("其它网络错误,升级失败.", Toast.LENGTH_LONG);
                }
                break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Runs when the user confirms the update dialog; it decides between installing a cached APK
     * and downloading a new one.
     */
    private UpdateDialog.OnUpdateClickListener mOnUpdateClickListener = new UpdateDialog.OnUpdateClickListener() {

        @Override
        public void onConfirmed() {
            if (mUpdateResult == null) {
                showToast("升级信息获取失败,请重试.", Toast.LENGTH_SHORT);
            } else {
                try {
                    // AppTools.apkInfo reads the version code of the cached APK, and -1 is treated
                    // as no usable file. Example with server code 12: a local code of 12 installs
                    // it, -1 starts a download, and 10 deletes the file and downloads again.
                    int versioncode = AppTools.apkInfo(getInstalledPath() + fileName, getActivity());
                    if (versioncode >= mUpdateResult.getVersionCode()) {
                        Log.w(TAG, "已下载的 >= 服务器,安装.");
                        installApk(new File(getInstalledPath() + fileName));
                    } else if (versioncode == -1) {
                        Log.w(TAG, "未下载,则开始下载.");
                        // Clearing the path first lets the new task write under the same name
                        // without leftovers from a broken file.
                        Utils.delFile(getInstalledPath() + fileName);
                        DownloadTask downloadtask = new DownloadTask(getActivity(),
                                mDownloadMgr,
                                mUpdateResult.getDownloadURL(),
                                fileName,
                                getInstalledPath(),
                                mDownloadTaskListener);
                        mDownloadMgr.addTask(downloadtask);
                        // Only a short toast; actual progress is logged in updateProcess and never
                        // shown on screen.
                        myHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
                    } else {
                        Log.w(TAG, "已经下载,但是本地<服务器,则删除后重新下载.");
                        Utils.delFile(getInstalledPath() + fileName);
                        DownloadTask downloadtask = new DownloadTask(getActivity(),
                                mDownloadMgr,
                                mUpdateResult.getDownloadURL(),
                                fileName,
                                getInstalledPath(),
                                mDownloadTaskListener);
                        mDownloadMgr.addTask(downloadtask);
                        myHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
                    }
                } catch (Exception e) {
                    // Failures reading the APK or queuing the task are only printed, so the user
                    // sees no message.
                    e.printStackTrace();
                }
            }

        }
    };

    public void setOnBackListener(OnBackListener onbacklistener) {
        this.onbacklistener = onbacklistener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null. A null value leaves the version text empty, disables the info dialog and
        // makes checkUpdate report failure at once.
        pkgInfo = AppTools.getApkInfo(getActivity());
        mDownloadMgr = DataManager.getInstance().getDownloadManager();//下载管理
        // Lets the download manager post messages to this fragment; onDestroy clears it again.
        mDownloadMgr.setHandler(myHandler);
        mUpdateDialog =new UpdateDialog(getActivity());
        mUpdateDialog.setOnUpdateClickListener(mOnUpdateClickListener);
        mSftDialog =new SftInfoDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from XML are not applied.
        View view = inflater.inflate(R.layout.user_aboutus_fragment, null);
        mAboutUsLayout = (LinearLayout) view.findViewById(R.id.user_about_us_layout);
        mSoftInfoLayout = (RelativeLayout) view.findViewById(R.id.user_sft_layout);
        updateLayout = (RelativeLayout) view.findViewById(R.id.layout_update);
        sftInfoLayout = (RelativeLayout) view.findViewById(R.id.layout_sft_info);
        mCurrentVersionTxt =
                (TextView) view.findViewById(R.id.user_about_us_version);
        mCheckResultTxt =
                (TextView) view.findViewById(R.id.user_about_us_result);
        updateLayout.setOnClickListener(onClickListener);
        updateLayout.setOnKeyListener(onkeylistener);
        sftInfoLayout.setOnClickListener(onClickListener);
        sftInfoLayout.setOnKeyListener(onkeylistener);

        if (pkgInfo != null) {
            mCurrentVersionTxt.setText(pkgInfo.versionName);
        }

        // The result text is set only when DataManager already holds a version name; otherwise the
        // layout's own text stays.
        versionName = DataManager.getInstance().getVersionName();
        isDownload = DataManager.getInstance().isDownloading();
        if (!TextUtils.isEmpty(versionName)) {
            if (isDownload) {
                mCheckResultTxt.setText("后台下载中,请稍候.");
            } else {
                mCheckResultTxt.setText("最新版本:" + versionName);
            }
        }
        return view;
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
        System.out.println("关于我们Fragment");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detaches this fragment's handler from the shared download manager, undoing the
        // registration in onCreate.
        mDownloadMgr.setHandler(null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public DAboutUsFragment() {
    }

    public DAboutUsFragment(String tag) {
        // Stores the tag in the tagName field inherited from BaseFragment.
        tagName = tag;
    }

    /**
     * Handles taps, and right-key presses forwarded by onkeylistener, for the update row and the
     * software info row.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_update) // 检查版本在线更新
            {
                // Uses the value read in onCreateView, so a download queued from onConfirmed does
                // not block a new check until the view is rebuilt.
                if (isDownload) {
                    showToast("后台下载中,请稍候.", Toast.LENGTH_SHORT);
                } else {
                    checkUpdate();
                }

            } else if (v.getId() == R.id.layout_sft_info) // 软件信息
            {

                if (pkgInfo != null) {
                    mSftDialog.showSftInfo(pkgInfo.versionName);
                }
            }
        }
    };

    // 检查服务器新版本
    protected void checkUpdate() {
        // Shows a waiting text, then sends the current version name and code with the channel code
        // from DataManager.
        mCheckResultTxt.setText("请稍候...");

        if (pkgInfo == null) {
            noNeedUpdate(true);
        } else {
            RequestManager.getUpdateInfoNew(pkgInfo.versionName, pkgInfo.versionCode, DataManager.getInstance().getChannelCode(),
                    new ResponseListener<UpdateInfoResponse>() {
                        public void onResponse(UpdateInfoResponse result) {
                            if (result != null) {
                                // The comparison uses AppTools.getVersionCode for the running app,
                                // not pkgInfo.versionCode. Only a strictly greater server code
                                // stores the result and opens the dialog; for example, server 12
                                // against local 12 reports the app as up to date.
                                int versioncode = AppTools.getVersionCode(getActivity());
                                if (result.getVersionCode() > versioncode) {
                                    mCheckResultTxt.setText("最新版本:" + result.getVersionName());
                                    mUpdateResult = result;
                                    mUpdateDialog.showUpdateDialog(result);
                                } else
                                    noNeedUpdate(false);
                            } else
                                noNeedUpdate(true);
                        }

                        public void onError(VolleyError error) {
                            // A network error and a null result both end in the retry message.
                            noNeedUpdate(true);
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        }
    }

    /**
     * true shows the check-failed text, and false shows the already-latest text.
     */
    protected void noNeedUpdate(boolean isError) {
        if (isError) {
            mCheckResultTxt.setText("检查失败,请重试.");
        } else {
            mCheckResultTxt.setText("已经是最新版本.");
        }
    }


    /*********************************************************************************
     * 下载APK文件
     *********************************************************************************/
    private DownloadTaskListener mDownloadTaskListener = new DownloadTaskListener() {//下载监听器

        @Override
        public void updateProcess(DownloadTask task) {
            // This listener is handed to every DownloadTask created in onConfirmed; it only logs
            // progress, and the unused callbacks are left empty.
            Log.i(TAG, "下载监听器.progress:" + task.getDownloadPercent());
        }

        @Override
        public void resumedDownload(DownloadTask task) {

        }

        @Override
        public void preDownload(DownloadTask task) {

        }

        @Override
        public void onError(int status, String reason) {
            Log.e(TAG, "reason:" + reason);
            // 下载错误码转换为界面提示消息
            switch (status) {
                // Unknown statuses fall into the same message as status 7; status 3 installs the
                // cached file instead of reporting an error.
                case 1:
                    // Posting through myHandler moves the toast onto the handler's thread instead
                    // of showing it inside the callback.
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

        @Override
        public void pausedDownload(DownloadTask task) {

        }

        @Override
        public void queuedTask(DownloadTask task) {

        }

        @Override
        public void finishDownload(DownloadTask task) {
            // The file path comes from the task itself, not from getInstalledPath. After
            // installApk, the task record is removed while the downloaded file is kept.
            Log.i(TAG, "已下完.");

            File file = new File(task.getFilePath());
            installApk(file);// 安装apk
            if (mDownloadMgr != null) {
                mDownloadMgr.deleteWithoutFile(task);
            }

        }

        @Override
        public void finishProcess(DownloadTask mTask) {
            // Same steps as finishDownload, so whichever of the two callbacks fires, the file is
            // installed and the task record removed.
            File file = new File(mTask.getFilePath());
            installApk(file);// 安装apk
            if (mDownloadMgr != null) {
                mDownloadMgr.deleteWithoutFile(mTask);
            }
        }

        @Override
        public void errorDownload(DownloadTask task, Throwable reason) {

        }

        @Override
        public void deletedDownload(DownloadTask task) {
        }
    };

    /**
     * Installs only when isSameSignedApk accepts the file. Otherwise it deletes the file and posts
     * MSG_APK_INVALID so the user is told.
     */
    private void installApk(File file) {
        if (isSameSignedApk(file)) {
            AppTools.installLoadedApkFile(getActivity(), file);
        } else {
            Log.e(TAG, "apk package or signature mismatch:" + file.getAbsolutePath());
            Utils.delFile(file.getAbsolutePath());
            myHandler.sendEmptyMessage(MSG_APK_INVALID);
        }
    }

    /**
     * Returns false when the fragment is detached, the file is absent, the archive cannot be
     * parsed, its package name differs, or the lookup fails. It returns true only when both
     * signature arrays hold equal elements in the same order.
     */
    private boolean isSameSignedApk(File file) {
        Activity activity = getActivity();
        if (activity == null || file == null || !file.exists()) {
            return false;
        }
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null || archive.signatures == null
                    || !activity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Arrays.equals compares length and each Signature in order, so an extra, missing or
            // reordered signature fails the check.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Caches the folder chosen by getInstalledPath; once it is non-empty it is reused for the rest
     * of the fragment's life.
     */
    private String localPath = null;

    /**
     * Tries the external cache dir first, then the parent of the StorageUtils cache directory,
     * then defaultPath. Each result ends with a separator so fileName can be appended directly.
     */
    private String getInstalledPath() {
        if (!TextUtils.isEmpty(localPath)) {
            return localPath;
        } else {
            // Needs the fragment attached, since getActivity() is dereferenced here.
            File path = getActivity().getExternalCacheDir();
            if (path == null) {
                path = StorageUtils.getIndividualCacheDirectory(getActivity()).getParentFile();
            }
            if (path == null) {
                // This path is returned without being cached, so the next call looks for a
                // directory again.
                return defaultPath;
            } else {
                if (path.exists()) {
                    localPath = path.getAbsolutePath() + File.separator;
                    Log.w(TAG, "----path:" + localPath);
                    return localPath;
                } else {
                    // A directory that cannot be created makes defaultPath the cached answer for
                    // later calls.
                    if (path.mkdirs()) {
                        localPath = path.getAbsolutePath() + File.separator;
                        Log.w(TAG, "----path:" + localPath);
                        return localPath;
                    } else {
                        localPath = defaultPath;
                        return localPath;
                    }

                }
            }

        }
    }

    /**
     * Returns true when the about-us layout is already visible. Otherwise it shows that layout,
     * focuses the info row, hides the software info layout and returns false.
     */
    public boolean isBaseVisiable() {
        boolean result = false;
        if (mAboutUsLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        mAboutUsLayout.setVisibility(View.VISIBLE);
        sftInfoLayout.requestFocus();
        mSoftInfoLayout.setVisibility(View.GONE);

        return result;
    }
}
