/*
 * Parses the order reply for a single ticket into a SingleTicketOrderResponse carrying the user
 * id, the order id, the "alipayurl" value as QR code url and an optional price. Empty input or a
 * JSONException gives null.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.response.SingleTicketOrderResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleTicketOrderParser extends BaseParser<SingleTicketOrderResponse>{
    @Override
    public BaseResponse parse(String s) {
        SingleTicketOrderResponse mResponse;
        if (TextUtils.isEmpty(s)){
            return null;
        }else {
            mResponse = new SingleTicketOrderResponse();
            try {
                JSONObject jo = new JSONObject(s);
                // The status key here is "resultCode", not the "returnecode" read by the sibling
                // parsers.
                parseMsg(jo, "resultCode", mResponse);
                // getJSONObject throws when "result" is missing, so that case returns null. The
                // optString calls below give an empty string for absent keys instead of throwing.
                JSONObject content = jo.getJSONObject("result");
                mResponse.setUserId(content.optString("userid"));
                mResponse.setOrderId(content.optString("orderid"));
                mResponse.setQrCodeUrl(content.optString("alipayurl"));
                if(content.has("price")){
                    mResponse.setPrice(content.optString("price"));
                }
            } catch (JSONException e) {
                mResponse = null;
                e.printStackTrace();
            }

        }
        return mResponse;
    }
}
