/*
 * Maps the system-message reply onto a HomeMessageResponse: after the status code is read, each
 * object in the required "result" array becomes a HomeMessage passed to addMessage in order.
 * Missing keys leave bean defaults, and any type mismatch, absent array or invalid JSON makes
 * parse return null.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.HomeMessage;
import com.tortalia.shafamovie.request.response.HomeMessageResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*@Description 系统消息
*/

public class HomeMessageParser extends BaseParser<HomeMessageResponse>{
    @Override
    public BaseResponse parse(String responseString) {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        HomeMessageResponse response = new HomeMessageResponse();
        try {
            JSONObject responseObj = new JSONObject(responseString);

            parseMsg(responseObj, "returnecode", response);

            JSONArray mProgramArray = responseObj.getJSONArray("result");

            for(int i = 0;i < mProgramArray.length();i++){
                JSONObject item = mProgramArray.getJSONObject(i);

                HomeMessage tpb = new HomeMessage();

                // A non-integer "id" throws, so one bad message discards the whole list rather
                // than being skipped.
                if (item.has("id")) {
                    tpb.setId(item.getInt("id"));
                }
                if (item.has("title")) {
                    tpb.setTitle(item.getString("title"));
                }
                if (item.has("time")) {
                    tpb.setTime(item.getString("time"));
                }
                // The announcement keys are renamed on the way in: "annShowType" becomes the show
                // type, "annHtml" the HTML text and "annUrl" the play URL.
                if (item.has("annShowType")) {
                    tpb.setShowType(item.getInt("annShowType"));
                }
                if (item.has("annHtml")) {
                    tpb.setHtmlText(item.getString("annHtml"));
                }
                if (item.has("annUrl")) {
                    tpb.setPlayUrl(item.getString("annUrl"));
                }
                response.addMessage(tpb);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return response;
    }
}
