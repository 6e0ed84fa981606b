/*
 * Holds a single ActsBean. addItem replaces any earlier value instead of appending, and getItem
 * returns null until something is set.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.ActsBean;
import com.request.base.api.json.BaseResponse;

public class GetActsResponse extends BaseResponse {

	private ActsBean item;

	public void addItem(ActsBean titleBean) {
		item = titleBean;
	}

	public ActsBean getItem() {
		return item;
	}

}
