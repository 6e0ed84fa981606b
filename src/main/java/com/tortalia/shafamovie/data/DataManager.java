/*
 * Process-wide store for app settings and shared session state, backed by a private
 * SharedPreferences file. init(Context) must run before getInstance(), because the constructor
 * opens the preferences through the static context and then loads, in order, the machine code, the
 * channel code, the saved user and the play settings. Identifier lookups check memory, then
 * preferences, then derive a value and save it. Beyond that it holds in-memory lists of old and
 * new channels, the playing channel and video, a refresh flag raised by user changes and a
 * temporary key, and it reports playback records through RequestManager.
 */
package com.tortalia.shafamovie.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Tools;
import com.android.volley.VolleyError;
import com.tortalia.shafamovie.activity.main.epg.OldChannelHolder;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.HomeFirstMenuBean;
import com.tortalia.shafamovie.request.bean.NewChannelBean;
import com.tortalia.shafamovie.request.bean.VideoBaseBean;
import com.tortalia.shafamovie.request.response.PlayedRecordResponse;
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.download.manager.DownloadManager;
import com.request.base.api.json.ResponseListener;
import com.request.base.api.tools.AppTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DataManager {
	public static final boolean DEBUG = false;
	/**
	 * Fallback channel code used when the package meta-data gives no usable value.
	 */
	private static final String DEFAULT_CHANNEL_ID = "100";
	/**
	 * Returned by getUserId() when no user is loaded or the user's id is empty.
	 */
	private static final String DEFAULT_USERID_FROM_SERVER = "-1";
	private static final String TAG = "DataManager";
    private static DataManager mDataManager;
	private static Context mContext;
    private static SharedPreferences sharedPreferences;

	private static final String FILE_NAME = "yinheII";
	private static final String KEY_CHANNEL_CODE = "channelCode"; // 渠道码
	private static final String KEY_UNIQ_CODE = "machinCode"; // 机器码
	private static final String KEY_USER_INFO = "userInfo"; // 用户信息
	private static final String KEY_PLAY_CLARITY = "clarity"; // 播放清晰度
	private static final String KEY_PLAY_SKIP_TITLES = "skipTitles"; // 跳过片头
	private static final String KEY_PLAY_PICTURE_RATE = "pictureRate"; // 画面比例

	
	/**
	 * Static play settings loaded by getPlayConfigs() and updated by the setters; each setter also
	 * saves its value.
	 */
	private static int mClarity;
	private static int mSkipTitles;
	private static int mPictureRate;
	
	/**
	 * Memory caches for getChannelCode() and getUniqMachineCode(); they are static, so they
	 * outlive the instance.
	 */
	private static String mChannelId;
	private static String mUniqMachineCode;
	
	private DownloadManager mDownloadMgr;
	private String mTempKey;
	private boolean   isRefreshNeed = false;
	private boolean isDownloading = false;
	private String versionName;
	private List<OldChannelHolder> mChannels = new ArrayList<>();
	private OldChannelHolder mCurrentPlayingChannel;
	private HomeFirstMenuBean mUserInfo;
    private List<NewChannelBean> mNewChannels;
	private NewChannelBean mPlayingNewChannel;
	private VideoBaseBean mVideoBaseBean;
    private List<String> movieID;
	
	/**
	 * initTools() must run first, since every later step reads sharedPreferences.
	 */
	private DataManager() {
		initTools();
		getUniqMachineCode();
		getChannelCode();
		initUserInfo();
		getPlayConfigs();
	}
	
	private void initUserInfo() {
		try {
			String userStr = getStringConfig(KEY_USER_INFO);
			// A missing or unreadable saved user is only logged, which leaves mUserInfo null so
			// getUserInfo() tries again later.
			mUserInfo = (HomeFirstMenuBean) Utils.unSerialize(userStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getPlayConfigs() {
		// 初始化清晰度 - 默认1
		mClarity = getIntConfig(KEY_PLAY_CLARITY, 1);
		// 初始化跳过片头 - 默认0
		mSkipTitles = getIntConfig(KEY_PLAY_SKIP_TITLES, 0);
		// 初始化画面比例 - 默认0
		mPictureRate = getIntConfig(KEY_PLAY_PICTURE_RATE, 0);
		
	}

	/** 初始化工具类 **/
	private void initTools() {
	    sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        mDownloadMgr = new DownloadManager(mContext, null);
	}
	
	/**
	 * Skips empty keys and null or empty values, so an existing entry is never cleared here;
	 * commit() writes synchronously on the calling thread.
	 */
	private synchronized void saveStringConfig(String key, String value) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
		
		sharedPreferences.edit().putString(key, value).commit();
	}
	
	/**
	 * save string ,even if value is null or empty
	 * @param key
	 * @param value
	 */
	private synchronized void saveSpecialString(String key, String value) {
        // Unlike saveStringConfig(), a null value is written, and in SharedPreferences that
        // removes the key.
        if (TextUtils.isEmpty(key)) return;

        sharedPreferences.edit().putString(key, value).commit();
    }
	
	private synchronized String getStringConfig(String key) {
		return sharedPreferences.getString(key, null);
	}
	
	private synchronized void saveIntConfig(String key, int value) {
		if (TextUtils.isEmpty(key)) return;
		
		sharedPreferences.edit().putInt(key, value).commit();
	}
	
	private synchronized int getIntConfig(String key, int defaultKey) {
		return sharedPreferences.getInt(key, defaultKey);
	}
	
	/**
	 * Resolves in order: memory, then preferences, then the first underscore-separated part of the
	 * UMENG_CHANNEL meta-data, else DEFAULT_CHANNEL_ID. Only a value taken from the meta-data is
	 * saved; the default is not, so the lookup runs again in a later process.
	 */
	public String getChannelCode() {
		/** 获取渠道码**/
		if (!TextUtils.isEmpty(mChannelId)) { // 1.内存是否存在
			return mChannelId;
		} else {
			mChannelId = getStringConfig(KEY_CHANNEL_CODE); // 缓存里是否存在
			if (!TextUtils.isEmpty(mChannelId))
				return mChannelId;
		}
		
		// 2- 获取默认渠道码
		PackageInfo pkgInfo = AppTools.getApkInfo(mContext);
        if (pkgInfo == null) {
            mChannelId = DEFAULT_CHANNEL_ID;
            return mChannelId;
        }

		try {
			ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			String channelName = ai.metaData.getString("UMENG_CHANNEL");
            if (TextUtils.isEmpty(channelName)) {
                mChannelId = DEFAULT_CHANNEL_ID;
                return mChannelId;
            }
            // For example "123_abc" gives "123". A value made only of underscores, such as "__",
            // splits to an empty array and gets the default. "_abc" gives an empty first part,
            // which the check below also turns into the default.
            String[] channels = channelName.split("_");
            if (channels == null || channels.length == 0) {
                mChannelId = DEFAULT_CHANNEL_ID;
                return mChannelId;

            }
            mChannelId = channels[0];
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

        if (TextUtils.isEmpty(mChannelId)) {
            mChannelId = DEFAULT_CHANNEL_ID;
		} else {
            saveStringConfig(KEY_CHANNEL_CODE, mChannelId);
		}
		return mChannelId;
	}
	
	/**
	 * Falls back from memory to preferences, then to the command output, then to getDeviceId(),
	 * and finally to a random UUID; each newly derived value is saved, so the code stays the same
	 * across restarts for as long as the preferences file survives.
	 */
	public String getUniqMachineCode() {
		/** 获取机器码**/
		if (!TextUtils.isEmpty(mUniqMachineCode)) { // 1.内存是否存在
			return mUniqMachineCode;
		} else {
			mUniqMachineCode = getStringConfig(KEY_UNIQ_CODE); // 缓存里是否存在
			if (!TextUtils.isEmpty(mUniqMachineCode))
				return mUniqMachineCode;
		}
		
		mUniqMachineCode = readCodeFromFile();
        if (!TextUtils.isEmpty(mUniqMachineCode)) {
            saveStringConfig(KEY_UNIQ_CODE, mUniqMachineCode);
            return mUniqMachineCode;
        }
	
		mUniqMachineCode = getDeviceId();
		if (!TextUtils.isEmpty(mUniqMachineCode))
        {
            saveStringConfig(KEY_UNIQ_CODE, mUniqMachineCode);
            return mUniqMachineCode;
        }

		mUniqMachineCode = UUID.randomUUID().toString();
        saveStringConfig(KEY_UNIQ_CODE, mUniqMachineCode);
		return mUniqMachineCode;
	}
	
	/**
	 * Stores the context before creating the instance, because the constructor needs it; a second
	 * call replaces the context but keeps the existing instance.
	 */
	public static void init(Context con) {
		mContext = con;
		if (mDataManager == null)
			mDataManager = new DataManager();
	}
	
	/**
	 * Creates the instance lazily, but assumes init() has already set the context.
	 */
	public static DataManager getInstance() {
		if (mDataManager == null)
			mDataManager = new DataManager();
		return mDataManager;
	}
	
    /**
     * Returns the trimmed, upper-cased command output, or null when the command failed or printed
     * nothing.
     */
    private String readCodeFromFile() {
        String sn = null;
        try {
            sn = execCommand("cat /sys/class/aml_keys/aml_keys/key_read").trim()
                    .toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(sn))
            sn = null;
        return sn;
    }
    
	/**
	 * Runs the command through the system shell, waits for it to exit, then joins its stdout
	 * lines, each followed by a newline; returns an empty string on an I/O error or interruption.
	 */
	public String execCommand(String cmd) {
		String result = "";
		try {
			Process process = Runtime.getRuntime().exec(new String[]{"/system/bin/sh", "-c", cmd});
			process.waitFor();
			InputStream is = process.getInputStream();
			BufferedReader br = new BufferedReader(
					new InputStreamReader(is));
			String line = "";
			StringBuilder sb = new StringBuilder(line);
			while ((line = br.readLine()) != null) {
				sb.append(line);
				sb.append('\n');
			}
			result = sb.toString();
			process.destroy();
			br.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			Tools.logE(TAG, e.getMessage());
		} catch (InterruptedException e) {
			e.printStackTrace();
			Tools.logE(TAG, e.getMessage());
		}
		return result;
	}
	
	/**获取设备的deviceID **/
	private String getDeviceId() {
		// Tries the telephony device id, then the SIM serial, then ANDROID_ID, and maps an empty
		// result to null so the caller moves on to a UUID.
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId(); // 获取智能设备唯一编号
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = tm.getSimSerialNumber(); // 获取SIM卡的序列号
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		
		if (TextUtils.isEmpty(deviceId)) deviceId = null;

		return deviceId;
	}
	
	/**
	 * Reloads from preferences only while no user is cached; a failed read keeps returning null.
	 */
	public HomeFirstMenuBean getUserInfo() {
		
		if (mUserInfo == null) {
			String userStr = getStringConfig(KEY_USER_INFO);
			try {
				mUserInfo = (HomeFirstMenuBean) Utils.unSerialize(userStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return mUserInfo;
	}
	
	/**
	 * Reads only the cached user, without the reload that getUserInfo() performs.
	 */
	public String getUserId() {
		String temp;
		if (mUserInfo == null) {
			temp = DEFAULT_USERID_FROM_SERVER;
		} else {
			temp = mUserInfo.getUserId();
			if (TextUtils.isEmpty(temp)) {
				temp = DEFAULT_USERID_FROM_SERVER;
			} else {
				print("userId:" + temp);
			}
		}
		return temp;
	}
	
	private void print(String string) {
		Log.i(TAG, string);
	}

	/**
	 * Ignores null and a user equal to the current one; otherwise it caches the user, raises the
	 * refresh flag and saves the serialized form.
	 */
	public void setUserInfo(HomeFirstMenuBean userInfo) {
		if (userInfo != null && !userInfo.equals(mUserInfo)) {
			this.mUserInfo = userInfo;
			dataChanged(true);
			try {
				saveStringConfig(KEY_USER_INFO, Utils.serialize(mUserInfo));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends a playback record whose callbacks do nothing. duration is divided by 1000 before
	 * sending, so 95500 becomes 95, and zero sends nothing.
	 */
	public void stopRecording(final VideoBaseBean bean, int duration) {
		print("上报播放记录 集数 : " + bean.getSeries() + "播放时长 : " + duration);
		if (duration == 0) return;
		
		ResponseListener<PlayedRecordResponse> listener = new ResponseListener<PlayedRecordResponse>() {

			@Override
			public void onResponse(PlayedRecordResponse result) {
			}

			@Override
			public void onFinish() {
			}

            @Override
            public void onError(VolleyError error) {
            }
        };
		String videoId = bean.getVideoId();
		RequestManager.commitPlayedRecord(videoId, duration/1000, bean.getSeries(), listener);
	}
    /**
     * Reads the saved value on every call, defaulting to 1, rather than the cached mClarity.
     */
    public int getClarity() {
        return getIntConfig(KEY_PLAY_CLARITY, 1);
    }
    
    public int getSkipTitles() {
        return mSkipTitles;
    }
    
    public int getPictureRate() {
    	return mPictureRate;
    }
    
    public void setClarity(int clarity) {
    	mClarity = clarity;
    	saveIntConfig(KEY_PLAY_CLARITY, clarity);
    	
    }
    
    public void setSkipTitles(int skipTitles) {
    	mSkipTitles = skipTitles;
    	saveIntConfig(KEY_PLAY_SKIP_TITLES, skipTitles);
    }
    
    public void setPictureRate(int pictureRate) {
    	mPictureRate = pictureRate;
    	saveIntConfig(KEY_PLAY_PICTURE_RATE, pictureRate);
    }
    
	/**
	 * Returns the manager created in initTools().
	 */
	public DownloadManager getDownloadManager(){
		if (mDataManager == null)
			mDownloadMgr = new DownloadManager(mContext, null);
		return mDownloadMgr;
	}
	
	/**
	 * Raised by setUserInfo() when the user changes, and set otherwise only through dataChanged().
	 */
	public boolean isNeedRefresh() {
		return isRefreshNeed;
	}

	public void dataChanged(boolean isChanged) {
		this.isRefreshNeed = isChanged;
	}

	/**
	 * 获得指定包名的程序
	 */
	public PackageInfo getApkInfo(String pkgName) {
		// Returns null when the package is not installed or the lookup fails.
		PackageInfo packageInfo = null;
		PackageManager packageManager = mContext.getPackageManager();
		try {
			packageInfo = packageManager.getPackageInfo(pkgName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageInfo;
	}
    /**
     * Builds "key" followed by ten random decimal digits, e.g. "key0384729105", and keeps it as
     * the current temp key.
     */
    public String createTempKey() {
        int length = 10;
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sBuffer.append((int)(Math.random()*10));
        }

        mTempKey = "key" + sBuffer.toString();
        return mTempKey;
    }
    
    public String getTempKey() {
        // Creates a key only on first use; later calls return the same key until createTempKey()
        // is called again.
        return TextUtils.isEmpty(mTempKey) ? createTempKey() : mTempKey;
    }

	public void setNewVersion(String verName) {
		this.versionName = verName;
	}
    public void setDownloading(boolean isDown) {
    	this.isDownloading = isDown;
    }

	public String getVersionName() {
		return versionName;
	}
	
	public boolean isDownloading() {
		return isDownloading;
	}

	/**
	 * Does nothing when the list is already empty; otherwise the list is emptied and replaced by a
	 * new one.
	 */
	public void releaseOldChannels() {
		if (mChannels != null && !mChannels.isEmpty()) {
			mChannels.clear();
			mChannels = new ArrayList<>();
		}

	}

	/**
	 * Keeps one entry per equal holder: a holder equal to an existing entry replaces it at the
	 * same index, and any other holder is appended. channelId is used only in the log line.
	 */
	public void addOldChannel(String channelId, OldChannelHolder bean) {
		if (mChannels == null) mChannels = new ArrayList<>();
		if (mChannels.size() == 0) {
			mChannels.add(bean);
		} else {
			Tools.logD("DataManager", "-->" + channelId + "; " + bean.getChannelName());
			int tempIndex = mChannels.indexOf(bean);
			if (tempIndex == -1) {
				mChannels.add(bean);
			} else {//存在
				mChannels.remove(tempIndex);
				mChannels.add(tempIndex, bean);
			}
		}


	}

	public OldChannelHolder getOldChannelById(int position) {
		// position is a list index, not a channel id, and must be in range or get() throws.
		return mChannels == null ? null : mChannels.get(position);
	}

	public List<OldChannelHolder> getOldChannels() {
		// Returns the live list when it has entries, so changes made through it reach this store;
		// an empty result is a fresh list that is not kept here.
		return (mChannels == null || mChannels.isEmpty()) ? new ArrayList<OldChannelHolder>() : mChannels;
	}

	public void setOldPlayingChannel(OldChannelHolder mCurrentPlayingChannel) {
		this.mCurrentPlayingChannel = mCurrentPlayingChannel;
	}

	public OldChannelHolder getOldPlayingChannel() {
		return mCurrentPlayingChannel;
	}

	public VideoBaseBean getVideoBaseBean() {
		return mVideoBaseBean;
	}

	public void setVideoBaseBean(VideoBaseBean mVideoBaseBean) {
		this.mVideoBaseBean = mVideoBaseBean;
	}

    public List<String> getMovieID(){
        // An empty result is a new list that is not stored, so adding to it has no effect here;
        // setMovieID() adds entries.
        return movieID==null?new ArrayList<String>():movieID;
    }

    public void setMovieID(String movieID){
        // Appends rather than replaces, and allows duplicates.
        if (this.movieID == null) this.movieID = new ArrayList<>();
        this.movieID.add(movieID);
    }
    
	public List<NewChannelBean> getNewChannels() {
		// Unlike getOldChannels(), returns the stored list even when it is empty.
		return mNewChannels == null ? new ArrayList<NewChannelBean>() : mNewChannels;
	}

	public void releaseNewChannels() {
		if (mNewChannels != null && !mNewChannels.isEmpty()) {
			mNewChannels.clear();
			mNewChannels = new ArrayList<>();
		}
	}

	/**
	 * Uses the same replace-or-append rule as addOldChannel(), based on the bean's equals().
	 */
	public void addNewChannel(NewChannelBean bean) {
		if (mNewChannels == null) mNewChannels = new ArrayList<>();
		if (mNewChannels.size() == 0) {
			mNewChannels.add(bean);
		} else {
			Tools.logD("DataManager", "addNewChannel:-->" + bean.getChannelName());
			int tempIndex = mNewChannels.indexOf(bean);
			if (tempIndex == -1) {
				mNewChannels.add(bean);
			} else {//存在
				mNewChannels.remove(tempIndex);
				mNewChannels.add(tempIndex, bean);
			}
		}
	}

	public void setPlayingNewChannel(NewChannelBean newChanenl) {
		this.mPlayingNewChannel = newChanenl;
	}

	public NewChannelBean getPlayingNewChannel() {
		return mPlayingNewChannel;
	}
}
