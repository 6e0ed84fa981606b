package com.tortalia.shafamovie.server.obj;

/**
 * 预告片信息: one trailer of a film, as the detail answers give it.
 * */
public class Trailer {

	int id;
	String playerUrl; //播放地址
	String poster; //海报
	String trailerName; //名称

	public String getPlayerUrl() {
		return playerUrl;
	}

	public String getPoster() {
		return poster;
	}

	public String getTrailerName() {
		return trailerName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPlayerUrl(String playerUrl) {
		this.playerUrl = playerUrl;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public void setTrailerName(String trailerName) {
		this.trailerName = trailerName;
	}
}
