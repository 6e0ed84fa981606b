/*
 * Reads the VIP renewal reply into a VipRepayResponse, logging the reply first, with the repay
 * status taken from the integer "isrenew" inside "result". No return code is checked. A missing
 * "result", empty input or a JSON error gives null. A "result" without "isrenew" gives a response
 * with the status left unset.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;
import android.util.Log;

import com.tortalia.shafamovie.request.response.VipRepayResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class VipRepayParser extends BaseParser<VipRepayResponse> {

    @Override
    public BaseResponse parse(String s) {
        VipRepayResponse mResponse;
        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
            Log.i("tang","Vip 续费结果 : " + s);
            mResponse = new VipRepayResponse();
            try {
                JSONObject jo = new JSONObject(s);
                if (jo.has("result")) {
                    JSONObject item = jo.getJSONObject("result");
                    if (item.has("isrenew")){
                        // getInt throws for a non-numeric value, which the catch turns into null.
                        mResponse.setRepayStatus(item.getInt("isrenew"));
                    }
                }else {
                    mResponse = null;
                }
            } catch (JSONException e) {
                mResponse = null;
                e.printStackTrace();
            }

        }
        return mResponse;
    }

}
