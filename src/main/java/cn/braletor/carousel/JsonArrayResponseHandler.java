/*
 * Parses the reply as a JSON array with no filtering and passes it on. A null reply, or text that
 * is not a JSON array, is delivered as null; request errors are forwarded unchanged.
 */
package cn.braletor.carousel;

import android.util.Log;

import org.json.JSONArray;

final class JsonArrayResponseHandler implements HttpResponse.ListenerHandler {
	private final HttpResponse.ListenerHandler4JSONArray arrayListener;

	JsonArrayResponseHandler(HttpResponse.ListenerHandler4JSONArray listener){
		this.arrayListener = listener;
	}

	public final void onError(String errors){
		arrayListener.onError(errors);
	}

	public final void onResponse(String response){
		JSONArray json = null;
		if (response != null) {
			try {
				json = new JSONArray(response);
			} catch (Exception e) {
				Log.e(HttpClientUtils.logTag,"response cann't convert to JSONArray");
			}
		}
		arrayListener.onResponse(json);
	}
}
