/*
 * Parses an upload acknowledgement: parseMsg reads "returnecode", and the optional
 * "result.success" value is copied as a string. Empty input or malformed JSON returns null.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.response.AdsUploadResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsUploadParser extends BaseParser<AdsUploadResponse> {

	@Override
	public BaseResponse parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		AdsUploadResponse mResponse = new AdsUploadResponse();
		try {
			JSONObject jobj = new JSONObject(json);
			parseMsg(jobj, "returnecode", mResponse);
			// A missing "result" still returns the response, carrying only what parseMsg stored.
			if (jobj.has("result")) {
				JSONObject item = jobj.getJSONObject("result");
				if (item.has("success")) {
					mResponse.setSuccess(item.getString("success"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return mResponse;
	}
}
