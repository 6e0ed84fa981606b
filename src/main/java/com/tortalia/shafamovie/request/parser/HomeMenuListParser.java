/*
 * Converts the home-menu reply into a HomeMenuListResponse, building one HomeMenuBean per element
 * of the required "result" array and passing each to addTopItem in array order. Empty input,
 * malformed JSON or a missing array returns null.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.HomeMenuBean;
import com.tortalia.shafamovie.request.response.HomeMenuListResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*@Description 首页菜单
*/

public class HomeMenuListParser extends BaseParser<HomeMenuListResponse>{

	@SuppressWarnings("unchecked")
	@Override
	public BaseResponse parse(String responseString) {
		
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}
		System.out.println("argzyn--"+responseString);
		HomeMenuListResponse response = new HomeMenuListResponse();
		try {
			JSONObject responseObj = new JSONObject(responseString);

			parseMsg(responseObj, "returnecode", response);

			JSONArray mProgramArray = responseObj.getJSONArray("result");
			
			for(int i = 0;i < mProgramArray.length();i++){
				JSONObject item = mProgramArray.getJSONObject(i);
				
				HomeMenuBean tpb = new HomeMenuBean();
				
				// The JSON "id" is stored through setType while the JSON "type" goes to
				// setNewLivingType; both must be integers or the whole parse returns null.
				if (item.has("id")) {
					tpb.setType(item.getInt("id"));
				}
				if (item.has("name")) {
					tpb.setName(item.getString("name"));
				}
				if (item.has("image")) {
					tpb.setUrl(item.getString("image"));
				}
				if (item.has("type")) {
					tpb.setNewLivingType(item.getInt("type"));
				}

				response.addTopItem(tpb);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return response;
	}
}
