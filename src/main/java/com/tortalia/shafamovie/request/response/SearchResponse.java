/*
 * Collects the films one search finds as a parser adds them, together with the total and page
 * counts it is given as text.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.MovieBean;
import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The films found by one search, in the order they are added.
 */
public class SearchResponse extends BaseResponse {

	private String totalCount;
	private String pageCount;
	private List<MovieBean> mSearchBeans;

	/**
	 * The list exists from construction on, so getSearchBeans gives an empty list rather than null
	 * when nothing is found.
	 */
	public SearchResponse() {
		mSearchBeans = new ArrayList<MovieBean>();
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public void addSearchBean(MovieBean bean) {
		mSearchBeans.add(bean);
	}

	/**
	 * Returns the list the adds go into, not a copy, so later adds show through it.
	 */
	public List<MovieBean> getSearchBeans() {
		return mSearchBeans;
	}

}
