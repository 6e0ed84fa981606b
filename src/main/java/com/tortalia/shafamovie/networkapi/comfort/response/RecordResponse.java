package com.tortalia.shafamovie.networkapi.comfort.response;

import com.request.base.api.json.BaseResponse;

/**
 * Answer to a behaviour record (insertpppv.do): the result's "success" text.
 */
public class RecordResponse extends BaseResponse {

	private String success;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

}
