/*
 * Wraps the server's order, purchase-history, authorisation and pay actions; each method sends a
 * JSON string and maps the reply into a result object or value. The order and authorisation
 * requests take the current user id from MyApplication.getUserId_2(). Every method catches all
 * exceptions and returns its default or partly filled result instead of throwing.
 */
package com.tortalia.shafamovie.server;

import android.util.Log;

import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.server.obj.OrderInfo;
import com.tortalia.shafamovie.server.obj.PayHistory;
import com.tortalia.shafamovie.server.obj.PayResult;
import com.tortalia.shafamovie.util.ServiceJson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayAction {
	private static final String TAG = PayAction.class.getSimpleName();

	/**
	 * Requests an order for the movie with the given payment type, object type and channel, and
	 * returns an OrderInfo holding the reply's user id, order id, pay URL and, when present,
	 * price; on failure its fields stay unset.
	 */
	public OrderInfo getOrder(String pgmId, int payType, int objectType, String tvNum) {
		Log.e(TAG, "getOrder. movieId = "+pgmId+", payType = "+payType);
		OrderInfo orderInfo = new OrderInfo();
		try {
			JSONObject jsonObject = ServiceJson.getJSONObject("http://media.example:8087/ott/api/ott/getorder.action", "{\"userid\":\""
					+ MyApplication.getUserId_2()
					+ "\",\"movieid\":\""
					+ pgmId
					+ "\",\"paymenttype\":\"" + payType
					+ "\",\"objecttype\":\"" + objectType
					+ "\",\"channelid\":\"" + tvNum + "\"}", true);
			Log.e("pay========", "{\"userid\":\""
					+ MyApplication.getUserId_2()
					+ "\",\"movieid\":\""
					+ pgmId
					+ "\",\"paymenttype\":\"" + payType
					+ "\"}");
			if (jsonObject != null) {
				JSONObject orderJson = jsonObject.getJSONObject("result");
				orderInfo.setUserId(orderJson.optString("userid"));
				orderInfo.setOrderId(orderJson.optString("orderid"));
				orderInfo.setPayUrl(orderJson.optString("alipayurl"));

				if(orderJson.has("price")) {
					orderInfo.setPrice(orderJson.optString("price"));
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return orderInfo;
	}

	/**
	 * The argument is sent as the userid field. Only entries whose status parses to 1 are kept,
	 * keyed by movie id, so a later kept entry for the same movie replaces an earlier one: for
	 * [a/1, a/0, b/1] the map holds the first a and b. A non-numeric status throws and returns the
	 * entries gathered so far.
	 */
	public HashMap<String, PayHistory> getPayHistory(String orderId) {

		Log.e(TAG, "getPayHistory(). orderId = "+orderId);
		HashMap<String, PayHistory> payHistoryMap = new HashMap<>();
		try {
			JSONObject jsonObject = ServiceJson.getJSONObject("http://media.example:8087/ott/api/ott/finduserorder.action", "{\"userid\":\""
					+ orderId + "\"}", true);
			Log.e(TAG,"jsonObject:"+jsonObject.toString());
			if (jsonObject != null) {
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						PayHistory payHistory = new PayHistory();
						payHistory.setMovieId(jsonObject2.optString("movieid"));
						payHistory.setExpiredtime(jsonObject2.optString("expiredtime"));
						payHistory.setOrderId(jsonObject2.optString("orderid"));
						payHistory.setPayType(jsonObject2.optString("paymenttype"));
						payHistory.setPayResult(jsonObject2.optString("status"));
						if(Integer.valueOf(jsonObject2.optString("status")) == 1) {
							payHistoryMap.put(payHistory.getMovieId(), payHistory);
						}
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return payHistoryMap;
	}

	public PayResult getPayResult(String pgmId, int typeFormLocal) {
		Log.e(TAG, "getPayResult. movieId = "+pgmId);
		PayResult payResult = new PayResult();
		try {
			JSONObject jsonObject = ServiceJson.getJSONObject(
					"http://media.example:8087/ott/api/ott/userauth.action",
					"{\"userid\":\"" + MyApplication.getUserId_2() + "\",\"movieid\":\""+pgmId+"\",\"objecttype\":\""+typeFormLocal+"\"}"
					,true);
			if (jsonObject!=null) {
				// paymentresult is read from the top level of the reply, not from a result object;
				// a non-numeric value leaves the PayResult's result unset.
				payResult.setResult(Integer.valueOf(jsonObject.optString("paymentresult")));
				payResult.setExptime(jsonObject.optString("exptime"));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return payResult;
	}
	
	/**
	 * Shafa pay.
	 */
	public int shafaPay(String orderId, String payCode) {
		// Returns the server's paymentresult as an int, or 0 when the reply is null or anything
		// throws, so a server-sent 0 looks the same as a failure.
		Log.e(TAG, "shafaPay(). orderId = "+orderId);
		try {
			JSONObject jsonObject = ServiceJson.getJSONObject("http://media.example:8087/ott/api/ott/dopay.action", "{\"orderid\":\""
					+ orderId + "\",\"paycode\":\""+payCode+"\"}", true);
			if (jsonObject != null) {
				return Integer.valueOf(jsonObject.optString("paymentresult"));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return 0;
	}
}
