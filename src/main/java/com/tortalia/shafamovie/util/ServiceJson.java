package com.tortalia.shafamovie.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 同步请求服务器JSON数据. Blocks the calling thread, so callers run it off the main thread
 * (the actions are called from AsyncTask.doInBackground).
 */
public class ServiceJson {

	private static final String TAG = ServiceJson.class.getSimpleName();

	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Sends json (UTF-8) to url and parses the answer.
	 *
	 * @param url  the action's address
	 * @param json the request as JSON text
	 * @param post true sends json as the body of a POST; false asks with a GET and sends no body
	 * @return the answer as a JSONObject, or null when the request fails, the status is not 200 or
	 *         the body is no JSON object
	 */
	public static JSONObject getJSONObject(String url, String json, boolean post) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				byte[] body = json.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + " answered " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
