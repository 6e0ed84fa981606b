/*
 * Holds one video's metadata read from JSON: id, name, episode count, price, posters, and play and
 * download addresses at fluent, standard and high quality. Most members only store and return
 * values. A few derive results: isAuth and isTelevisionSeries test numeric codes, hasAds reads
 * commercialTime, and getPaymentImg falls back to the poster. setScore splits a numeric score
 * through Utils.getScores into two parts, read back by getScoreI and getScoreII.
 */
package com.tortalia.shafamovie.request.bean;

import android.text.TextUtils;

import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.json.EntityBase;

/**
 * 信息类 Json解析实体类
 */
public class VideoBaseBean extends EntityBase {
	private static final long serialVersionUID = 1L;
	private long MD5time;
	/**
	 * isTelevisionSeries treats type 2 or 3 as a series; every other value, including the default
	 * 0, does not.
	 */
	private int type;
	private String 	 videoId;
	private int 	 series;
	private String   videoName;                 // 影片名称
	private String   videoType;                 // 影片类型
	private String   price;                     // 影片价格
	private String   poster;                    // 影片海报
	private String paymentimgurl;                 // 扫码支付图片海报
	private String   fluenturl;                 // 流畅版本地址
	private String   standardurl;               // 标清版地址
	private String   highurl;                   //  高清版地址
	/**
	 * isAuth is true only when this is exactly 1.
	 */
	private int 	 auth;     //是否鉴权
	private String desc;//影片简介
	private String tag;
	private double score;// 评分
	private String scoreA;
	private String scoreB;
	/**
	 * Kept as a string; hasAds reads any non-empty value other than "0" as having ads.
	 */
	private String commercialTime;//是否有广告

	private String dlFluenturl;//下载流畅版地址
    private String dlStandardurl;
    private String dlHighurl;
	public void setMD5time(long mD5time){
		MD5time = mD5time;
	}
	public long getMD5time(){
		return MD5time;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	//是否鉴权
	public boolean isAuth(){
		return auth==1?true:false;
	}
	public void setAuth(int auth) {
		this.auth = auth;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	/**
	 * 流畅版播放地址
	 * @return
	 */
	public String getFluPlayUrl() {
		return fluenturl;
	}
	public void setFluentUrl(String fluenturl) {
		this.fluenturl = fluenturl;
	}
	/**
	 * 标清版播放地址
	 * @return
	 */
	public String getStanPlayUrl() {
		return standardurl;
	}
	public void setStandardUrl(String standardurl) {
		this.standardurl = standardurl;
	}
	/**
	 * 高清版播放地址
	 * @return
	 */
	public String getHighPlayUrl() {
		return highurl;
	}
	public void setHighUrl(String highurl) {
		this.highurl = highurl;
	}
	public String getScoreI() {
		return scoreA;
	}
	/**
	 * The dot is prepended here; scoreB itself stays null until setScore has run.
	 */
	public String getScoreII() {
		return "."+scoreB;
	}
	/**
	 * Takes a double, so no parsing can fail here. The length checks cope with Utils.getScores
	 * returning fewer than two parts; a missing part keeps its previous value.
	 */
	public void setScore(double score) {
		this.score = score;
		String[] scores = Utils.getScores(score);
		if(scores.length>0){
			scoreA=scores[0];
		}
		if(scores.length>1){
			scoreB=scores[1];
		}
	}
	public String getVideoType() {
		return videoType;
	}
	public void setVideoType(String movietype) {
		this.videoType = movietype;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public int getSeries() {
		return series;
	}
	public void setSeries(int series) {
		this.series = series;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	/**
	 * Reads the poster field under a different name; getPaymentImg also falls back to this field.
	 */
	public String getBkgroundHorizonalSmall() {
		return poster;
	}
	public void setBkgroundHorizonalSmall(String poster) {
		this.poster = poster;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCommercialTime() {
		return commercialTime;
	}

	/**
	 * 是否携带广告
	 */
	public boolean hasAds(){
		// Null, "" and "0" all mean no ads; "15" or any other non-empty value means ads.
		return !TextUtils.isEmpty(commercialTime) && !"0".equals(commercialTime);
	}
	public void setCommercialTime(String commercialTime) {
		this.commercialTime = commercialTime;
	}
	public String getPaymentImg() {
		// A null or empty payment image falls back to the poster, so a caller gets the poster
		// rather than nothing.
		return TextUtils.isEmpty(paymentimgurl)?poster:paymentimgurl;
	}
	public void setPaymentImg(String paymentimg) {
		this.paymentimgurl = paymentimg;
	}

	//是否为电视剧
	public boolean isTelevisionSeries() {
		return (type==2) || (type==3);
	}
	public String getDlFluenturl() {
		return dlFluenturl;
	}
	public void setDlFluenturl(String dlFluenturl) {
		this.dlFluenturl = dlFluenturl;
	}
	public String getDlStandardurl() {
		return dlStandardurl;
	}
	public void setDlStandardurl(String dlStandardurl) {
		this.dlStandardurl = dlStandardurl;
	}
	public String getDlHighurl() {
		return dlHighurl;
	}
	public void setDlHighurl(String dlHighurl) {
		this.dlHighurl = dlHighurl;
	}
	@Override
	public String toString() {
		// Leaves out MD5time and the three download addresses.
		return "VideoBaseBean [videoId=" + videoId + ", series=" + series
				+ ", videoName=" + videoName + ", videoType=" + videoType
				+ ", price=" + price + ", poster="
				+ poster + ", paymentimgurl=" + paymentimgurl
				+ ", fluenturl=" + fluenturl
				+ ", standardurl=" + standardurl
				+ ", highurl=" + highurl + ", auth=" + auth + ", desc=" + desc
				+ ", tag=" + tag + ", score=" + score + ", scoreA=" + scoreA
				+ ", scoreB=" + scoreB + ", commercialTime=" + commercialTime
				+ ", type=" + type +"]";
	}



}
