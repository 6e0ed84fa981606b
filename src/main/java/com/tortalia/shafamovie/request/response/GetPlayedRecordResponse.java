package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.MovieBean;
import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the watch history, records in server order.
 */
public class GetPlayedRecordResponse extends BaseResponse {

	private String totalCount;
	private String pageCount;
	private List<MovieBean> mRecords;

	/**
	 * Starts with an empty list, so getRecords is never null.
	 */
	public GetPlayedRecordResponse() {
		mRecords = new ArrayList<MovieBean>();
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public void addRecord(MovieBean bean) {
		mRecords.add(bean);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<MovieBean> getRecords() {
		return mRecords;
	}

}
