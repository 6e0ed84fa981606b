/*
 * Parses a list of promoted apps from "result". When the constructor flag is false it only reports
 * whether the list is non-empty. When the flag is true it builds one ApkInfo per entry and asks
 * DataManager whether that package is installed. It counts installed packages on the response and
 * marks those whose installed versionCode is lower than the listed one.
 */
package com.tortalia.shafamovie.request.parser;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.bean.ApkInfo;
import com.tortalia.shafamovie.request.response.ApkInfoResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApkInfoParser extends BaseParser<ApkInfoResponse> {
	/**
	 * When false, parse skips building items and only sets hasItems for a non-empty array.
	 */
	private boolean mNeedParse = true;
	
	public ApkInfoParser(boolean flag){
		this.mNeedParse = flag;
	}

	@Override
	public BaseResponse parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ApkInfoResponse apkInfoResponse = new ApkInfoResponse();
		try {
			JSONObject jobj = new JSONObject(json);
			parseMsg(jobj, "returnecode", apkInfoResponse);
			Log.i("tang","获取apk列表成功 : " +json);
			// getJSONArray throws if "result" is missing or not an array, and parse then returns
			// null.
			JSONArray mProgramArray = jobj.getJSONArray("result");
			if (!mNeedParse) {
				if (mProgramArray.length() > 0) {
					apkInfoResponse.setHasItems(true);
				}
				return apkInfoResponse;
			}
			for (int i = 0; i < mProgramArray.length(); i++) {
				JSONObject item = mProgramArray.getJSONObject(i);
				ApkInfo apkInfo = new ApkInfo();
                if (item.has("name")) {
					apkInfo.setAppName(item.getString("name"));
				}
				if (item.has("adsUrl")) {
					apkInfo.setDownloadUrl(item.getString("adsUrl"));
				}
                if (item.has("status")) {
					apkInfo.setStatus(item.getInt("status"));
				}
				if (item.has("imgUrls")) {
					apkInfo.setIconUrl(item.getString("imgUrls"));
				}
				// This runs after the "imgUrls" branch, so when both keys are present "imgUrl"
				// decides the icon.
				if (item.has("imgUrl")) {
					apkInfo.setIconUrl(item.getString("imgUrl"));
				}
				if (item.has("createTime")) {
					apkInfo.setCreateTime(item.getString("createTime"));
				}
				if (item.has("versionName")) {
					apkInfo.setVersionName(item.getString("versionName"));
				}
				if (item.has("versionCode")) {
					apkInfo.setVersionCode(item.getString("versionCode"));
				}
				if (item.has("fileSize")){
					apkInfo.setApkSize(item.getInt("fileSize"));
				}
				// Entries without an "apkPackage" key are still added, just without a package name
				// or install check.
				if(item.has("apkPackage")){
					String pkgName = item.getString("apkPackage");
					// skip entries without a package and this app itself
					if(TextUtils.isEmpty(pkgName) || "com.tortalia.shafamovie".equals(pkgName)){
						continue;
					}
					apkInfo.setPackageName(pkgName);
					PackageInfo pkgInfo = DataManager.getInstance().getApkInfo(pkgName);
					if(pkgInfo!=null){
						apkInfoResponse.addCount();
						apkInfo.setInstalled(true);
						// For example, installed versionCode 5 against a listed 7 marks the entry
						// for update; an equal or higher installed version does not.
						if(pkgInfo.versionCode < apkInfo.getVersionCode()){
							apkInfo.setUpdateNeeded(true);
						}
					}
				}
				apkInfoResponse.addItem(apkInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return apkInfoResponse;
	}

}
