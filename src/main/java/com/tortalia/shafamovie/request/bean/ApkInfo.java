/*
 * Carries one partner app's fields through plain getters and setters; nothing here fetches, checks
 * or installs it. The installed and updateNeeded flags are set from outside and are not worked out
 * from versionCode or packageName here. status, createTime, versionName and apkSize only have
 * setters, so this class never hands them back.
 */
package com.tortalia.shafamovie.request.bean;

import com.request.base.api.json.EntityBase;
import com.request.base.api.tools.AppTools;

/**
 * One partner app of the app list, with its install state on this device.
 */
public class ApkInfo extends EntityBase {

	/**
	 * Serialization version id; changing it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String appName;
	private String downloadUrl;
	private int status;
	private String iconUrl;
	private String createTime;
	private String versionName;
	/**
	 * Holds 0 until it is set, and also when setVersionCode gets text that is not a number.
	 */
	private int versionCode;
	private int apkSize;
	private String packageName;
	/**
	 * installed and updateNeeded are both false until a caller sets them.
	 */
	private boolean installed;
	private boolean updateNeeded;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * Takes the version code as text; anything that is not a number gives 0.
	 */
	public void setVersionCode(String versionCode) {
		this.versionCode = AppTools.parseInt(versionCode, 0);
	}

	public void setApkSize(int apkSize) {
		this.apkSize = apkSize;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public boolean isUpdateNeeded() {
		return updateNeeded;
	}

	public void setUpdateNeeded(boolean updateNeeded) {
		this.updateNeeded = updateNeeded;
	}

}
