/*
 * Parses the list of VIP packages into VipDataResponse.lvdb, one VipDataBean per element of the
 * "result" array. The status goes through parseMsg under the "returnecode" key, and the array is
 * read only when that code equals "0". Empty input and any JSONException give null. Otherwise the
 * response is returned, with an empty list when the code is non-zero or the array has no elements.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.VipDataBean;
import com.tortalia.shafamovie.request.response.VipDataResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipDataParser extends BaseParser<VipDataResponse> {

    @Override
    public BaseResponse parse(String s) {
        VipDataResponse mResponse;
        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
            mResponse = new VipDataResponse();
            try {
                JSONObject json = new JSONObject(s);
                parseMsg(json, "returnecode", mResponse);
                // The check reads the returnecode field after parseMsg, and no other line in this
                // method writes it.
                if ("0".equals(mResponse.returnecode)) {
                    JSONArray content;
                    // With code "0", a missing or non-array "result" throws and the whole response
                    // becomes null.
                    content = json.getJSONArray("result");
                    // An empty array skips the loop and leaves the list empty.
                    if (content != null && content.length() > 0) {
                        for (int i = 0; i < content.length(); i++) {
                            VipDataBean vdb = new VipDataBean();
                            // getJSONObject throws if an element is not an object, and items
                            // already collected are lost because the response itself becomes null.
                            JSONObject jsonr = content.getJSONObject(i);
                            // Every field is copied only when its key exists and is kept as a
                            // string. discountprice, price and sort are not converted to numbers
                            // here.
                            if (jsonr.has("id")) {
                                vdb.setId(jsonr.getString("id"));
                            }
                            if (jsonr.has("desc")) {
                                vdb.setDesc(jsonr.getString("desc"));
                            }
                            if (jsonr.has("discountprice")) {
                                vdb.setDiscountprice(jsonr
                                        .getString("discountprice"));
                            }
                            if (jsonr.has("formnum")) {
                                vdb.setFormnum(jsonr.getString("formnum"));
                            }
                            if (jsonr.has("name")) {
                                vdb.setName(jsonr.getString("name"));
                            }
                            if (jsonr.has("price")) {
                                vdb.setPrice(jsonr.getString("price"));
                            }
                            // The keys "putawayetime" and "putawaystime" differ only in the letter
                            // before "time" and go to separate setters.
                            if (jsonr.has("putawayetime")) {
                                vdb.setPutawayetime(jsonr
                                        .getString("putawayetime"));
                            }
                            if (jsonr.has("putawaystime")) {
                                vdb.setPutawaystime(jsonr
                                        .getString("putawaystime"));
                            }
                            if (jsonr.has("sort")) {
                                vdb.setSort(jsonr.getString("sort"));
                            }
                            if (jsonr.has("status")) {
                                vdb.setStatus(jsonr.getString("status"));
                            }
                            // Beans are appended in array order, so the list keeps the server's
                            // order.
                            mResponse.lvdb.add(vdb);
                        }
                    }
                }

            } catch (JSONException e) {
                mResponse = null;
                e.printStackTrace();
            }

        }
        return mResponse;
    }
}
