/*
 * Holds one PlayerRecordBean and starts with an empty instance. addItem ignores null and getBean
 * rebuilds an empty bean when needed, so it never returns null.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.PlayerRecordBean;
import com.request.base.api.json.BaseResponse;

public class PlayerRecordResponse extends BaseResponse {

	private PlayerRecordBean item = new PlayerRecordBean();

	public void addItem(PlayerRecordBean bean) {
		if (bean != null) {
			this.item = bean;
		}
	}

	public PlayerRecordBean getBean() {
		if (item == null) {
			item = new PlayerRecordBean();
		}
		return item;
	}
}
