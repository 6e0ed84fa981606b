/*
 * Parses an episode-list reply into a HomeVideoListResponse for one movie. parse first stores the
 * show-wide tag, actors, movie type and commercial time on the response, then builds a
 * HomeVideoBrifBean for each element of the required "result" array and copies those show-wide
 * values onto every episode through the response getters. The movie id given to the constructor
 * serves as each episode's default id, and every episode gets a timestamp in seconds. Empty input,
 * bad JSON or a missing array returns null.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.HomeVideoBrifBean;
import com.tortalia.shafamovie.request.response.HomeVideoListResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*@Description 剧集视频列表
*/

public class HomeVideoListParser extends BaseParser<HomeVideoListResponse>{

    /**
     * Set once in the constructor; used only as the default episode id.
     */
    private String movieId;

    public HomeVideoListParser(String movieId){
        this.movieId = movieId;
    }
	@SuppressWarnings("unchecked")
	@Override
	public BaseResponse parse(String responseString) {
		
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}
		System.out.println("剧集详情"+responseString);
		HomeVideoListResponse response = new HomeVideoListResponse();
		try {
			JSONObject responseObj = new JSONObject(responseString);
			
			parseMsg(responseObj, "returnecode", response);

            // These four fields are read before the loop because every episode below copies them
            // from the response; read after it, the episodes would get whatever the getters return
            // before any setter runs.
            if (responseObj.has("tag")) {
                response.setTag(responseObj.getString("tag"));
            }
            if (responseObj.has("actor")) {
                response.setActors(responseObj.getString("actor"));
            }
            if (responseObj.has("movieType")) {
                response.setMovieType(responseObj.getString("movieType"));
            }
            if (responseObj.has("commercialTime")) {
                response.setAdsType(responseObj.getString("commercialTime"));
            }
			JSONArray mProgramArray = responseObj.getJSONArray("result");
			
			for(int i = 0;i < mProgramArray.length();i++){
				JSONObject item = mProgramArray.getJSONObject(i);
				
				HomeVideoBrifBean tpb = new HomeVideoBrifBean();

                // falls back to the parser's movie id when the item has none
                tpb.setVideoId(movieId);
				if (item.has("id")) {
					tpb.setVideoId(item.getString("id"));
				}
                if (item.has("series")) {
                    tpb.setSeries(item.getInt("series"));
                }
				if (item.has("movieName")) {
					tpb.setVideoName(item.getString("movieName"));
				}
				if (item.has("desc")) {
					tpb.setDesc(item.getString("desc"));
				}
				if (item.has("backgroundurl")) {
					tpb.setBkgroundHorizonalSmall(item.getString("backgroundurl"));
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
                if (item.has("vipExclusive")) {
                    tpb.setVipExclusive(item.getInt("vipExclusive"));
                }
                // The shorter key "vipExclusiv" is checked second, so if both spellings appear its
                // value wins.
                if (item.has("vipExclusiv")) {
                    tpb.setVipExclusive(item.getInt("vipExclusiv"));
                }
                if (item.has("auth")) {
                    tpb.setAuth(item.getInt("auth"));
                }
                if (item.has("score")) {
                    tpb.setScore(item.getDouble("score"));
                }

                // system_time is taken as a millisecond count in a string and divided by 1000,
                // e.g. "1234567890123" gives 1234567890; without it the device clock in seconds is
                // used instead.
                if (item.has("system_time")) {
                    long tmpTime = Long.valueOf(item.getString("system_time"));
                    tpb.setMD5time(tmpTime / 1000);
                } else {
                    tpb.setMD5time(System.currentTimeMillis() / 1000);
                }

                if (item.has("dlfluenturl")) {
                    tpb.setDlFluenturl(item.getString("dlfluenturl"));
                }
                if (item.has("dlstandardurl")) {
                    tpb.setDlStandardurl(item.getString("dlstandardurl"));
                }

                if (item.has("dlhighurl")) {
                    tpb.setDlHighurl(item.getString("dlhighurl"));
                }

                // Every episode gets the same show-wide values, including whatever the getters
                // return for top-level keys that were absent.
                tpb.setTag(response.getTag());
                tpb.setVideoType(response.getMovieType());
                tpb.setCommercialTime(response.getAdsType());
                tpb.setActors(response.getActors());

				response.addVideo(tpb);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return response;
	}
}
