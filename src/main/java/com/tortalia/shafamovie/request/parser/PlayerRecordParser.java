/*
 * Parses a playback-position reply into a PlayerRecordResponse that holds one PlayerRecordBean
 * with the offset time.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.PlayerRecordBean;
import com.tortalia.shafamovie.request.response.PlayerRecordResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONObject;

public class PlayerRecordParser extends BaseParser<PlayerRecordResponse> {
    @Override
    public BaseResponse parse(String jsonString) {
        PlayerRecordResponse baseResponse = null;
        if (TextUtils.isEmpty(jsonString)) {
            return baseResponse;
        }
        baseResponse = new PlayerRecordResponse();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Either status key may appear, and each one present is passed to parseMsg; when both
            // are present, returnecode is processed second.
            if(jsonObject.has("resultCode")){
                parseMsg(jsonObject, "resultCode", baseResponse);
            }
            if(jsonObject.has("returnecode")){
                parseMsg(jsonObject, "returnecode", baseResponse);
            }
            PlayerRecordBean playerRecordBean = new PlayerRecordBean();
            if (jsonObject.has("offsetTime")) {
                playerRecordBean.setOffsetTime(jsonObject.getInt("offsetTime"));
            }
            // The bean is added even without offsetTime, so a successful parse always holds
            // exactly one item.
            baseResponse.addItem(playerRecordBean);
        }catch (Exception e) {
            baseResponse = null;
        }
        return baseResponse;
    }


}
