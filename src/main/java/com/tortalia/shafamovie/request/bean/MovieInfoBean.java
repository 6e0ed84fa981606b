/*
 * Holds one movie's information record as flat fields with paired getters and setters and a
 * toString that lists every field. Nothing is derived or checked: each setter stores its argument
 * as given and each getter returns it, so a field never set stays null, 0 or 0.0. Unlike
 * MovieBean, discountPrice, ordinaryMember and vipMember are held as int here, while price stays a
 * String.
 */
package com.tortalia.shafamovie.request.bean;

import com.request.base.api.json.EntityBase;

public class MovieInfoBean extends EntityBase {
	private String actor;
	/**
	 * auth is kept as a raw int; this class does not map it to a boolean.
	 */
	private int auth;
	private String backgroundurl;
	private String commercialTime;
	private String desc;
	private String director;
	/**
	 * An int, while price is a String, so the two cannot be compared without converting one of
	 * them.
	 */
	private int discountPrice;
	/**
	 * The three dl-prefixed URLs form a set alongside fluenturl, standardurl and highurl; each is
	 * stored separately and none falls back to another when null.
	 */
	private String dlfluenturl;
	private String dlhighurl;
	private String dlstandardurl;
	private String fluenturl;
	private String highurl;
	/**
	 * A primitive, so an unset id reads as 0 rather than null.
	 */
	private int  id;
	/**
	 * istiming is an int with no accessor here that interprets it.
	 */
	private int  istiming;
	private String language;
	
	/**
	 * mins is text, so no numeric check is applied when it is set.
	 */
	private String mins;
	private String movieTag;
	
	/**
	 * movietype is text while type is an int; they are set separately and nothing keeps them in
	 * step.
	 */
	private String  movietype;
	private String name;
	private String onlinetime;
	private int ordinaryMember;
	
	private String paymentimgurl;
	private String poster;
	private String price;
	/**
	 * score is a double, so toString prints it with a decimal point, for example 8 prints as 8.0.
	 */
	private double score ;
	private int series;
	private String standardurl;
	private String tag;
	private int type;
	/**
	 * A raw int; MovieBean and HomeVideoBrifBean treat only the value 1 as exclusive, but this
	 * class offers no such check.
	 */
	private int vipExclusive;
	private int vipMember;
	private String watch;
	
	
	public String getActor() {
		return actor;
	}
	public void setActor(String actor) {
		this.actor = actor;
	}
	public int getAuth() {
		return auth;
	}
	public void setAuth(int auth) {
		this.auth = auth;
	}
	public String getBackgroundurl() {
		return backgroundurl;
	}
	public void setBackgroundurl(String backgroundurl) {
		this.backgroundurl = backgroundurl;
	}
	public String getCommercialTime() {
		return commercialTime;
	}
	public void setCommercialTime(String commercialTime) {
		this.commercialTime = commercialTime;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDirector() {
		return director;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public int getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(int discountPrice) {
		this.discountPrice = discountPrice;
	}
	public String getDlfluenturl() {
		return dlfluenturl;
	}
	public void setDlfluenturl(String dlfluenturl) {
		this.dlfluenturl = dlfluenturl;
	}
	public String getDlhighurl() {
		return dlhighurl;
	}
	public void setDlhighurl(String dlhighurl) {
		this.dlhighurl = dlhighurl;
	}
	public String getDlstandardurl() {
		return dlstandardurl;
	}
	public void setDlstandardurl(String dlstandardurl) {
		this.dlstandardurl = dlstandardurl;
	}
	public String getFluenturl() {
		return fluenturl;
	}
	public void setFluenturl(String fluenturl) {
		this.fluenturl = fluenturl;
	}
	public String getHighurl() {
		return highurl;
	}
	public void setHighurl(String highurl) {
		this.highurl = highurl;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIstiming() {
		return istiming;
	}
	public void setIstiming(int istiming) {
		this.istiming = istiming;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getMins() {
		return mins;
	}
	public void setMins(String mins) {
		this.mins = mins;
	}
	public String getMovieTag() {
		return movieTag;
	}
	public void setMovieTag(String movieTag) {
		this.movieTag = movieTag;
	}
	public String getMovietype() {
		return movietype;
	}
	public void setMovietype(String movietype) {
		this.movietype = movietype;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOnlinetime() {
		return onlinetime;
	}
	public void setOnlinetime(String onlinetime) {
		this.onlinetime = onlinetime;
	}
	public int getOrdinaryMember() {
		return ordinaryMember;
	}
	public void setOrdinaryMember(int ordinaryMember) {
		this.ordinaryMember = ordinaryMember;
	}
	public String getPaymentimgurl() {
		return paymentimgurl;
	}
	public void setPaymentimgurl(String paymentimgurl) {
		this.paymentimgurl = paymentimgurl;
	}
	public String getPoster() {
		return poster;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public double getScore() {
		// Returns the stored double with no rounding.
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public int getSeries() {
		return series;
	}
	public void setSeries(int series) {
		this.series = series;
	}
	public String getStandardurl() {
		return standardurl;
	}
	public void setStandardurl(String standardurl) {
		this.standardurl = standardurl;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getVipExclusive() {
		return vipExclusive;
	}
	public void setVipExclusive(int vipExclusive) {
		this.vipExclusive = vipExclusive;
	}
	public int getVipMember() {
		return vipMember;
	}
	public void setVipMember(int vipMember) {
		this.vipMember = vipMember;
	}
	public String getWatch() {
		return watch;
	}
	public void setWatch(String watch) {
		this.watch = watch;
	}
	@Override
	public String toString() {
		return "MovieInfoBean [actor=" + actor + ", auth=" + auth
				+ ", backgroundurl=" + backgroundurl + ", commercialTime="
				+ commercialTime + ", desc=" + desc + ", director=" + director
				+ ", discountPrice=" + discountPrice + ", dlfluenturl="
				+ dlfluenturl + ", dlhighurl=" + dlhighurl + ", dlstandardurl="
				+ dlstandardurl + ", fluenturl=" + fluenturl + ", highurl="
				+ highurl + ", id=" + id + ", istiming=" + istiming
				+ ", language=" + language + ", mins=" + mins + ", movieTag="
				+ movieTag + ", movietype=" + movietype + ", name=" + name
				+ ", onlinetime=" + onlinetime + ", ordinaryMember="
				+ ordinaryMember + ", paymentimgurl=" + paymentimgurl
				+ ", poster=" + poster + ", price=" + price + ", score="
				+ score + ", series=" + series + ", standardurl=" + standardurl
				+ ", tag=" + tag + ", type=" + type + ", vipExclusive="
				+ vipExclusive + ", vipMember=" + vipMember + ", watch="
				+ watch + "]";
	}
	
	
}
