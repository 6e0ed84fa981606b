/*
 * Turns a single-ad JSON reply into an AdsResponse. parseMsg first reads the "returnecode" status,
 * then optional fields are copied from the "result" object. Empty input, a missing "result" object
 * or any badly typed field makes the whole result null, because getJSONObject and getInt throw
 * JSONException.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.response.AdsResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsParser extends BaseParser<AdsResponse> {

	@Override
	public BaseResponse parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		AdsResponse mResponse = new AdsResponse();
		try {
			JSONObject jobj = new JSONObject(json);
			parseMsg(jobj, "returnecode", mResponse);
			// Unlike AdsUploadParser, the "result" object is required here; getJSONObject throws
			// when it is missing, so parse returns null.
			JSONObject item = jobj.getJSONObject("result");
			if (item.has("name")) {
				mResponse.setName(item.getString("name"));
			}
			if (item.has("id")) {
				mResponse.setId(item.getString("id"));
			}
			if (item.has("status")) {
				mResponse.setStatus(item.getInt("status"));
			}
			// The JSON key "theLength" fills the response's length.
			if (item.has("theLength")) {
				mResponse.setLength(item.getInt("theLength"));
			}
			if (item.has("address")) {
				mResponse.setAddress(item.getString("address"));
			}
			if (item.has("createTime")) {
				mResponse.setCreateTime(item.getString("createTime"));
			}
			if (item.has("adsUrl")) {
				mResponse.setAdsUrl(item.getString("adsUrl"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return mResponse;
	}
}
