/*
 * Holds the data for one poster slot on the main screen: its category and position, programme id
 * and name, default and selected poster URLs, a category URL, a score, a short description and a
 * PgmDetailInfo. Most accessors pass fields straight through. getScore, getShortDesc and
 * isPgmDetailMissing turn raw values into display values, and toString logs the main fields as a
 * side effect.
 */
package com.tortalia.shafamovie.server.obj;

import android.text.TextUtils;
import android.util.Log;

/**
 * MainActivity 各个层的各个页面的海报信息
 * */
public class PgmInfo {
	int pgmCartogery; // 页面一级分类 1.电影 2.活动 3.专题推荐 4.电视盒子推荐
	int pgmPositon; //在页面中子位置
	String pgmId; //节目id
	String pgmName; //节目名称
	String pgmLogoUrlDefault; //默认海报图片
	/**
	 * Starts as an empty string rather than null, unlike the other URL fields.
	 */
	String pgmLogoUrlSelect = ""; //点击时显示的海报

	//页面三级数据 分类url
	String experienceUrl;

	//海报电影评分
	float score = -1;

	//海报电影简评
	String shortDesc;

	//电影信息
	PgmDetailInfo pgmDetailInfo = new PgmDetailInfo();

	public String getExperienceUrl() {
		return experienceUrl;
	}

	public int getPgmCartogery() {
		return pgmCartogery;
	}

	public PgmDetailInfo getPgmDetailInfo() {
		return pgmDetailInfo;
	}

	public String getPgmId() {
		return pgmId;
	}

	public String getPgmLogoUrlDefault() {
		return pgmLogoUrlDefault;
	}

	public String getPgmLogoUrlSelect() {
		return pgmLogoUrlSelect;
	}

	public String getPgmName() {
		return pgmName;
	}

	public int getPgmPositon() {
		return pgmPositon;
	}

	/**
	 * -1 marks an unset score and gives null; any other value is formatted to one decimal place
	 * with the default locale, so 8.0f gives "8.0".
	 */
	public String getScore() {
		return score == -1 ? null : String.format("%.1f", score);
	}

	/**
	 * A null or empty description is shown as a fixed placeholder text.
	 */
	public String getShortDesc() {
		return TextUtils.isEmpty(shortDesc) ? "暂无简评" : shortDesc;
	}

	public boolean isPgmDetailMissing() {
		// A non-null detail must return a non-null movie id, since equals is called on it; "0"
		// counts as missing.
		return pgmDetailInfo == null || pgmDetailInfo.getMovieId().equals("0");
	}

	public void setExperienceUrl(String experienceUrl) {
		this.experienceUrl = experienceUrl;
	}

	public void setPgmCartogery(int pgmCartogery) {
		this.pgmCartogery = pgmCartogery;
	}

	/**
	 * May be set to null, and isPgmDetailMissing then returns true.
	 */
	public void setPgmDetailInfo(PgmDetailInfo pgmDetailInfo) {
		this.pgmDetailInfo = pgmDetailInfo;
	}

	public void setPgmId(String pgmId) {
		this.pgmId = pgmId;
	}

	public void setPgmLogoUrlDefault(String pgmLogoUrlDefault) {
		this.pgmLogoUrlDefault = pgmLogoUrlDefault;
	}

	public void setPgmLogoUrlSelect(String pgmLogoUrlSelect) {
		this.pgmLogoUrlSelect = pgmLogoUrlSelect;
	}

	public void setPgmName(String pgmName) {
		this.pgmName = pgmName;
	}

	public void setPgmPositon(int pgmPositon) {
		this.pgmPositon = pgmPositon;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	@Override
	public String toString() {
		// Logs under a fixed HomeDataAction tag, and the returned string is the default Object
		// form, not these fields.
		Log.e("HomeDataAction", "----------------------------->>>>");
		Log.e("HomeDataAction", "pgmCartogery:" + pgmCartogery);
		Log.e("HomeDataAction", "pgmPositon:" + pgmPositon);
		Log.e("HomeDataAction", "pgmName:" + pgmName);
		Log.e("HomeDataAction", "pgmLogoUrlSelect:" + pgmLogoUrlSelect);
		Log.e("HomeDataAction", "experienceUrl:" + experienceUrl);
		return super.toString();
	}
}
