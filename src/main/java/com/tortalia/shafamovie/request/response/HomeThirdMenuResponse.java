/*
 * Holds one third-level list that a parser fills entry by entry through addThirdMenu, kept in the
 * order the entries are added.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.HomeThirdMenuBean;
import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A third-level list, in the order the entries are added.
 */
public class HomeThirdMenuResponse extends BaseResponse {

	private List<HomeThirdMenuBean> mThirdMenus;

	/**
	 * The list is made here, so getAllThirdMenus returns an empty list rather than null when no
	 * entry is added.
	 */
	public HomeThirdMenuResponse() {
		mThirdMenus = new ArrayList<HomeThirdMenuBean>();
	}

	public void addThirdMenu(HomeThirdMenuBean bean) {
		mThirdMenus.add(bean);
	}

	public List<HomeThirdMenuBean> getAllThirdMenus() {
		return mThirdMenus;
	}

}
