package com.tortalia.shafamovie.request.response;

import com.request.base.api.json.BaseResponse;

/**
 * The newest version the server offers, and whether installing it is forced.
 */
public class UpdateInfoResponse extends BaseResponse {

	private String downloadURL;
	private int versionCode;
	private String deviceType;
	private String versionName;
	private String remark;
	private String publishTime;
	private String isForce;

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	/**
	 * The flag is kept as the reply's text: "1" or "true" (any case) forces the update; anything
	 * else, or no flag, leaves it optional.
	 */
	public boolean getIsForce() {
		return "1".equals(isForce) || "true".equalsIgnoreCase(isForce);
	}

	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}

}
