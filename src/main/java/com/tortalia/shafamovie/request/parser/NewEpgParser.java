/*
 * Flattens a day-grouped programme guide from an already parsed JSONArray into one NewEpgResponse.
 * Each outer element may carry a playDate, which is formatted through Utils and stored as the
 * response's date. It may also carry a programs array whose entries become NewEpgBean items. The
 * String overload of parse always returns null, so only the array form does any work.
 */
package com.tortalia.shafamovie.request.parser;

import com.tortalia.shafamovie.request.bean.NewEpgBean;
import com.tortalia.shafamovie.request.response.NewEpgResponse;
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewEpgParser extends BaseParser<NewEpgResponse> {
    @Override
    public BaseResponse parse(String jsonString) {
        return null;
    }

    public BaseResponse parse(JSONArray tempJsonArray) {

        NewEpgResponse epgBaseResponse = null;
        if (tempJsonArray == null) {
            System.out.println("---NewEpgParser.param is null.");
            return epgBaseResponse;
        }
        epgBaseResponse = new NewEpgResponse();
        try {
            for (int i = 0; i < tempJsonArray.length(); i++) {
                JSONObject epgJsonObject = tempJsonArray.getJSONObject(i);
                if (epgJsonObject.has("playDate")) {
                    String tempCurrentTime = epgJsonObject.getString("playDate");
                    // The date is overwritten for each element that has playDate, so after the
                    // loop it holds the value from the last such element.
                    epgBaseResponse.setTodayDate(Utils.getFormattedTime(tempCurrentTime));
                }
                if(epgJsonObject.has("programs")){
                    JSONArray programsJSONArray = epgJsonObject.getJSONArray("programs");

                    for (int j = 0; j < programsJSONArray.length(); j++) {
                        NewEpgBean epgBean = new NewEpgBean();
                        JSONObject epgObject = programsJSONArray.getJSONObject(j);
                        if (epgObject.has("programId")) {
                            epgBean.setProgramId(epgObject.getString("programId"));
                        }
                        if (epgObject.has("programName")) {
                            epgBean.setProgramName(epgObject.getString("programName"));
                        }
                        if (epgObject.has("startTime")) {
                            epgBean.setStartTime(epgObject.getString("startTime"));
                        }
                        if (epgObject.has("endTime")) {
                            epgBean.setEndTime(epgObject.getString("endTime"));
                        }
                        // Only programmes whose end time Utils.isNewValid accepts are kept, so the
                        // item count can be smaller than the number of programmes in the input.
                        if (Utils.isNewValid(epgBean.getEndTime())) {
                            epgBaseResponse.addItem(epgBean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Unlike the channel parser, a JSON error here drops every item gathered so far, and
            // the method returns null.
            epgBaseResponse = null;
            e.printStackTrace();
        }
        return epgBaseResponse;
    }
}
