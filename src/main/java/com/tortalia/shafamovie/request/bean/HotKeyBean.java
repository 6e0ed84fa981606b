package com.tortalia.shafamovie.request.bean;

import com.request.base.api.json.EntityBase;

/**
 * One entry of the search hot list, with the film it names.
 */
public class HotKeyBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String letterName;
	private String sort;
	private String imgUrl;
	private MovieInfoBean movieInfo;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The film's initials, as typed on the search keyboard.
	 */
	public String getLetterName() {
		return letterName;
	}

	public void setLetterName(String letterName) {
		this.letterName = letterName;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public MovieInfoBean getMovieInfo() {
		return movieInfo;
	}

	public void setMovieInfo(MovieInfoBean movieInfo) {
		this.movieInfo = movieInfo;
	}

}
