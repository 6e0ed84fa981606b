/*
 * Builds the list of start-up images from a JSON reply, one StartUpBean per entry of the "result"
 * array, each holding an id, a name, a url and a hash of that url. Beans are added only when
 * "returnecode" is "0". Unlike the sibling parsers, a failure after the empty-input check never
 * yields null. Any exception is caught, and the response is returned with whatever beans were
 * added before it.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.StartUpBean;
import com.tortalia.shafamovie.request.response.StartUpImgsResponse;
import com.request.base.api.json.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartUpImgsParser extends BaseParser<StartUpImgsResponse> {
    @Override
    public StartUpImgsResponse parse(String s) {
        StartUpImgsResponse resp;
        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
            resp = new StartUpImgsResponse();
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject != null) {
                    String returnCode = jsonObject.getString("returnecode");
                    // Any other code, such as "1", leaves the response empty but non-null.
                    if ("0".equals(returnCode)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if (jsonArray != null) {
                            JSONObject obj;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                obj = jsonArray.getJSONObject(i);
                                StartUpBean bean = new StartUpBean();
                                bean.setId(obj.optString("id"));
                                bean.setName(obj.optString("imagename"));
                                String url = obj.optString("imgurl");
                                bean.setUrl(url);
                                // The hash is String.valueOf of the url's String.hashCode, so the
                                // same url always yields the same value.
                                bean.setHashCode(String.valueOf(url.hashCode()));
                                resp.addImgUrlBean(bean);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return resp;
    }
}
