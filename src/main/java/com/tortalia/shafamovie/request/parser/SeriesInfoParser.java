/*
 * Turns the JSON text of one series lookup into a SeriesInfoResponse that holds a single
 * TelevisionBrifBean. Empty input gives null, and any JSONException while reading also gives null.
 * A caller therefore gets a filled result, a result with no bean, or null. The status is handed to
 * parseMsg under the "returnecode" key before any item field is read.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.TelevisionBrifBean;
import com.tortalia.shafamovie.request.response.SeriesInfoResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SeriesInfoParser extends BaseParser<SeriesInfoResponse> {
    @Override
    public BaseResponse parse(String s) {
        SeriesInfoResponse mResponse;
        if (TextUtils.isEmpty(s)){
            return null;
        }else {
            mResponse = new SeriesInfoResponse();
            try {
                JSONObject jo = new JSONObject(s);
                //搜索 条目没有的情况
                parseMsg(jo, "returnecode", mResponse);
                // Without a "result" object the response is still returned, with only the status
                // passed to parseMsg and no bean attached.
                if(jo.has("result")){
                    JSONObject item = jo.getJSONObject("result");
                    TelevisionBrifBean tbb = new TelevisionBrifBean();
                    // Each key is copied only when it is present, so absent keys leave the bean's
                    // defaults. A present key whose value cannot be read as the requested type
                    // throws and turns the whole response into null.
                    if (item.has("id")){
                        tbb.setMovieId(item.getString("id"));
                    }
                    if (item.has("movieType")){
                        tbb.setMovieType(item.getString("movieType"));
                    }
                    if (item.has("director")){
                        tbb.setDirector(item.getString("director"));
                    }
                    if (item.has("actor")){
                        tbb.setActors(item.getString("actor"));
                    }
                    if (item.has("tag")){
                        tbb.setTag(item.getString("tag"));
                    }
                    // The "series" key feeds the total count and "updseries" feeds setUpdseries,
                    // both kept as text.
                    if (item.has("series")){
                        tbb.setTotalCount(item.getString("series"));
                    }
                    if (item.has("updseries")){
                        tbb.setUpdseries(item.getString("updseries"));
                    }
                    if (item.has("score")){
                        tbb.setScore(item.getString("score"));
                    }
                    if (item.has("watch")){
                        tbb.setWatch(item.getString("watch"));
                    }
                    if (item.has("vipExclusive")){
                        // Unlike the other fields this one is read with getInt, so a non-numeric
                        // value throws and discards the whole response.
                        tbb.setVipExclusive(item.getInt("vipExclusive"));
                    }
                    if (item.has("backgroundurl")){
                        tbb.setBackgroundurl(item.getString("backgroundurl"));
                    }
                    if (item.has("paymentimgurl")){
                        tbb.setPaymentUrl(item.getString("paymentimgurl"));
                    }
                    if (item.has("year")){
                        tbb.setPublishYeah(item.getString("year"));
                    }
                    if (item.has("area")){
                        tbb.setPublishDistrict(item.getString("area"));
                    }
                    if (item.has("lang")){
                        tbb.setLanguage(item.getString("lang"));
                    }
                    if (item.has("desc")){
                        tbb.setDesc(item.getString("desc"));
                    }
                    if (item.has("type")){
                        tbb.setTelevisionORcartoon(item.getString("type"));
                    }
                    // The bean is attached only after every present field has been read.
                    mResponse.setTelevisionBean(tbb);
                }
            } catch (JSONException e) {
                // A malformed body or a wrong-typed field drops the partly filled response.
                mResponse = null;
                e.printStackTrace();
            }

        }
        return mResponse;
    }
}
