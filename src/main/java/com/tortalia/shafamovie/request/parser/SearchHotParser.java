/*
 * Parses the hot-search ranking reply into a SearchHotListResponse. After parseMsg receives
 * "returnecode", the optional total and pagecount strings are stored. Then every element of the
 * required result array becomes a HotKeyBean, and its nested movieInfo object is copied into a
 * MovieInfoBean. That MovieInfoBean is attached to the key before the key is added in array order.
 * Keys inside an element and inside movieInfo are optional, but result and each movieInfo object
 * are required. A JSONException anywhere discards the whole response and returns null, and empty
 * input also returns null.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;
import android.util.Log;

import com.tortalia.shafamovie.request.bean.HotKeyBean;
import com.tortalia.shafamovie.request.bean.MovieInfoBean;
import com.tortalia.shafamovie.request.response.SearchHotListResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHotParser extends BaseParser<SearchHotListResponse> {
    @Override
    public BaseResponse parse(String jsonString) {
        Log.i("tang", "影片排行榜 :  " + jsonString);
        SearchHotListResponse baseResponse = null;
        if (TextUtils.isEmpty(jsonString)) {
            return baseResponse;
        }
        baseResponse = new SearchHotListResponse();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            parseMsg(jsonObject, "returnecode", baseResponse);
            if (jsonObject.has("total")) {
                baseResponse.setTotalCount(jsonObject.getString("total"));
            }
            if (jsonObject.has("pagecount")) {
                baseResponse.setPageCount(jsonObject.getString("pagecount"));
            }

            // getJSONArray throws when result is absent or is not an array, so such a reply
            // returns null even though total and pagecount were already read.
            JSONArray mProgramArray = jsonObject.getJSONArray("result");
            for (int i = 0; i < mProgramArray.length(); i++) {
                JSONObject obj = mProgramArray.getJSONObject(i);
                HotKeyBean hotKeyBean = new HotKeyBean();

                if (obj.has("id")) {
                    // The hot key id is read as an int, while the MovieBean parsers in this
                    // package read id as a string; a non-numeric id fails the whole parse.
                    hotKeyBean.setId(obj.getInt("id"));
                }
                if (obj.has("movieName")) {
                    hotKeyBean.setName(obj.getString("movieName"));
                }
                if (obj.has("movieLetter")) {
                    hotKeyBean.setLetterName(obj.getString("movieLetter"));
                }
                if (obj.has("sort")) {
                    hotKeyBean.setSort(obj.getString("sort"));
                }

                // poster goes to the hot key's image URL rather than into MovieInfoBean, which
                // takes backgroundurl and paymentimgurl instead.
                if (obj.has("poster")) {
                    hotKeyBean.setImgUrl(obj.getString("poster"));
                }


                // movieInfo is required for every element. One element without it, or with a
                // non-object value, makes the entire list return null rather than skipping that
                // element.
                JSONObject movieInfoObject = obj.getJSONObject("movieInfo");

                MovieInfoBean movieInfoBean = new MovieInfoBean();

                // The numeric MovieInfoBean fields (auth, discountPrice, type, id, istiming,
                // ordinaryMember, series, vipExclusive, vipMember) are read with getInt, and score
                // is read with getDouble. A value org.json cannot convert aborts the whole parse,
                // while price stays a string.
                if (movieInfoObject.has("actor")) {
                    movieInfoBean.setActor(movieInfoObject.getString("actor"));
                }
                if (movieInfoObject.has("auth")) {
                    movieInfoBean.setAuth(movieInfoObject.getInt("auth"));
                }
                // Image keys keep their own names here, unlike in MovieBean, where backgroundurl
                // and paymentimgurl are remapped to horizontal background fields.
                if (movieInfoObject.has("backgroundurl")) {
                    movieInfoBean.setBackgroundurl(movieInfoObject.getString("backgroundurl"));
                }
                if (movieInfoObject.has("commercialTime")) {
                    movieInfoBean.setCommercialTime(movieInfoObject.getString("commercialTime"));
                }
                if (movieInfoObject.has("desc")) {
                    movieInfoBean.setDesc(movieInfoObject.getString("desc"));
                }
                if (movieInfoObject.has("director")) {
                    movieInfoBean.setDirector(movieInfoObject.getString("director"));
                }
                if (movieInfoObject.has("discountPrice")) {
                    // Unlike MovieBean in the search and detail parsers, discountPrice,
                    // ordinaryMember and vipMember are ints here, so text values that do not
                    // convert raise JSONException.
                    movieInfoBean.setDiscountPrice(movieInfoObject.getInt("discountPrice"));
                }
                if (movieInfoObject.has("dlfluenturl")) {
                    movieInfoBean.setDlfluenturl(movieInfoObject.getString("dlfluenturl"));
                }
                if (movieInfoObject.has("dlhighurl")) {
                    movieInfoBean.setDlhighurl(movieInfoObject.getString("dlhighurl"));
                }
                if (movieInfoObject.has("dlstandardurl")) {
                    movieInfoBean.setDlstandardurl(movieInfoObject.getString("dlstandardurl"));
                }
                if (movieInfoObject.has("type")) {
                    movieInfoBean.setType(movieInfoObject.getInt("type"));
                }
                if (movieInfoObject.has("fluenturl")) {
                    movieInfoBean.setFluenturl(movieInfoObject.getString("fluenturl"));
                }
                if (movieInfoObject.has("highurl")) {
                    movieInfoBean.setHighurl(movieInfoObject.getString("highurl"));
                }
                if (movieInfoObject.has("id")) {
                    movieInfoBean.setId(movieInfoObject.getInt("id"));
                }
                if (movieInfoObject.has("istiming")) {
                    movieInfoBean.setIstiming(movieInfoObject.getInt("istiming"));
                }
                if (movieInfoObject.has("highurl")) {
                    movieInfoBean.setHighurl(movieInfoObject.getString("highurl"));
                }
                if (movieInfoObject.has("language")) {
                    movieInfoBean.setLanguage(movieInfoObject.getString("language"));
                }
                if (movieInfoObject.has("mins")) {
                    movieInfoBean.setMins(movieInfoObject.getString("mins"));
                }
                if (movieInfoObject.has("movieTag")) {
                    movieInfoBean.setMovieTag(movieInfoObject.getString("movieTag"));
                }
                if (movieInfoObject.has("movietype")) {
                    movieInfoBean.setMovietype(movieInfoObject.getString("movietype"));
                }
                if (movieInfoObject.has("name")) {
                    movieInfoBean.setName(movieInfoObject.getString("name"));
                }
                // onlinetime, istiming and series are read only into MovieInfoBean; the MovieBean
                // parsers in this package do not read them.
                if (movieInfoObject.has("onlinetime")) {
                    movieInfoBean.setOnlinetime(movieInfoObject.getString("onlinetime"));
                }
                if (movieInfoObject.has("ordinaryMember")) {
                    movieInfoBean.setOrdinaryMember(movieInfoObject.getInt("ordinaryMember"));
                }
                if (movieInfoObject.has("paymentimgurl")) {
                    movieInfoBean.setPaymentimgurl(movieInfoObject.getString("paymentimgurl"));
                }
                if (movieInfoObject.has("price")) {
                    movieInfoBean.setPrice(movieInfoObject.getString("price"));
                }
                if (movieInfoObject.has("score")) {
                    movieInfoBean.setScore(movieInfoObject.getDouble("score"));
                }
                if (movieInfoObject.has("series")) {
                    movieInfoBean.setSeries(movieInfoObject.getInt("series"));
                }
                if (movieInfoObject.has("standardurl")) {
                    movieInfoBean.setStandardurl(movieInfoObject.getString("standardurl"));
                }
                if (movieInfoObject.has("tag")) {
                    movieInfoBean.setTag(movieInfoObject.getString("tag"));
                }
                if (movieInfoObject.has("vipExclusive")) {
                    movieInfoBean.setVipExclusive(movieInfoObject.getInt("vipExclusive"));
                }
                if (movieInfoObject.has("vipMember")) {
                    movieInfoBean.setVipMember(movieInfoObject.getInt("vipMember"));
                }
                if (movieInfoObject.has("watch")) {
                    movieInfoBean.setWatch(movieInfoObject.getString("watch"));
                }

                // The movie info is attached before the key is added, so every hot key in the
                // response carries a non-null MovieInfoBean.
                hotKeyBean.setMovieInfo(movieInfoBean);

                baseResponse.addHotKey(hotKeyBean);
            }
        } catch (JSONException e) {
            // Clearing the response here also discards the keys already added for earlier
            // elements.
            baseResponse = null;
            e.printStackTrace();
        }
        return baseResponse;
    }
}
