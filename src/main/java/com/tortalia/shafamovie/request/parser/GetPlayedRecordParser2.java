/*
 * Reads a single playback-position reply into a PlayerRecordResponse holding one PlayerRecordBean.
 * parse copies offsetTime, createTime, episodesId and returnecode from the top-level object when
 * each is present, and returns null on empty or malformed input.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;
import android.util.Log;

import com.tortalia.shafamovie.request.bean.PlayerRecordBean;
import com.tortalia.shafamovie.request.response.PlayerRecordResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
*@Description 影片播放记录
*/

public class GetPlayedRecordParser2 extends BaseParser<PlayerRecordResponse>{
    @Override
    public BaseResponse parse(String responseString) {
        Log.i("tang","获取影片观影记录成功 : " + responseString);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        PlayerRecordResponse response = new PlayerRecordResponse();
        try {
            JSONObject responseObj = new JSONObject(responseString);

            // One bean is added whenever the body parses, even if none of the four keys exist, so
            // the list size alone cannot tell a missing record from a bean left at its default
            // values.
            PlayerRecordBean bean = new PlayerRecordBean();
            if (responseObj.has("offsetTime")) {
                int offsetTime = responseObj.getInt("offsetTime");
                bean.setOffsetTime(offsetTime);
            }

            if (responseObj.has("createTime")) {
                String createTime = responseObj.getString("createTime");
                bean.setCreateTime(createTime);
            }

            if (responseObj.has("episodesId")) {
                int episodesId = responseObj.getInt("episodesId");
                bean.setEpisodesId(episodesId);
            }

            // The status code is stored on the bean itself rather than passed to parseMsg as the
            // list parsers do, and a non-integer value throws and makes parse return null.
            if (responseObj.has("returnecode")) {
                int returnecode = responseObj.getInt("returnecode");
                bean.setReturnecode(returnecode);
            }

            response.addItem(bean);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return response;
    }
}
