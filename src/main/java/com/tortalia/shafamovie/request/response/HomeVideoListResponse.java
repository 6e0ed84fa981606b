package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.HomeVideoBrifBean;
import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of one series, with the series-level tag, actors, type and commercial time that
 * the parser copies into every episode.
 */
public class HomeVideoListResponse extends BaseResponse {

	private String tag;
	private String actors;
	private String movieType;
	private String adsType;
	private List<HomeVideoBrifBean> mVideos;

	public HomeVideoListResponse() {
		mVideos = new ArrayList<HomeVideoBrifBean>();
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

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getMovieType() {
		return movieType;
	}

	public void setMovieType(String movieType) {
		this.movieType = movieType;
	}

	/**
	 * The series' commercial time, the value VideoBaseBean.hasAds reads.
	 */
	public String getAdsType() {
		return adsType;
	}

	public void setAdsType(String adsType) {
		this.adsType = adsType;
	}

	public void addVideo(HomeVideoBrifBean bean) {
		mVideos.add(bean);
	}

	/**
	 * Returns the live list in the order the episodes were added, not a copy.
	 */
	public List<HomeVideoBrifBean> getAllVideos() {
		return mVideos;
	}

}
