/*
 * Turns a JSON array under "result" into a BkgroundResponse holding one BkgroundBean per element.
 * Name, address, status, recommend and createTime are copied when present. Empty input, a missing
 * array, or a non-numeric status or recommend value makes the result null. An empty array gives a
 * response with no items.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.BkgroundBean;
import com.tortalia.shafamovie.request.response.BkgroundResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BkgroundParser extends BaseParser<BkgroundResponse> {

	@Override
	public BaseResponse parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		BkgroundResponse mResponse = new BkgroundResponse();
		try {
			JSONObject jobj = new JSONObject(json);
			parseMsg(jobj, "returnecode", mResponse);
			JSONArray mProgramArray = jobj.getJSONArray("result");
			for (int i = 0; i < mProgramArray.length(); i++) {
				JSONObject item = mProgramArray.getJSONObject(i);
				BkgroundBean tpb = new BkgroundBean();
				if (item.has("name")) {
					tpb.setName(item.getString("name"));
				}
				if (item.has("address")) {
					tpb.setAddress(item.getString("address"));
				}
				// getInt throws on a non-numeric value, which discards the whole list, not just
				// this item.
				if (item.has("status")) {
					tpb.setStatus(item.getInt("status"));
				}
				if (item.has("recommend")) {
					tpb.setRecommend(item.getInt("recommend"));
				}
				if (item.has("createTime")) {
					tpb.setCreateTime(item.getString("createTime"));
				}
				mResponse.addItem(tpb);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return mResponse;
	}

}
