/*
 * Turns the JSON body of a single-movie detail reply into a MovieDetailsResponse that holds one
 * MovieBean. The whole object is first passed to the inherited parseMsg with the key
 * "returnecode". Then each field of the nested "result" object is copied to the bean only if it is
 * present, so absent keys leave the bean's defaults. Empty input yields null, and any
 * JSONException discards the partly filled response and also yields null.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.MovieBean;
import com.tortalia.shafamovie.request.response.MovieDetailsResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailsParser extends BaseParser<MovieDetailsResponse> {


    @Override
    public BaseResponse parse(String jsonString) {
        System.out.println("影片详情"+jsonString);
        MovieDetailsResponse baseResponse = null;
        if (TextUtils.isEmpty(jsonString)) {
            return baseResponse;
        }
        baseResponse = new MovieDetailsResponse();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            parseMsg(jsonObject, "returnecode", baseResponse);
            // getJSONObject throws when "result" is missing or is not an object, which lands in
            // the catch and makes the whole parse return null; every key inside it is optional.
            JSONObject resultObj = jsonObject.getJSONObject("result");
            MovieBean tpb = new MovieBean();
            if (resultObj.has("id")) {
                tpb.setVideoId(resultObj.getString("id"));
            }
            if (resultObj.has("name")) {
                tpb.setVideoName(resultObj.getString("name"));
            }
            if (resultObj.has("movietype")) {
                tpb.setVideoType(resultObj.getString("movietype"));
            }
            if (resultObj.has("director")) {
                tpb.setDirector(resultObj.getString("director"));
            }
            if (resultObj.has("actor")) {
                tpb.setActor(resultObj.getString("actor"));
            }
            if (resultObj.has("mins")) {
                tpb.setMins(resultObj.getString("mins"));
            }
            if (resultObj.has("language")) {
                tpb.setLanguage(resultObj.getString("language"));
            }
            if (resultObj.has("desc")) {
                tpb.setDesc(resultObj.getString("desc"));
            }
            // The image keys do not map by name: backgroundurl fills the big horizontal
            // background, poster fills the payment image, and paymentimgurl fills the small
            // horizontal background.
            if (resultObj.has("backgroundurl")) {
                tpb.setBkgroundHorizonalBig(resultObj.getString("backgroundurl"));
            }
            if (resultObj.has("poster")) {
                tpb.setPaymentImg(resultObj.getString("poster"));
            }
            if (resultObj.has("paymentimgurl")) {
                tpb.setBkgroundHorizonalSmall(resultObj.getString("paymentimgurl"));
            }
            if (resultObj.has("fluenturl")) {
                tpb.setFluentUrl(resultObj.getString("fluenturl"));
            }
            if (resultObj.has("standardurl")) {
                tpb.setStandardUrl(resultObj.getString("standardurl"));
            }
            if (resultObj.has("highurl")) {
                tpb.setHighUrl(resultObj.getString("highurl"));
            }

            if (resultObj.has("price")) {
                tpb.setPrice(resultObj.getString("price"));
            }
            if (resultObj.has("discountPrice")) {
                tpb.setDiscountPrice(resultObj.getString("discountPrice"));
            }
            // type, vipExclusive and auth are read as ints and score as a double. A value that
            // org.json cannot convert to a number throws JSONException, so the parse returns null.
            if (resultObj.has("type")) {
                tpb.setType(resultObj.getInt("type"));
            }
            if (resultObj.has("vipExclusive")) {
                tpb.setVipExclusive(resultObj.getInt("vipExclusive"));
            }
            if (resultObj.has("vipMember")) {
                tpb.setVipMember(resultObj.getString("vipMember"));
            }
            if (resultObj.has("ordinaryMember")) {
                tpb.setOrdinaryMember(resultObj.getString("ordinaryMember"));
            }
            if (resultObj.has("tag")) {
                tpb.setTag(resultObj.getString("tag"));
            }
            if (resultObj.has("commercialTime")) {
                tpb.setCommercialTime(resultObj.getString("commercialTime"));
            }
            if (resultObj.has("auth")) {
                tpb.setAuth(resultObj.getInt("auth"));
            }
            if (resultObj.has("score")) {
                tpb.setScore(resultObj.getDouble("score"));
            }
            if (resultObj.has("watch")) {
                tpb.setWatch(resultObj.getString("watch"));
            }
            if (resultObj.has("movieTag")) {
                tpb.setMovieTagTxt(resultObj.getString("movieTag"));
            }

            // system_time is read as text and divided by 1000 with integer division, so
            // "123456789" becomes 123456. When the key is absent, the device clock in seconds is
            // used instead, so the MD5 time is always set. A non-numeric value makes Long.valueOf
            // throw NumberFormatException, which the JSONException handler does not catch.
            if (resultObj.has("system_time")) {
                tpb.setMD5time(Long.valueOf(resultObj.getString("system_time")) / 1000);
            } else {
                tpb.setMD5time(System.currentTimeMillis() / 1000);
            }


            if (resultObj.has("dlfluenturl")) {
                tpb.setDlFluenturl(resultObj.getString("dlfluenturl"));
            }
            if (resultObj.has("dlstandardurl")) {
                tpb.setDlStandardurl(resultObj.getString("dlstandardurl"));
            }
            if (resultObj.has("dlhighurl")) {
                tpb.setDlHighurl(resultObj.getString("dlhighurl"));
            }

            // Reached only when every read above succeeded, so an attached movie always reflects a
            // full pass over result.
            baseResponse.setMovie(tpb);

        } catch (JSONException e) {
            // Nulling here means callers get either a fully parsed response or null, never a
            // half-filled one.
            baseResponse = null;
            e.printStackTrace();
        }
        return baseResponse;
    }
}
