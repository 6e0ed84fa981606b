/*
 * Parses one activity from the "result" object into an ActsBean and adds it as the response's only
 * item. Each field is copied only when present. Empty input, malformed JSON or a reply without
 * "result" returns null.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.ActsBean;
import com.tortalia.shafamovie.request.response.GetActsResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActsParser extends BaseParser<GetActsResponse> {

	@Override
	public BaseResponse parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		GetActsResponse mResponse = new GetActsResponse();
		try {
			JSONObject jobj = new JSONObject(json);
			parseMsg(jobj, "returnecode", mResponse);
			if(jobj.has("result")){
				JSONObject item = jobj.getJSONObject("result");
				ActsBean tpb = new ActsBean();
				if (item.has("id")) {
					tpb.setId(item.getString("id"));
				}
				if (item.has("name")) {
					tpb.setName(item.getString("name"));
				}
				if (item.has("desc")) {
					tpb.setDesc(item.getString("desc"));
				}
				if (item.has("type")) {
					tpb.setType(item.getString("type"));
				}
				if (item.has("pictureaddress")) {
					tpb.setPictureaddress(item.getString("pictureaddress"));
				}
				if (item.has("videoaddress")) {
					tpb.setVideoaddress(item.getString("videoaddress"));
				}
				if (item.has("createtime")) {
					tpb.setCreatetime(item.getString("createtime"));
				}
				mResponse.addItem(tpb);
			}else{
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return mResponse;
	}

}
