/*
 * Holds the short description of a series or cartoon entry and turns some raw fields into display
 * text. Setters store raw strings. getDesc shortens the description for display, and setScore
 * splits the score through Utils.getScores into two parts that getScoreI and getScoreII read back.
 * getInfos builds a summary of year, district, language and type on its first call and caches it
 * in generalInfos. No setter clears that cache, so the fields it uses must be set before the first
 * getInfos call.
 */
package com.tortalia.shafamovie.request.bean;

import android.text.TextUtils;

import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.json.EntityBase;

public class TelevisionBrifBean extends EntityBase {

	private static final long serialVersionUID = 1L;
	private String 			 movieId;             // 电影ID
	private String           movieType;           // 电影类型
	private String           director;            // 电影导演
	private String           actors;              // 演员情况
	private String           tag;				  // 影片属性
	private String 			 series;			  // 集数
	private String 			 updseries;			  // 已更新集数
	private String 			 score;			      // 评分

	private String           watch;               // 电影点播数
	private String 			 backgroundurl;		  // 电影背景图
	private String 			 paymentUrl;		  // 电影小图
	private String           publishYeah;         // 上映时间
	private String           publishDistrict;     // 电影发布区域
	private String           language;            // 电影语言
	private String 			 desc;				  // 电影描述
	/**
	 * Only the value "3" is tested, by isCartoon; any other value, including null, counts as not a
	 * cartoon.
	 */
	private String 			 televisionORcartoon; // 3:动漫

	/**
	 * isVipExclusive treats only 1 as true, so 0, 2 or an unset field all read as false.
	 */
	private int vipExclusive;//是否vip独享精彩分集 1是

	/**
	 * scoreA and scoreB have no setters of their own; only setScore fills them, so they stay null
	 * until it runs.
	 */
	private String scoreA;
	private String scoreB;

	public String getPublishYeah() {
		return publishYeah;
	}

	public void setPublishYeah(String publishYeah) {
		this.publishYeah = publishYeah;
	}

	public String getPublishDistrict() {
		return publishDistrict;
	}

	public void setPublishDistrict(String publishDistrict) {
		this.publishDistrict = publishDistrict;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Returns display text, not the raw field. Null or empty gives "简介: 暂无". A description longer
	 * than 35 characters is cut to its first 35 and followed by "...", so a 40-character text
	 * loses its last 5. Exactly 35 characters stay whole.
	 */
	public String getDesc() {
	    if(TextUtils.isEmpty(desc)){
	    	return "简介: "+"暂无";
	    }else{
	       if(desc.length()>35){
	          return "简介: "+desc.substring(0, 35)+"...";
	       }
	       return "简介: "+desc;
	    }
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * The getter and setter names differ from the field: getLittleUrl/setPaymentUrl share
	 * paymentUrl, and getBitUrl/setBackgroundurl share backgroundurl.
	 */
	public String getLittleUrl() {
		return paymentUrl;
	}
	public void setPaymentUrl(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}
	
	public String getBitUrl() {
		return backgroundurl;
	}
	public void setBackgroundurl(String backgroundurl) {
		this.backgroundurl = backgroundurl;
	}
	/**
	 * getTotalCount and setTotalCount read and write the series field.
	 */
	public String getTotalCount() {
		return series;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getActors() {
		return actors;
	}
	public String getMovieId() {
		return movieId;
	}
	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}
	public String getDirector() {
		return director;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public String getUpdseries() {
		return updseries;
	}
	public void setUpdseries(String updseries) {
		this.updseries = updseries;
	}
	public String getScoreI() {
		return scoreA;
	}
	public String getScoreII() {
		// The second score part is returned with a leading dot so that it can be shown after the
		// part from getScoreI.
		return "."+scoreB;
	}
	/**
	 * The raw string is stored before parsing. A null or non-numeric score makes
	 * Double.parseDouble throw after score has changed, leaving scoreA and scoreB at their old
	 * values. The length checks cope with Utils.getScores returning fewer than two parts; a
	 * missing part keeps its previous value.
	 */
	public void setScore(String score) {
		this.score = score;
		double scoreTemp = Double.parseDouble(score);
		String[] scores = Utils.getScores(scoreTemp);
		if(scores.length>0){
			scoreA=scores[0];
		}
		if(scores.length>1){
			scoreB=scores[1];
		}
	}
	public String getWatch() {
		return watch;
	}
	public void setWatch(String watch) {
		this.watch = watch;
	}
	public void setActors(String actors) {
		this.actors = actors;
	}
	public void setTotalCount(String totalCount) {
		this.series = totalCount;
	}

	public String getMovieType() {
		return movieType;
	}

	public void setMovieType(String movieType) {
		this.movieType = movieType;
	}

    public boolean isVipExclusive() {
		return vipExclusive==1;
    }

	public void setVipExclusive(int vipExclusive) {
		this.vipExclusive = vipExclusive;
	}

	public boolean isCartoon() {
		return "3".equals(televisionORcartoon);
	}

	public void setTelevisionORcartoon(String televisionORcartoon) {
		this.televisionORcartoon = televisionORcartoon;
	}
	/**
	 * Cache for getInfos; it is filled once and then reused for the life of the object.
	 */
	private String generalInfos;
    public String getInfos(){
    	// Any non-empty cached value is returned as is, so later changes to year, district,
    	// language or type do not show.
    	if(!TextUtils.isEmpty(generalInfos)){
    		return generalInfos;
    	}else{
    		// hasData records whether anything has been written yet, so " | " goes only between
    		// items. For example, year "2015", empty district and language "国语" give "2015 | 国语".
    		boolean hasData = false;
    		StringBuffer stringB = new StringBuffer();
    		if(!TextUtils.isEmpty(publishYeah)){
    			hasData = true;
    			stringB.append(publishYeah);
    		}
    		if(!TextUtils.isEmpty(publishDistrict)){
    			if(hasData){
    				stringB.append(" | ");
    			}
    			hasData = true;
    			stringB.append(publishDistrict);
    		}
    		// The language branch does not set hasData, because nothing after it is joined with "
    		// | ".
    		if(!TextUtils.isEmpty(language)){
    			if(hasData){
    				stringB.append(" | ");
    			}
    			stringB.append(language);
    		}
    		// The separator and the type line are always appended, even when year, district and
    		// language are all empty.
    		stringB.append(" \r\r ");
    		stringB.append("类型: " + movieType);
    		generalInfos = stringB.toString();
    		if(TextUtils.isEmpty(generalInfos)){
    			return "";
    		}else{
    			return generalInfos;
    		}
    	}
    }
	/**
	 * Prints the raw fields, not the display text from getDesc or getInfos, plus whatever is
	 * cached in generalInfos.
	 */
	@Override
	public String toString() {
		return "TelevisionBrifBean [movieId=" + movieId + ", movieType="
				+ movieType + ", director=" + director + ", actors=" + actors
				+ ", tag=" + tag + ", series=" + series + ", updseries="
				+ updseries + ", score=" + score + ", watch=" + watch
				+ ", backgroundurl=" + backgroundurl + ", paymentUrl="
				+ paymentUrl + ", publishYeah=" + publishYeah
				+ ", publishDistrict=" + publishDistrict + ", language="
				+ language + ", desc=" + desc + ", televisionORcartoon="
				+ televisionORcartoon + ", vipExclusive=" + vipExclusive
				+ ", scoreA=" + scoreA + ", scoreB=" + scoreB
				+ ", generalInfos=" + generalInfos + "]";
	}

}
