/*
 * Gathers the search hot list as a parser adds its entries, along with the total and page counts
 * it is given as text.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.HotKeyBean;
import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The search hot list, in rank order as added.
 */
public class SearchHotListResponse extends BaseResponse {

	private String totalCount;
	private String pageCount;
	private List<HotKeyBean> mHotKeys;

	/**
	 * Starting with an empty list means getHotKeys returns an empty list, never null, when the
	 * reply has no entries.
	 */
	public SearchHotListResponse() {
		mHotKeys = new ArrayList<HotKeyBean>();
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * Entries keep the order they are added in.
	 */
	public void addHotKey(HotKeyBean bean) {
		mHotKeys.add(bean);
	}

	public List<HotKeyBean> getHotKeys() {
		return mHotKeys;
	}

}
