/*
 * Parses the reply to a played-record submission into a PlayedRecordResponse carrying the integer
 * success flag from the nested result object; "returnecode" is passed to the inherited parseMsg
 * first.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.response.PlayedRecordResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayedRecordParser extends BaseParser<PlayedRecordResponse> {
    @Override
    public BaseResponse parse(String jsonString) {
        PlayedRecordResponse baseResponse = null;

        if (TextUtils.isEmpty(jsonString)) {
            return baseResponse;
        }

        baseResponse = new PlayedRecordResponse();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            parseMsg(jsonObject, "returnecode", baseResponse);
            JSONObject resultObj = jsonObject.getJSONObject("result");
            // Both result and success are required: a missing key or a non-integer success throws
            // JSONException, and the method returns null.
            baseResponse.setSucceed(resultObj.getInt("success"));
        } catch (JSONException e) {
            baseResponse = null;
            e.printStackTrace();
        }
        return baseResponse;
    }

}
