/*
 * Extracts the user id that autoRegLogin.do assigns, taken from the "userid" key inside the
 * reply's "result" object.
 */
package com.tortalia.shafamovie.networkapi.comfort.parser;

import com.tortalia.shafamovie.networkapi.comfort.response.RecordResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.UserInfoResponse;
import com.request.base.api.json.BaseParser;

import org.json.JSONObject;

/**
 * 注册用户id
 */
public class UserInfoParser extends BaseParser<RecordResponse> {

	@Override
	public UserInfoResponse parse(String jsonStr) {
		UserInfoResponse response = new UserInfoResponse();
		try {
			JSONObject jsObject = new JSONObject(jsonStr);
			if (jsObject != null) {
				String ret = jsObject.getString("returnecode");
				if ("0".equals(ret)) {
					JSONObject json = jsObject.getJSONObject("result");
					String uid = json.getString("userid");
					response.setUserid(uid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On any exception or a code other than "0", the response is returned with no user id set
		// rather than null, so callers must check the id itself.
		return response;
	}

}
