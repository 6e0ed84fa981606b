/*
 * Reads only the "paymentresult" string of a single ticket payment reply into a
 * SingleTicketPayResultResponse, with no status code parsed.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.response.SingleTicketPayResultResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleTicketPayResultParser extends BaseParser<SingleTicketPayResultResponse> {
    @Override
    public BaseResponse parse(String s) {
        SingleTicketPayResultResponse mResponse;
        if (TextUtils.isEmpty(s)){
            return null;
        }else {
            mResponse = new SingleTicketPayResultResponse();
            try {
                JSONObject jo = new JSONObject(s);
                // A missing "paymentresult" key makes getString throw, and the catch then returns
                // null rather than an empty result.
                mResponse.setPayResult(jo.getString("paymentresult"));
            } catch (JSONException e) {
                mResponse = null;
                e.printStackTrace();
            }

        }
        return mResponse;
    }
}
