/*
 * Parses a channel-list reply into a JSON array, drops the excluded channels and hands the result
 * to the array listener. Request errors are forwarded unchanged.
 */
package cn.braletor.carousel;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChannelListFilterHandler implements HttpResponse.ListenerHandler {
	private final HttpResponse.ListenerHandler4JSONArray arrayListener;

	ChannelListFilterHandler(HttpResponse.ListenerHandler4JSONArray listener) {
		this.arrayListener = listener;
	}

	public final void onError(String errors) {
		Log.e("YWW", "555555555555555");
		arrayListener.onError(errors);
	}

	public final void onResponse(String response) {
		List<JSONObject> arrays = new ArrayList();
		// Stays null unless the whole reply parses. A null reply, bad JSON or any element without
		// a channelId is delivered as null rather than as a partial list.
		JSONArray json = null;
		Log.e("YWW", "1111111111111");
		if (response != null) {
			try {
				JSONArray arr = new JSONArray(response);
				Log.e("YWW", "2222222222222");
				// channels 55 and 108 are left out of the list
				for (int i = 0; i < arr.length(); i++) {
					JSONObject ite = (JSONObject) arr.get(i);
					if ((!"55".equals(ite.getString("channelId")))
							&& (!"108".equals(ite.getString("channelId")))) {
						arrays.add((JSONObject) arr.get(i));
					}
				}
				Log.e("YWW", "333333333333");
				// Kept elements stay in their original order.
				json = new JSONArray(arrays);
			} catch (Exception e) {
				Log.e("YWW", "44444444444");
				 Log.e(HttpClientUtils.logTag,"response cann't convert to JSONArray");
			}
		}
		arrayListener.onResponse(json);
	}
}
