package com.tortalia.shafamovie.server.obj;

import java.util.ArrayList;

/**
 * 节目详情: a film (or special recommendation) with its play urls of three definitions, its
 * trailers and the spread its detail page links to. movieId is "0" until a detail has been set
 * (PgmInfo.isPgmDetailMissing reads that); the trailer list and the spread are never null. price is
 * the text the server gives, "0" for a free film; status 1 means playable (-1 slowed down, 0
 * offline).
 * */
public class PgmDetailInfo {

	String movieId = "0";
	String pgmDetailName; //名称
	String pgmType; //类型
	String director; //导演
	String actors; //主演
	String duration; //时长
	String language; //语言
	String brief; //简介
	String price; //价格
	int status; //状态
	String payUrl; //支付标题图
	String fluPlayUrl; //流畅
	String stanPlayUrl; //标清
	String highPlayUrl; //高清
	String bgUrl; //背景图
	String posterUrl; //海报
	String onlineTime; //上线时间
	String actorImg; //演员图
	ArrayList<Trailer> trailers = new ArrayList<Trailer>();
	Spread spread = new Spread();

	public String getActorImg() {
		return actorImg;
	}

	public String getActors() {
		return actors;
	}

	public String getBrief() {
		return brief;
	}

	public String getDirector() {
		return director;
	}

	public String getFluPlayUrl() {
		return fluPlayUrl;
	}

	public String getHighPlayUrl() {
		return highPlayUrl;
	}

	public String getMovieId() {
		return movieId;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public String getPgmDetailName() {
		return pgmDetailName;
	}

	public String getPgmType() {
		return pgmType;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public String getPrice() {
		return price;
	}

	public Spread getSpread() {
		return spread;
	}

	public String getStanPlayUrl() {
		return stanPlayUrl;
	}

	public int getStatus() {
		return status;
	}

	public ArrayList<Trailer> getTrailers() {
		return trailers;
	}

	public void setActorImg(String actorImg) {
		this.actorImg = actorImg;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setFluPlayUrl(String fluPlayUrl) {
		this.fluPlayUrl = fluPlayUrl;
	}

	public void setHighPlayUrl(String highPlayUrl) {
		this.highPlayUrl = highPlayUrl;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public void setOnlineTime(String onlineTime) {
		this.onlineTime = onlineTime;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public void setPgmDetailName(String pgmDetailName) {
		this.pgmDetailName = pgmDetailName;
	}

	public void setPgmType(String pgmType) {
		this.pgmType = pgmType;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * A null spread is kept as an empty one, so getSpread never returns null.
	 */
	public void setSpread(Spread spread) {
		this.spread = spread == null ? new Spread() : spread;
	}

	public void setStanPlayUrl(String stanPlayUrl) {
		this.stanPlayUrl = stanPlayUrl;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * A null list is kept as an empty one, so getTrailers never returns null.
	 */
	public void setTrailers(ArrayList<Trailer> trailers) {
		this.trailers = trailers == null ? new ArrayList<Trailer>() : trailers;
	}
}
