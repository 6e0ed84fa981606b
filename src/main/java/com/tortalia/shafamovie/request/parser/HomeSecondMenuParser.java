/*
 * Parses the second-level menu reply into a HomeSecondMenuListResponse, one HomeSecondMenuBean per
 * element of the required "result" array, added through addSecondMenu in order. Empty input, bad
 * JSON or a missing array returns null.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.HomeSecondMenuBean;
import com.tortalia.shafamovie.request.response.HomeSecondMenuListResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*@Description  二级界面
*/

public class HomeSecondMenuParser extends BaseParser<HomeSecondMenuListResponse>{

	@SuppressWarnings("unchecked")
	@Override
	public BaseResponse parse(String responseString) {
		System.out.println("二级"+responseString);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}

		HomeSecondMenuListResponse response = new HomeSecondMenuListResponse();
		try {
			JSONObject responseObj = new JSONObject(responseString);

			parseMsg(responseObj, "returnecode", response);

			JSONArray mProgramArray = responseObj.getJSONArray("result");
			System.out.println("zyn"+mProgramArray);
			for(int i = 0;i < mProgramArray.length();i++){
				JSONObject item = mProgramArray.getJSONObject(i);
				
				HomeSecondMenuBean tpb = new HomeSecondMenuBean();
				
				if (item.has("id")) {
					tpb.setVideoId(item.getInt("id"));
				}
				if (item.has("name")) {
					tpb.setName(item.getString("name"));
				}
				if (item.has("backgroundurl")) {
					tpb.setBackgroundurl(item.getString("backgroundurl"));
				}
				// Here "type" is read as a string, whereas the first-level menu parser reads it as
				// an integer.
				if (item.has("type")) {
					tpb.setType(item.getString("type"));
				}
                // Without a "sort" key the bean takes response.getItemSize() as read before this
                // bean is added, so the fallback depends on how many entries the response reports
                // at that moment.
                if (item.has("sort")) {
                    tpb.setSort(item.getInt("sort"));
                } else {
                    tpb.setSort(response.getItemSize());
                }
				System.out.println(tpb);
				response.addSecondMenu(tpb);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return response;
	}
}
