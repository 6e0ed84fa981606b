/*
 * Wraps one MovieBean, which the constructor fills in with an empty instance.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.MovieBean;
import com.request.base.api.json.BaseResponse;

public class MovieDetailsResponse extends BaseResponse {

	private static final long serialVersionUID = 6516143423234829208L;

	private MovieBean	movie;
	
	
	public MovieDetailsResponse() {
		super();
		movie = new MovieBean();
	}
	
	public MovieBean getMovie() {
		return movie;
	}



	/**
	 * Unlike the constructor, this accepts null, and getMovie then returns null.
	 */
	public void setMovie(MovieBean movie) {
		this.movie = movie;
	}
}
