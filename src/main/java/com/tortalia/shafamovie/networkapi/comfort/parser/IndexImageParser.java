/*
 * Parses the home page promotion image reply. Each object in the "result" array becomes an
 * IndexMovieBean that carries only its "imgurl" value as the promotion image URL.
 */
package com.tortalia.shafamovie.networkapi.comfort.parser;

import com.tortalia.shafamovie.networkapi.comfort.response.IndexImageResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.IndexMovieBean;
import com.request.base.api.json.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页宣传图解析
 *
 */
public class IndexImageParser extends BaseParser<IndexImageResponse> {

	@Override
	public IndexImageResponse parse(String jsonString) {
		IndexImageResponse response = new IndexImageResponse();
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray jsonArray = json.getJSONArray("result");
			if (jsonArray != null) {
				response.movieBeans = new ArrayList<IndexMovieBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemJson = jsonArray.getJSONObject(i);
					IndexMovieBean bean = new IndexMovieBean();
					bean.setPromImgUrl(itemJson.getString("imgurl"));
					response.movieBeans.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Errors are printed and the response is still returned, never null. If "result" is
		// missing, movieBeans is never assigned. If a later item lacks "imgurl", the beans parsed
		// before it stay in the list.
		return response;
	}

}
