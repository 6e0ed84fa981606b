/*
 * Parses a generic reply that may carry its status under "resultCode", "returnecode" or both, plus
 * an optional message. Empty input or malformed JSON gives null.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.response.CommonResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParser extends BaseParser<CommonResponse> {

	@Override
	public BaseResponse parse(String json) {
		if(TextUtils.isEmpty(json)){
			return null;
		}
		CommonResponse mResponse = new CommonResponse();
		try {
			JSONObject jobj = new JSONObject(json);
			// Each status key goes through parseMsg only when present. When both are present,
			// "returnecode" is handled last.
			if(jobj.has("resultCode")){
				parseMsg(jobj, "resultCode", mResponse);
			}
			if(jobj.has("returnecode")){
				parseMsg(jobj, "returnecode", mResponse);
			}
			// The message is stored directly rather than through parseMsg.
			if(jobj.has("returneMsg")){
				mResponse.setReturnMsg(jobj.getString("returneMsg"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return mResponse;
	}

}
