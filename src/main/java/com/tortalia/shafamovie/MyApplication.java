/*
 * Application class that, at startup, sets up crash catching, the JSON request layer, the data
 * cache and analytics, then registers the device user if none is stored and creates the carousel
 * SDK. It also keeps process-wide static state for the older screens: the current film, the VIP
 * answer, the user id from the server and the activity in front. The lifecycle tracker writes the
 * front activity as activities resume and are destroyed. checkVip and the auto-registration
 * callback update the statics asynchronously, so readers see the earlier values until those
 * answers arrive.
 */
package com.tortalia.shafamovie;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import cn.braletor.carousel.CarouselSdk;

import com.android.volley.RequestQueue;
import com.android.volley.Tools;
import com.android.volley.VolleyError;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.exception.CrashCatcher;
import com.tortalia.shafamovie.networkapi.comfort.response.IsVipResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.VipBean;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.response.HomeFirstMenuResponse;
import com.tortalia.shafamovie.server.obj.PgmDetailInfo;
import com.tortalia.shafamovie.utils.Utils;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.request.base.api.download.manager.DownloadManager;
import com.request.base.api.json.JsonRequestManager;
import com.request.base.api.json.ResponseListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import seeyo.datacache.DataCacheConfiguration;
import seeyo.datacache.DataCacheManager;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    private RequestQueue mQueue;
    /**
     * Cache root path with a trailing separator, or the files-dir fallback; null until
     * initImageLoader runs in onCreate.
     */
    public static String mCacheDir = null;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashCatcher.getInstance().init(this);
        JsonRequestManager.start(this,false);
        initImageLoader();

        DataManager.init(this);
        // Seeds the static id from stored data, so it already holds the stored id before any
        // auto-login answer arrives.
        userIDFromServer = DataManager.getInstance().getUserId();
        // The tracker is a field initializer, so it already exists here; registering it in
        // onCreate lets getCurActivity follow every activity the app opens.
        registerActivityLifecycleCallbacks(mActivityTracker);
        //umeng
        try {
            // Turns off the analytics library's automatic per-activity duration tracking; a
            // failure is only printed, so startup goes on.
            MobclickAgent.openActivityDurationTrack(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //自动登录
        getUserInfoFromServer();
        // Created after the auto-login request is sent; getCarouselSdk returns null until this
        // line has run.
        mCarouselSdk = new CarouselSdk(getApplicationContext());
    }

    private void initImageLoader() {
        // The cache root is the parent of the image loader's own cache directory.
        String parent = StorageUtils.getIndividualCacheDirectory(this).getParentFile().toString();
        mCacheDir = parent + File.separator;
        // If that folder does not exist, mCacheDir falls back to a startup folder under the app's
        // files dir, while the data cache below still uses parent.
        if(!Utils.isFolderExists(mCacheDir)){
            mCacheDir = getFilesDir().getPath() + "/startup";
        }

        // The parent folder is created if missing, so the data cache is given an existing
        // directory.
        File file = new File(parent);
        if (!file.exists()){
            file.mkdirs();
        }
        Tools.logE(TAG, "Cache File :" + file);
        final int SPCACHE_POLICY_POLLING = 2;              //硬盘缓存策略

        // These values go unchanged into the builder; their units are the ones DataCacheManager
        // defines.
        int impolicy = SPCACHE_POLICY_POLLING;
        int immaxCacheSize = 40;
        int imcacheSize = 5;
        int immemoryCacheSize = 2;
        int imexpireAge = 60;
        int imthreadPoolSize = 10;
        int imthreadPriority = 2;
        Tools.logD(TAG, "DataCacheManager inited");
        final DataCacheConfiguration iconfig = new DataCacheConfiguration.Builder()
                .diskCacheDir(file)
                .diskCachePolicy(impolicy)
                .maxDiskCacheSize(immaxCacheSize)
                .diskCacheSize(imcacheSize)
                .memoryCacheSize(immemoryCacheSize)
                .expireAge(imexpireAge)
                .threadPoolSize(imthreadPoolSize)
                .threadPriority(imthreadPriority)
                .build();
        //初始化
        DataCacheManager.getInstance().init(getApplicationContext(), iconfig);
        // Silences the image loader's own debug and general logs.
        L.writeDebugLogs(false);
        L.writeLogs(false);
        Tools.logE(TAG, "DataCacheManager.getInstance().isInited() " + DataCacheManager.getInstance().isInited());
    }

    private static CarouselSdk mCarouselSdk;
    /**
     * Runs only while the stored id is "-1". On success the server's user info is stored and the
     * static id is refreshed from it; on error only a log line is written and the id stays "-1".
     */
    private void getUserInfoFromServer(){
        String userId = DataManager.getInstance().getUserId();
        // "-1" 表示尚未注册登录
        if("-1".equals(userId)){
            RequestManager.autoRegLogin(new ResponseListener<HomeFirstMenuResponse>() {

                @Override
                public void onResponse(HomeFirstMenuResponse result) {
                    // A null answer leaves both the stored user and the static id unchanged.
                    if(result != null){
                        DataManager.getInstance().setUserInfo(result.getBean());
                        userIDFromServer = DataManager.getInstance().getUserId();
                    }
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e(TAG, "自动登录失败 :" + error.getMessage());
                }
            });
        }
    }

    public static CarouselSdk getCarouselSdk(){
        return mCarouselSdk;
    }

    /* ---------------- the older generation's statics ---------------- */

    /**
     * The user id the server handed out at registration, shown on the old purchase and VIP
     * screens; "-1" while the device is not registered.
     */
    public static String userIDFromServer = "-1";

    /**
     * The film the old screens pass on to each other (detail, player, purchase, play tip).
     */
    private static volatile PgmDetailInfo mCurInfo;

    /**
     * Starts false; only checkVip and setVipEffective change it.
     */
    private static boolean mVipEffective = false;

    /**
     * Never null: empty until an is-VIP answer has been kept.
     */
    private static VipBean mVipBean = new VipBean();

    /**
     * Written only by the lifecycle tracker below.
     */
    private static Activity mCurActivity;

    public static PgmDetailInfo getCurInfo() {
        return mCurInfo;
    }

    public static void setCurInfo(PgmDetailInfo info) {
        mCurInfo = info;
    }

    /**
     * The machine code the old requests send as user id.
     */
    public static String getUserId_2() {
        return DataManager.getInstance().getUniqMachineCode();
    }

    public static String getChannelId() {
        return DataManager.getInstance().getChannelCode();
    }

    public static boolean getVipEffective() {
        return mVipEffective;
    }

    public static void setVipEffective(boolean effective) {
        mVipEffective = effective;
    }

    public static VipBean getVipBean() {
        return mVipBean;
    }

    /**
     * Null is replaced by an empty VipBean, which keeps mVipBean non-null for getVipBean callers.
     */
    public static void setVipBean(VipBean bean) {
        mVipBean = bean == null ? new VipBean() : bean;
    }

    /**
     * After a purchase: marks the user's data changed, so the screens that show purchases and
     * history load them again.
     */
    public static void refreshHistory() {
        DataManager.getInstance().dataChanged(true);
    }

    /**
     * Asks the server whether the user is VIP and keeps the answer: the VIP data, and VIP in
     * force while now is before its end ("yyyy-MM-dd HH:mm:ss"). Another answer code makes the
     * user not VIP; an error keeps what was known.
     */
    public static void checkVip(Activity activity) {
        com.tortalia.shafamovie.networkapi.comfort.RequestManager.getIsVip(activity,
                new ResponseListener<IsVipResponse>() {
            @Override
            public void onResponse(IsVipResponse response) {
                // Return code "0" means the answer carries VIP data; any other code or a null
                // response goes to the else branch.
                if (response != null && "0".equals(response.returnecode)) {
                    setVipBean(response.getVipbean());
                    try {
                        // A fresh formatter per answer with a fixed locale, so parsing does not
                        // depend on the device locale; the text comes from the response, not from
                        // mVipBean.
                        Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                                .parse(response.getVipbean().getValidetime());
                        // VIP is in force only while the current time is strictly before the end,
                        // so an end equal to now counts as expired.
                        setVipEffective(new Date().before(end));
                    } catch (ParseException e) {
                        // An end time that cannot be parsed makes the user not VIP, while the VIP
                        // data just stored stays.
                        setVipEffective(false);
                    }
                } else {
                    setVipEffective(false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Errors change neither mVipBean nor mVipEffective; a null error logs an empty
                // message.
                Log.e(TAG, "checkVip: " + (error == null ? "" : error.getMessage()));
            }
        });
    }

    public static DownloadManager getDownloadManager() {
        return DataManager.getInstance().getDownloadManager();
    }

    /**
     * The activity in front (the last one resumed, until it is destroyed); null when there is
     * none.
     */
    public static Activity getCurActivity() {
        return mCurActivity;
    }

    /**
     * The background the old screens show behind their content: the app's own background.
     */
    public Drawable getBackgroundImg() {
        // Uses the single-argument getDrawable, which resolves the drawable without a theme.
        return getResources().getDrawable(R.drawable.bkground);
    }

    /**
     * Only resume and destroy matter here: the last resumed activity becomes the current one.
     */
    private final ActivityLifecycleCallbacks mActivityTracker = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            mCurActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Compares instances, so destroying an older activity after a newer one has resumed
            // leaves the newer one current.
            if (mCurActivity == activity) {
                mCurActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

}
