/*
 * Holds BkgroundBean entries added one at a time, and creates the list on the first add.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.BkgroundBean;
import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class BkgroundResponse extends BaseResponse {
	private List<BkgroundBean> mBkgroundBeans;

	public void addItem(BkgroundBean bean){
		if (mBkgroundBeans == null) {
			mBkgroundBeans = new ArrayList<BkgroundBean>();
		}
		mBkgroundBeans.add(bean);
	}

	public List<BkgroundBean> getItems() {
		// Before any add, callers get a new empty list that is not kept, so changes made to it are
		// lost.
		if (mBkgroundBeans == null) {
			return new ArrayList<BkgroundBean>();
		}
		return mBkgroundBeans;
	}

}
