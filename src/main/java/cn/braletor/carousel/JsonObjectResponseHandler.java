/*
 * Adapts a listener that wants a JSON object to the plain text listener that carousel requests
 * report to. Errors pass straight through, while each body is parsed into a JSONObject on the
 * calling thread before the wrapped listener is called.
 */
package cn.braletor.carousel;

import android.util.Log;

import org.json.JSONObject;

final class JsonObjectResponseHandler implements HttpResponse.ListenerHandler {
	private final HttpResponse.ListenerHandler4JSONObject objectListener;

	JsonObjectResponseHandler(HttpResponse.ListenerHandler4JSONObject listener){
		this.objectListener = listener;
	}

	public final void onError(String errors){
		objectListener.onError(errors);
	}

	/**
	 * The listener is called exactly once, with null for a null or unparsable body.
	 */
	public final void onResponse(String response){
		JSONObject json = null;
		if (response != null) {
			try {
				json = new JSONObject(response);
			} catch (Exception e) {
				Log.e(HttpClientUtils.logTag,"response cann't convert to JSONObject");
			}
		}
		objectListener.onResponse(json);
	}
}
