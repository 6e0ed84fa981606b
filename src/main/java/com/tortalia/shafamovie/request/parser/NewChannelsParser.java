/*
 * Builds a NewChannelsResponse of live channel beans from an already parsed JSONArray; each array
 * element becomes one NewChannelBean, appended in array order. The String overload of parse does
 * no work and always returns null, so only the array form produces channels.
 */
package com.tortalia.shafamovie.request.parser;

import com.tortalia.shafamovie.request.bean.NewChannelBean;
import com.tortalia.shafamovie.request.response.NewChannelsResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewChannelsParser extends BaseParser<NewChannelsResponse> {

    @Override
    public BaseResponse parse(String jsonString) {
        return null;
    }

    /**
     * Returns null only for a null array; an empty array gives a response with no channels.
     */
    public BaseResponse parse(JSONArray jsonArray) {

        NewChannelsResponse baseResponse = null;
        if (jsonArray == null) {
            return baseResponse;
        }
        baseResponse = new NewChannelsResponse();
        try {
            for (int n = 0; n < jsonArray.length(); n++) {

                JSONObject tempJsonObject = jsonArray.getJSONObject(n);
                NewChannelBean lpb = new NewChannelBean();

                // The local id is the 1-based position in the array, so the element at index 0
                // gets 1 and the one at index 4 gets 5, whatever its channelId is.
                lpb.setLocalProgramId(n+1);
                if (tempJsonObject.has("channelId")) {
                    lpb.setChannelId(tempJsonObject.getString("channelId"));
                }
                if (tempJsonObject.has("channelName")) {
                    lpb.setChannelName(tempJsonObject.getString("channelName"));
                }
                if (tempJsonObject.has("logo")) {
                    lpb.setBackgroundurl(tempJsonObject.getString("logo"));
                }

                // Every channel gets type 9 and the new-live-show flag set, no matter what the
                // element contains.
                lpb.setType(9);

                if (tempJsonObject.has("urlid")) {
                    lpb.setNewChannelUrl(tempJsonObject.getString("urlid"));
                }
                if (tempJsonObject.has("onplay")) {
                    lpb.setOnPlay(tempJsonObject.getString("onplay"));
                }
                if (tempJsonObject.has("programId")) {
                    lpb.setProgramId(tempJsonObject.getString("programId"));
                }
                lpb.setNewLivingShow(true);
                baseResponse.addSecondMenu(lpb);
            }

        } catch (JSONException e) {
            // keep the channels parsed so far
            e.printStackTrace();
        }
        return baseResponse;
    }
}
