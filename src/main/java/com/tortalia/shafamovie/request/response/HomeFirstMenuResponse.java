/*
 * Holds one HomeFirstMenuBean and starts with an empty instance, so getBean never returns null.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.HomeFirstMenuBean;
import com.request.base.api.json.BaseResponse;

public class HomeFirstMenuResponse extends BaseResponse {

	private HomeFirstMenuBean item = new HomeFirstMenuBean();
	
	public void addItem(HomeFirstMenuBean bean) {
		// A null argument is ignored and the previous bean is kept.
		if (bean != null) {
			this.item = bean;
		}
	}
	public HomeFirstMenuBean getBean() {
		if (item == null) {
			item = new HomeFirstMenuBean();
		}
		return item;
	}

}
