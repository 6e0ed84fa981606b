package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.HomeSecondMenuBean;
import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The second-level list of one home title, in the order the entries are added.
 */
public class HomeSecondMenuListResponse extends BaseResponse {

	private List<HomeSecondMenuBean> mSecondMenus;

	public HomeSecondMenuListResponse() {
		mSecondMenus = new ArrayList<HomeSecondMenuBean>();
	}

	public void addSecondMenu(HomeSecondMenuBean bean) {
		mSecondMenus.add(bean);
	}

	/**
	 * The number of entries added so far.
	 */
	public int getItemSize() {
		return mSecondMenus.size();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<HomeSecondMenuBean> getAllSecondMenus() {
		return mSecondMenus;
	}

}
