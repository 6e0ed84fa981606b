/*
 * Fetches the image list for one activity page from the server and turns each entry's imgurl into
 * a WonderfulInfo. The request body is a JSON object whose activityid is the given num, and each
 * parsed entry is appended to the instance list that is returned.
 */
package com.tortalia.shafamovie.server;

import android.util.Log;

import com.tortalia.shafamovie.server.obj.WonderfulInfo;
import com.tortalia.shafamovie.util.Constans;
import com.tortalia.shafamovie.util.ServiceJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//活动请求ACTION
public class WonderfulAction {

	private static final String TAG = WonderfulAction.class.getSimpleName();

	/**
	 * Never cleared, so calling getWonderfulInfos twice on one instance returns the entries of
	 * both responses.
	 */
	ArrayList<WonderfulInfo> wonderInfos = new ArrayList<WonderfulInfo>();

	/**
	 * 活动页面num
	 * */
	public ArrayList<WonderfulInfo> getWonderfulInfos(String num){
		Log.e(TAG, "getWonderfulInfos. wonderId = "+ num);
		try {
			JSONObject job = ServiceJson.getJSONObject(Constans.ServiceUrl+ "getactivityinfo.action" , "{\"activityid\":\""+ num +"\"}", true);
			if (job != null) {
				JSONArray ja = job.getJSONObject("result").getJSONArray("activityimg");
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						WonderfulInfo info = new WonderfulInfo();
						info.setImageUrl(jo.optString("imgurl"));
						wonderInfos.add(info);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a response without "result" or "activityimg", which makes
			// getJSONObject or getJSONArray throw, lands here, and the entries added so far are
			// still returned.
			e.printStackTrace();
		}
		Log.e(TAG, "getWonderfulInfos " + wonderInfos.size());
		return wonderInfos;
	}

}
