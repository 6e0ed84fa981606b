/*
 * Turns the JSON body of a watched-records reply into a GetPlayedRecordResponse holding one
 * MovieBean per entry of the "result" array, plus the "total" and "pagecount" counters. parse
 * reads the top-level fields first, then walks the array in order, copying each key that is
 * present onto a fresh bean and handing it to addRecord. Any JSONException along the way discards
 * everything parsed so far and yields null, so callers get null both for empty input and for
 * malformed input.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.MovieBean;
import com.tortalia.shafamovie.request.response.GetPlayedRecordResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*@Description 观影记录列表
*/

public class GetPlayedRecordParser extends BaseParser<GetPlayedRecordResponse>{

	/**
	 * Returns null for a null or empty string, null when the body is not a JSON object or lacks a
	 * "result" array, and otherwise the filled response; keys absent from an item leave the
	 * matching bean field at its default.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public BaseResponse parse(String responseString) {
		
		System.out.println(responseString);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}

		GetPlayedRecordResponse response = new GetPlayedRecordResponse();
		try {
			JSONObject responseObj = new JSONObject(responseString);

			// The status code is read under the key "returnecode" through the inherited parseMsg
			// before any paging or list data is touched.
			parseMsg(responseObj, "returnecode", response);

		    // Both counters are read with getString, so a numeric JSON value such as 12 is passed
		    // on as the text "12".
		    if (responseObj.has("total")) {
				String total = responseObj.getString("total");
				response.setTotalCount(total);
			}
		    
		    if (responseObj.has("pagecount")) {
				String total = responseObj.getString("pagecount");
				response.setPageCount(total);
			}
			
			// Unlike the counters, "result" is required: getJSONArray throws when the key is
			// missing or not an array, which makes the whole parse return null.
			JSONArray mProgramArray = responseObj.getJSONArray("result");
			
			for(int i = 0;i < mProgramArray.length();i++){
				JSONObject item = mProgramArray.getJSONObject(i);
				
				MovieBean tpb = new MovieBean();
				
				if (item.has("id")) {
					tpb.setVideoId(item.getString("id"));
				}
				if (item.has("name")) {
					tpb.setVideoName(item.getString("name"));
				}
                if (item.has("movietype")) {
                    tpb.setVideoType(item.getString("movietype"));
                }
                if (item.has("director")) {
                    tpb.setDirector(item.getString("director"));
                }
                if (item.has("actor")) {
                    tpb.setActor(item.getString("actor"));
                }
                if (item.has("mins")) {
                    tpb.setMins(item.getString("mins"));
                }
				if (item.has("language")) {
					tpb.setLanguage(item.getString("language"));
				}
                if (item.has("desc")) {
                    tpb.setDesc(item.getString("desc"));
                }
                // Key names and bean setters do not match one to one: "backgroundurl" fills the
                // big horizontal background, "poster" the payment image and "paymentimgurl" the
                // small horizontal background.
                if (item.has("backgroundurl")) {
                    tpb.setBkgroundHorizonalBig(item.getString("backgroundurl"));
                }
                if (item.has("poster")) {
                    tpb.setPaymentImg(item.getString("poster"));
                }
				if (item.has("paymentimgurl")) {
					tpb.setBkgroundHorizonalSmall(item.getString("paymentimgurl"));
				}

                if (item.has("fluenturl")) {
                    tpb.setFluentUrl(item.getString("fluenturl"));
                }

                if (item.has("standardurl")) {
                    tpb.setStandardUrl(item.getString("standardurl"));
                }

                if (item.has("highurl")) {
                    tpb.setHighUrl(item.getString("highurl"));
                }
                if (item.has("price")) {
                    tpb.setPrice(item.getString("price"));
                }
                if (item.has("discountPrice")) {
                    tpb.setDiscountPrice(item.getString("discountPrice"));
                }
                // Numeric fields such as type, vipExclusive, auth and series go through getInt and
                // score through getDouble; a value that cannot be read as a number throws and
                // drops the entire response, not just this item.
                if (item.has("type")) {
                    tpb.setType(item.getInt("type"));
                }
                if (item.has("vipExclusive")) {
                    tpb.setVipExclusive(item.getInt("vipExclusive"));
                }
                if (item.has("vipMember")) {
                    tpb.setVipMember(item.getString("vipMember"));
                }
                if (item.has("ordinaryMember")) {
                    tpb.setOrdinaryMember(item.getString("ordinaryMember"));
                }
                if (item.has("tag")) {
                    tpb.setTag(item.getString("tag"));
                }
                if (item.has("commercialTime")) {
                    tpb.setCommercialTime(item.getString("commercialTime"));
                }
                if (item.has("auth")) {
                    tpb.setAuth(item.getInt("auth"));
                }
                if (item.has("score")) {
                    tpb.setScore(item.getDouble("score"));
                }
                if (item.has("series")) {
                    tpb.setSeries(item.getInt("series"));
                }
                if (item.has("watch")) {
                    tpb.setWatch(item.getString("watch"));
                }
                if (item.has("movieTag")) {
                    tpb.setMovieTagTxt(item.getString("movieTag"));
                }
				// Each bean is handed to addRecord in the order of the "result" array.
				response.addRecord(tpb);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return response;
	}
}
