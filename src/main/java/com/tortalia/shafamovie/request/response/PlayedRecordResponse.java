/*
 * Holds an int succeed value, which stays 0 until setSucceed is called.
 */
package com.tortalia.shafamovie.request.response;

import com.request.base.api.json.BaseResponse;

public class PlayedRecordResponse extends BaseResponse {

	private static final long serialVersionUID = -6693554238666974758L;

	private int succeed;

	public int getSucceed() {
		return succeed;
	}

	public void setSucceed(int succeed) {
		this.succeed = succeed;
	}

}
