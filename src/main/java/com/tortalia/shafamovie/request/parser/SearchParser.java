/*
 * Parses a paged search reply into a SearchResponse of MovieBean results. After parseMsg receives
 * "returnecode", the optional total and pagecount strings are stored. Each element of the required
 * result array is then mapped into a MovieBean with the same key-to-setter mapping as the movie
 * detail parser and appended in array order. Empty input or any JSONException returns null.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.MovieBean;
import com.tortalia.shafamovie.request.response.SearchResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchParser extends BaseParser<SearchResponse> {
    @Override
    public BaseResponse parse(String jsonString) {
        SearchResponse baseResponse = null;
        if (TextUtils.isEmpty(jsonString)) {
            return baseResponse;
        }
        System.out.println("搜索结果 ; "+jsonString);
        baseResponse = new SearchResponse();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            parseMsg(jsonObject, "returnecode", baseResponse);
            if(jsonObject.has("total")){
                // total and pagecount are stored as strings without numeric parsing, and either
                // may be absent without failing the parse.
                baseResponse.setTotalCount(jsonObject.getString("total"));
            }
            if(jsonObject.has("pagecount")){
                baseResponse.setPageCount(jsonObject.getString("pagecount"));
            }

            // getJSONArray requires result, and getJSONObject requires each of its elements to be
            // an object; otherwise the search returns null.
            JSONArray mProgramArray = jsonObject.getJSONArray("result");
            for (int i = 0; i < mProgramArray.length(); i++) {
                JSONObject obj = mProgramArray.getJSONObject(i);
                MovieBean tpb = new MovieBean();
                // Every key in an element is optional; an absent key leaves the bean's default for
                // that field.
                if (obj.has("id")) {
                    tpb.setVideoId(obj.getString("id"));
                }
                if (obj.has("name")) {
                    tpb.setVideoName(obj.getString("name"));
                }
                if (obj.has("movietype")) {
                    tpb.setVideoType(obj.getString("movietype"));
                }
                if (obj.has("director")) {
                    tpb.setDirector(obj.getString("director"));
                }
                if (obj.has("actor")) {
                    tpb.setActor(obj.getString("actor"));
                }
                if (obj.has("mins")) {
                    tpb.setMins(obj.getString("mins"));
                }
                if (obj.has("language")) {
                    tpb.setLanguage(obj.getString("language"));
                }
                if (obj.has("desc")) {
                    tpb.setDesc(obj.getString("desc"));
                }
                // backgroundurl, poster and paymentimgurl are remapped to the big background,
                // payment image and small background setters respectively.
                if (obj.has("backgroundurl")) {
                    tpb.setBkgroundHorizonalBig(obj.getString("backgroundurl"));
                }
                if (obj.has("poster")) {
                    tpb.setPaymentImg(obj.getString("poster"));
                }
                if (obj.has("paymentimgurl")) {
                    tpb.setBkgroundHorizonalSmall(obj.getString("paymentimgurl"));
                }
                if (obj.has("fluenturl")) {
                    tpb.setFluentUrl(obj.getString("fluenturl"));
                }
                if (obj.has("standardurl")) {
                    tpb.setStandardUrl(obj.getString("standardurl"));
                }
                if (obj.has("highurl")) {
                    tpb.setHighUrl(obj.getString("highurl"));
                }

                if (obj.has("price")) {
                    tpb.setPrice(obj.getString("price"));
                }
                if (obj.has("discountPrice")) {
                    tpb.setDiscountPrice(obj.getString("discountPrice"));
                }
                // type, vipExclusive and auth use getInt and score uses getDouble; a single
                // element whose value cannot be converted makes the whole search return null.
                if (obj.has("type")) {
                    tpb.setType(obj.getInt("type"));
                }
                if (obj.has("vipExclusive")) {
                    tpb.setVipExclusive(obj.getInt("vipExclusive"));
                }
                if (obj.has("vipMember")) {
                    tpb.setVipMember(obj.getString("vipMember"));
                }
                if (obj.has("ordinaryMember")) {
                    tpb.setOrdinaryMember(obj.getString("ordinaryMember"));
                }
                if (obj.has("tag")) {
                    tpb.setTag(obj.getString("tag"));
                }
                if (obj.has("commercialTime")) {
                    tpb.setCommercialTime(obj.getString("commercialTime"));
                }
                if (obj.has("auth")) {
                    tpb.setAuth(obj.getInt("auth"));
                }
                if (obj.has("score")) {
                    tpb.setScore(obj.getDouble("score"));
                }
                if (obj.has("watch")) {
                    tpb.setWatch(obj.getString("watch"));
                }
                if (obj.has("movieTag")) {
                    tpb.setMovieTagTxt(obj.getString("movieTag"));
                }
                // The MD5 time is set for every element from that element's own system_time,
                // divided by 1000 with integer division, so "2500" gives 2. When the key is
                // absent, the current clock in seconds is used instead. A non-numeric value throws
                // NumberFormatException, which escapes the JSONException handler.
                if(obj.has("system_time")){
                    tpb.setMD5time(Long.valueOf(obj.getString("system_time"))/1000);
                }else{
                    tpb.setMD5time(System.currentTimeMillis()/1000);
                }

                if (obj.has("dlfluenturl")) {
                    tpb.setDlFluenturl(obj.getString("dlfluenturl"));
                }
                if (obj.has("dlstandardurl")) {
                    tpb.setDlStandardurl(obj.getString("dlstandardurl"));
                }
                if (obj.has("dlhighurl")) {
                    tpb.setDlHighurl(obj.getString("dlhighurl"));
                }
                // Beans are appended in the order of the result array, so the response preserves
                // the element order.
                baseResponse.addSearchBean(tpb);
            }
        } catch (JSONException e) {
            // Beans appended before the failing element are discarded along with the response.
            baseResponse = null;
            e.printStackTrace();
        }
        return baseResponse;
    }
}
