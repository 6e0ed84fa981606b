/*
 * Serializable holder for one video's playback data: a main URL, an ad URL, three quality-level
 * URLs, a name, a type code and several time values. Each is exposed through a plain getter and
 * setter with no checks.
 */
package com.tortalia.shafamovie.mediaplayer.beans;

import java.io.Serializable;

public class MediaBean implements Serializable {

	/**
	 * Declared next to videoType, but setVideoType accepts any int.
	 */
	public static final int VIDEO_TYPE_0 = 0;

	public static final int VIDEO_TYPE_1 = 1;

	private int lastPlayedTime;

	private long SystemTime;
	private String url;
	private int videoType;
	private int PresetPlayTime;
	private String name;
	private String ADurl;
	private String fluenturl;// 流畅路径
	private String standardurl;// 标清路径
	private String highurl; // 高清路径

	public void setSystemTime(long SystemTime) {
		this.SystemTime = SystemTime;
	}

	public long getSystemTime() {
		return SystemTime;
	}

	public void setLastPlayedTime(int lastPlayedTime) {
		this.lastPlayedTime = lastPlayedTime;
	}

	public int getLastPlayedTime() {
		return lastPlayedTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setPresetPlayTime(int PresetPlayTime) {
		this.PresetPlayTime = PresetPlayTime;

	}

	public int getPresetPlayTime() {
		return PresetPlayTime;
	}

	/**
	 * 流畅播放路径
	 */
	public String getFluPlayUrl() {
		// The getter and setter names differ (getFluPlayUrl, setFluentUrl), so bean-style property
		// lookup treats them as two separate properties. The same holds for the standard and high
		// pairs.
		return fluenturl;
	}

	public void setFluentUrl(String urlfluent) {
		this.fluenturl = urlfluent;
	}

	/**
	 * 标清播放路径
	 */
	public String getStanPlayUrl() {
		return standardurl;
	}

	public void setStandardUrl(String urlstandard) {
		this.standardurl = urlstandard;
	}

	/**
	 * 高清播放路径
	 */
	public String getHighPlayUrl() {
		return highurl;
	}

	public void setHighUrl(String urlhigh) {
		this.highurl = urlhigh;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public void setADurl(String aDurl) {
		ADurl = aDurl;
	}

	public String getADurl() {
		return ADurl;
	}

	/**
	 * 获取正在播放的视频名称
	 */
	public String getName() {

		return name;

	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// SystemTime is the one field left out of this text.
		return "MediaBean [lastPlayedTime=" + lastPlayedTime + ", url=" + url + ", videoType=" + videoType
				+ ", PresetPlayTime=" + PresetPlayTime + ", name=" + name + ", ADurl=" + ADurl + ", fluenturl="
				+ fluenturl + ", standardurl=" + standardurl + ", highurl=" + highurl + "]";
	}

}
