/*
 * Parses a user-account reply into a HomeFirstMenuResponse carrying one HomeFirstMenuBean with the
 * user's id, names, registration time, state and VIP end time. The status code may arrive as
 * "resultCode" or "returnecode", and the user fields may sit under "data" or "result", so the
 * parser accepts either spelling of several keys. Empty input, malformed JSON or a body with
 * neither container yields null.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;
import android.util.Log;

import com.tortalia.shafamovie.request.bean.HomeFirstMenuBean;
import com.tortalia.shafamovie.request.response.HomeFirstMenuResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFirstMenuParser extends BaseParser<HomeFirstMenuResponse>{

	@Override
	public BaseResponse parse(String responseString) {
		
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}
        Log.i("tang","自动登录结果(Vip扫码结果): " + responseString);
		HomeFirstMenuResponse response = new HomeFirstMenuResponse();
		try {
			JSONObject responseObj = new JSONObject(responseString);
			// Each status key is passed to parseMsg when present; if a body carries both, the
			// "returnecode" call runs second.
			if (responseObj.has("resultCode")) {
				parseMsg(responseObj, "resultCode", response);
			}

            if (responseObj.has("returnecode")) {
                parseMsg(responseObj, "returnecode", response);
            }

            JSONObject responseRest = null;
            HomeFirstMenuBean tpb = new HomeFirstMenuBean();
			
			// "data" takes precedence over "result"
			if (responseObj.has("data")) {
                responseRest = responseObj.getJSONObject("data");
			} else if (responseObj.has("result")) {
                responseRest = responseObj.getJSONObject("result");
			}
            // With neither container the method returns null even though a status code may already
            // have been read, so a reply without user data looks the same to callers as bad JSON.
            if (responseRest == null) {
                return null;
            }
            if (responseRest.has("userid")) {
                tpb.setUserId(responseRest.getString("userid"));
            }
            // The camelCase key is checked after the lowercase one, so when both appear "userId"
            // wins; "valideTime" likewise overrides "validetime" below.
            if (responseRest.has("userId")) {
                tpb.setUserId(responseRest.getString("userId"));
            }

            if (responseRest.has("userName")) {
                tpb.setUserName(responseRest.getString("userName"));
            }
            if (responseRest.has("nickname")) {
                tpb.setNickname(responseRest.getString("nickname"));
            }
            if (responseRest.has("regeistTime")) {
                tpb.setRegeistTime(responseRest.getString("regeistTime"));
            }
            if (responseRest.has("userState")) {
                tpb.setUserStatus(responseRest.getInt("userState"));
            }
            if (responseRest.has("validetime")) {
                tpb.setVipEndTime(responseRest.getString("validetime"));
            }
            if (responseRest.has("valideTime")) {
                tpb.setVipEndTime(responseRest.getString("valideTime"));
            }
            response.addItem(tpb);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return response;
	}
}
