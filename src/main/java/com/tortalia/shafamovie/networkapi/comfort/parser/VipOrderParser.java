/*
 * Reads the getviporder.do reply into response.vob: the payment URL, the order id and the user id,
 * each optional and taken from the "result" object. The order id is what
 * RequestManager.getVipPayResult later sends to check payment.
 */
package com.tortalia.shafamovie.networkapi.comfort.parser;

import com.tortalia.shafamovie.networkapi.comfort.response.VipOrderResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP订单信息解析
 */
public class VipOrderParser extends BaseParser<VipOrderResponse> {

	@Override
	public BaseResponse parse(String jsonString) {
		VipOrderResponse response = new VipOrderResponse();
		try {
			JSONObject json = new JSONObject(jsonString);
			parseMsg(json, response);
			if ("0".equals(response.returnecode)) {
				// A missing "result" throws, and the response comes back with only the fields
				// parseMsg set.
				JSONObject resultjson = json.getJSONObject("result");
				if (resultjson.has("alipayurl"))
					response.vob.setAlipayurl(resultjson.getString("alipayurl"));
				if (resultjson.has("orderid"))
					response.vob.setOrderid(resultjson.getString("orderid"));
				if (resultjson.has("userid"))
					response.vob.setUserid(resultjson.getString("userid"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}
}
