/*
 * Fetches one topic from the server's special-info action and maps its JSON into the TopicInfo
 * held by this object: topic fields first, then one PgmDetailInfo per element of the movie array.
 * The same TopicInfo instance is filled and returned on every call, so a later call overwrites
 * fields but keeps any field from an earlier call that it fails to reach.
 */
package com.tortalia.shafamovie.server;

import android.util.Log;

import com.tortalia.shafamovie.server.obj.PgmDetailInfo;
import com.tortalia.shafamovie.server.obj.TopicInfo;
import com.tortalia.shafamovie.util.ServiceJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassicalTopicAction {
	private static final String TAG = ClassicalTopicAction.class.getSimpleName();
	/**
	 * Shared across calls; every caller receives this same instance, filled in place.
	 */
	private TopicInfo info = new TopicInfo();
	public TopicInfo getTopicPgmList(String specialId){
		Log.e(TAG, "getTopicPgmList. specialid = "+specialId);
		try {
			JSONObject jsonObject = ServiceJson.getJSONObject
					("http://media.example:8087/ott/api/ott/getspecialinfo.action"
							, "{\"specialid\":\""+specialId+"\"}", true);
			if (jsonObject != null) {
				JSONObject jObject = jsonObject.getJSONObject("result");
				info.setTopicId(jObject.optString("id"));
				info.setTopicDesc(jObject.optString("desc"));
				info.setTopicName(jObject.optString("name"));
				info.setTopicBgUrl(jObject.optString("backgroundurl"));
				info.setTopicPosterUrl(jObject.optString("poster"));
				// getJSONArray throws when movie is absent; the catch below absorbs that after the
				// topic fields above are already set.
				JSONArray jsonArray = jObject.getJSONArray("movie");
				if (jsonArray != null) {
					// transform json to obj;
					ArrayList<PgmDetailInfo> pgrpInfos = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray
								.getJSONObject(i);
						PgmDetailInfo pgrpInfo = new PgmDetailInfo();
						pgrpInfo.setMovieId(jsonObject2.optString("id"));
						pgrpInfo.setPgmDetailName(jsonObject2.optString("name"));
						pgrpInfo.setPgmType(jsonObject2.optString("movietype"));
						pgrpInfo.setDirector(jsonObject2.optString("director"));
						pgrpInfo.setActors(jsonObject2.optString("actor"));
						pgrpInfo.setDuration(jsonObject2.optString("mins"));
						pgrpInfo.setLanguage(jsonObject2.optString("language"));
						pgrpInfo.setBrief(jsonObject2.optString("desc"));
						pgrpInfo.setPayUrl(jsonObject2.optString("paymentimgurl"));
						String status = jsonObject2.optString("status");
						// optString yields an empty string for a missing key, so an absent status
						// keeps the PgmDetailInfo default; a value such as "2" becomes 2, but a
						// non-numeric one throws and abandons the whole list.
						if (!status.isEmpty()) {
							pgrpInfo.setStatus(Integer.valueOf(status));
						}
						pgrpInfo.setPrice(jsonObject2.optString("price"));
						pgrpInfo.setFluPlayUrl(jsonObject2.optString("fluenturl"));
						pgrpInfo.setStanPlayUrl(jsonObject2.optString("standardurl"));
						pgrpInfo.setHighPlayUrl(jsonObject2.optString("highurl"));
						pgrpInfo.setBgUrl(jsonObject2.optString("defaultimg"));
						pgrpInfo.setPosterUrl(jsonObject2.optString("poster"));
						pgrpInfos.add(pgrpInfo);
					}
					// The list is attached only after every element parses, so one bad element
					// leaves the TopicInfo's list as it was.
					info.setPgmDetailInfos(pgrpInfos);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return info;
	}
}
