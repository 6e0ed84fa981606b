/*
 * Parses the reply to a single-movie scan payment into a MoviePayResultResponse holding the
 * payment result code and the expiry time, after passing "returnecode" to the inherited parseMsg;
 * empty input or a JSON error yields null.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;
import android.util.Log;

import com.tortalia.shafamovie.request.response.MoviePayResultResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MoviePayResultParser extends BaseParser<MoviePayResultResponse> {
    @Override
    public BaseResponse parse(String jsonString) {
        MoviePayResultResponse baseResponse = null;
        if (TextUtils.isEmpty(jsonString)) {
            return baseResponse;
        }
        Log.i("tang","单片扫码结果 : "+jsonString);
        baseResponse = new MoviePayResultResponse();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            parseMsg(jsonObject, "returnecode", baseResponse);
            if (jsonObject != null){
                if (jsonObject.has("paymentresult")){
                    // optString returns text, which Integer.valueOf converts to a number. A
                    // non-numeric value throws NumberFormatException, which the JSONException
                    // handler does not catch.
                    baseResponse.setPayResult(Integer.valueOf(jsonObject.optString("paymentresult")));
                }
                if (jsonObject.has("exptime")){
                    baseResponse.setExptime(jsonObject.optString("exptime"));
                }
            }
        } catch (JSONException e) {
            baseResponse = null;
            e.printStackTrace();
        }
        return baseResponse;
    }
}
