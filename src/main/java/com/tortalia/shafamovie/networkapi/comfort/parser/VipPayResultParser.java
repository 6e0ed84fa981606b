/*
 * Turns the vippaymentresult.do reply into response.vprb with the order id, user id, setmeal id
 * and status. parseMsg fills the common fields first.
 */
package com.tortalia.shafamovie.networkapi.comfort.parser;

import com.tortalia.shafamovie.networkapi.comfort.response.VipPayResultResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class VipPayResultParser extends BaseParser<VipPayResultResponse> {
	@Override
	public BaseResponse parse(String jsonString) {
		VipPayResultResponse response = new VipPayResultResponse();
		try {
			JSONObject json = new JSONObject(jsonString);
			parseMsg(json, response);
			// Unlike VipOrderParser, these fields sit at the top level of the reply. They are
			// copied only for code "0", and each one only if it is present.
			if ("0".equals(response.returnecode)) {
				if (json.has("orderid"))
					response.vprb
							.setOrderid(json.getString("orderid"));
				if (json.has("userid"))
					response.vprb.setUserid(json.getString("userid"));
				if (json.has("setmealid"))
					response.vprb.setSetmealid(json.getString("setmealid"));
				if (json.has("status"))
					response.vprb.setStatus(json.getString("status"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}
}
