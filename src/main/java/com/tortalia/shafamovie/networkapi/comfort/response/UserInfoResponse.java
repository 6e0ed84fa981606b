package com.tortalia.shafamovie.networkapi.comfort.response;

import com.request.base.api.json.BaseResponse;

/**
 * Answer to the registration by machine code (autoRegLogin.do): the user id the server gives.
 */
public class UserInfoResponse extends BaseResponse {

	private String userid;

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
