package com.tortalia.shafamovie.request.response;

import com.request.base.api.json.BaseResponse;

/**
 * Answer to an advertisement click upload; success stays null when the reply has none.
 */
public class AdsUploadResponse extends BaseResponse {

	private String success;

	public void setSuccess(String success) {
		this.success = success;
	}

}
