/*
 * Parses a live-channel schedule reply into an OldLivingShowResponse with the day's date, the
 * stream address and the programme list. Each element of "result" becomes an OldEpgBean holding
 * its title, column, start and end times and isCfm flag, and is kept only if
 * Utils.isOldChannelValid accepts its end time. Unlike the menu parsers, a missing "result" key is
 * allowed and leaves the list empty.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.OldEpgBean;
import com.tortalia.shafamovie.request.response.OldLivingShowResponse;
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*@Description 直播节目列表
*/

public class LivingShowParser extends BaseParser<OldLivingShowResponse>{

	@SuppressWarnings("unchecked")
	@Override
	public BaseResponse parse(String responseString) {
		
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}

		OldLivingShowResponse response = new OldLivingShowResponse();
		try {
			JSONObject responseObj = new JSONObject(responseString);

			parseMsg(responseObj, "returnecode", response);
            if (responseObj.has("date")) {
                response.setTodayDate(responseObj.getString("date"));
            }

			if (responseObj.has("broadcastAddress")) {
				response.setLivingUrl(responseObj.getString("broadcastAddress"));
			}
            // has() guards the array, so a body with only a status, date or address still returns
            // a response rather than null.
            if (responseObj.has("result")) {
                JSONArray arrays = responseObj.getJSONArray("result");
                for (int i = 0; i < arrays.length(); i ++) {
                    OldEpgBean tpb = new OldEpgBean();
                    JSONObject item = arrays.getJSONObject(i);
                    if (item.has("title")) {
                        tpb.setTitle(item.getString("title"));
                    }
                    if (item.has("column")) {
                        tpb.setColumn(item.getString("column"));
                    }

                    if (item.has("startTime")) {
                        tpb.setStartTime(item.getString("startTime"));
                    }

                    if (item.has("endTime")) {
                        tpb.setEndTime(item.getString("endTime"));
                    }

                    if (item.has("isCfm")) {
                        tpb.setIsCfm(item.getString("isCfm"));
                    }
                    // The end time passed here is the bean's value after the optional copy above,
                    // so an item without "endTime" is judged on whatever getEndTime returns for an
                    // unset field.
                    if (Utils.isOldChannelValid(tpb.getEndTime())) {
                        response.addItem(tpb);
                    }
                }
            }
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return response;
	}
}
