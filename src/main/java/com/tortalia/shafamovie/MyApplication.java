package com.tortalia.shafamovie;

import android.app.Application;
import android.util.Log;

import cn.braletor.carousel.CarouselSdk;

import com.android.volley.RequestQueue;
import com.android.volley.Tools;
import com.android.volley.VolleyError;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.exception.CrashCatcher;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.response.HomeFirstMenuResponse;
import com.tortalia.shafamovie.utils.Utils;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.request.base.api.json.JsonRequestManager;
import com.request.base.api.json.ResponseListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import seeyo.datacache.DataCacheConfiguration;
import seeyo.datacache.DataCacheManager;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    private RequestQueue mQueue;
    public static String mCacheDir = null;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashCatcher.getInstance().init(this);
        // Started before the auto-login request that getUserInfoFromServer sends at the end of
        // onCreate.
        JsonRequestManager.start(this,false);
        initImageLoader();

        // Must precede getUserInfoFromServer, which reads the stored user id through
        // DataManager.getInstance().
        DataManager.init(this);
        //umeng
        try {
            MobclickAgent.openActivityDurationTrack(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //自动登录
        getUserInfoFromServer();
        // Static field: getCarouselSdk returns null until this line has run.
        mCarouselSdk = new CarouselSdk(getApplicationContext());
    }

    private void initImageLoader() {
        // mCacheDir is the parent of the per-app cache directory plus a separator; if that folder
        // is missing it becomes files dir + "/startup", with no trailing separator.
        String parent = StorageUtils.getIndividualCacheDirectory(this).getParentFile().toString();
        mCacheDir = parent + File.separator;
        if(!Utils.isFolderExists(mCacheDir)){
            mCacheDir = getFilesDir().getPath() + "/startup";
        }

        // The data cache always uses parent, created here if absent, whatever mCacheDir ended up
        // as.
        File file = new File(parent);
        if (!file.exists()){
            file.mkdirs();
        }
        Tools.logE(TAG, "Cache File :" + file);
        final int SPCACHE_POLICY_POLLING = 2;              //硬盘缓存策略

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
        L.writeDebugLogs(false);
        L.writeLogs(false);
        Tools.logE(TAG, "DataCacheManager.getInstance().isInited() " + DataCacheManager.getInstance().isInited());
    }

    private static CarouselSdk mCarouselSdk;
    private void getUserInfoFromServer(){
        String userId = DataManager.getInstance().getUserId();
        // "-1" 表示尚未注册登录
        if("-1".equals(userId)){
            RequestManager.autoRegLogin(new ResponseListener<HomeFirstMenuResponse>() {

                @Override
                public void onResponse(HomeFirstMenuResponse result) {
                    // A null result leaves user info unchanged; on error the id stays "-1", so
                    // auto-login runs again on the next application start.
                    if(result != null){
                        DataManager.getInstance().setUserInfo(result.getBean());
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

}
