/*
 * Parses the reply to a behaviour record from insertpppv.do. Unlike the other parsers, it returns
 * null for every kind of failure rather than a partly filled response.
 */
package com.tortalia.shafamovie.networkapi.comfort.parser;

import com.tortalia.shafamovie.networkapi.comfort.response.RecordResponse;
import com.request.base.api.json.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行为记录结果解析
 */
public class RecordParser extends BaseParser<RecordResponse> {

	@Override
	public RecordResponse parse(String jsonStr) {
		RecordResponse response = new RecordResponse();
		// A null or empty body returns null before any parsing.
		if (jsonStr == null || jsonStr.length() == 0) {
			return null;
		} else {
			try {
				JSONObject json = new JSONObject(jsonStr);
				parseMsg(json, response);
				// The code is compared ignoring case. A code other than "0", a "result" with no
				// keys, or a missing "success" key (which throws) all give null.
				if ("0".equalsIgnoreCase(response.returnecode)) {
					JSONObject js = json.getJSONObject("result");
					if (js == null || js.length() == 0) {
						response = null;
					} else {
						response.setSuccess(js.getString("success"));
					}
				} else {
					response = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				response = null;
			}
		}

		return response;
	}

}
