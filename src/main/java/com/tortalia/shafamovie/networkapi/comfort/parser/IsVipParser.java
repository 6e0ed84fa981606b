/*
 * Turns the isvip.do reply into an IsVipResponse. First parseMsg from BaseParser fills the common
 * fields, including returnecode. Only when that code is "0" are the membership fields copied into
 * the response's vip bean, and they are read from the top level of the reply, not from a "result"
 * object.
 */
package com.tortalia.shafamovie.networkapi.comfort.parser;

import com.tortalia.shafamovie.networkapi.comfort.response.IsVipResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测VIP解析
 */
public class IsVipParser extends BaseParser<IsVipResponse> {

	@Override
	public BaseResponse parse(String jsonString) {
		IsVipResponse response = new IsVipResponse();

		try {
			JSONObject json = new JSONObject(jsonString);
			parseMsg(json, response);
			// For any other code the vip bean is left as it was, so callers must check returnecode
			// before they trust its fields.
			if ("0".equals(response.returnecode)) {
				// Each key is optional: a missing key is skipped instead of throwing, so that
				// field keeps the bean's previous value.
				if (json.has("userid"))
					response.getVipbean().setUserid(json.getString("userid"));
				if (json.has("setmealid"))
					response.getVipbean().setSetmealid(
							json.getString("setmealid"));
				if (json.has("validstime"))
					response.getVipbean().setValidstime(
							json.getString("validstime"));
				if (json.has("validetime"))
					response.getVipbean().setValidetime(
							json.getString("validetime"));
				if (json.has("price"))
					response.getVipbean().setPrice(json.getString("price"));
				if (json.has("setmealname"))
					response.getVipbean().setSetmealname(
							json.getString("setmealname"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
}
