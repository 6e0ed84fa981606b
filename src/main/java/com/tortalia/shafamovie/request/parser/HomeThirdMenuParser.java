/*
 * Turns the third-level menu reply into a HomeThirdMenuResponse, creating one HomeThirdMenuBean
 * per element of the required "result" array and adding each with addThirdMenu in array order.
 * Only keys present on an item are copied; empty input, malformed JSON, a missing array or a
 * non-integer "id" makes parse return null.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.HomeThirdMenuBean;
import com.tortalia.shafamovie.request.response.HomeThirdMenuResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*@Description 三级界面
*/

public class HomeThirdMenuParser extends BaseParser<HomeThirdMenuResponse>{

	@SuppressWarnings("unchecked")
	@Override
	public BaseResponse parse(String responseString) {
		System.out.println("三级"+responseString);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}

		HomeThirdMenuResponse response = new HomeThirdMenuResponse();
		try {
			JSONObject responseObj = new JSONObject(responseString);

			parseMsg(responseObj, "returnecode", response);

			JSONArray mProgramArray = responseObj.getJSONArray("result");
			
			for(int i = 0;i < mProgramArray.length();i++){
				JSONObject item = mProgramArray.getJSONObject(i);
				
				HomeThirdMenuBean tpb = new HomeThirdMenuBean();
				
				if (item.has("id")) {
					tpb.setVideoId(item.getInt("id"));
				}
				if (item.has("name")) {
					tpb.setName(item.getString("name"));
				}
				if (item.has("backgroundurl")) {
					tpb.setBackgroundurl(item.getString("backgroundurl"));
				}
				// Compared with the second-level parser this also takes the "paymentimgurl"
				// payment image and has no "sort" handling.
				if (item.has("paymentimgurl")) {
					tpb.setPaymentUrl(item.getString("paymentimgurl"));
				}
				if (item.has("type")) {
					tpb.setType(item.getString("type"));
				}
				
				response.addThirdMenu(tpb);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return response;
	}
}
