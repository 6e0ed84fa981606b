/*
 * Builds the JSON request bodies for the OTT backend and hands each one to the shared
 * JsonRequestManager, together with a parser that turns the reply into a typed response for the
 * caller's listener. Every method follows the same steps: fill a fresh JSONObject from
 * MyApplication values, device data from AppTools and its own arguments, then post it to a fixed
 * endpoint. If building the body throws JSONException, nothing is sent and the listener gets a
 * VolleyError("json exception") instead. The class keeps no state, and the caller receives the
 * result only through the listener.
 */
package com.tortalia.shafamovie.networkapi.comfort;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.networkapi.comfort.parser.IsVipParser;
import com.tortalia.shafamovie.networkapi.comfort.parser.RecordParser;
import com.tortalia.shafamovie.networkapi.comfort.parser.StartUpImgsParser;
import com.tortalia.shafamovie.networkapi.comfort.parser.UpdateInfoParser;
import com.tortalia.shafamovie.networkapi.comfort.parser.UserInfoParser;
import com.tortalia.shafamovie.networkapi.comfort.parser.VipDataParser;
import com.tortalia.shafamovie.networkapi.comfort.parser.VipOrderParser;
import com.tortalia.shafamovie.networkapi.comfort.parser.VipPayResultParser;
import com.tortalia.shafamovie.networkapi.comfort.response.IsVipResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.RecordResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.StartUpImgsResponse;
import com.tortalia.shafamovie.request.response.UpdateInfoResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.UserInfoResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.VipDataResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.VipOrderResponse;
import com.tortalia.shafamovie.networkapi.comfort.response.VipPayResultResponse;
import com.request.base.api.json.JsonRequestManager;
import com.request.base.api.json.ResponseListener;
import com.request.base.api.tools.AppTools;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {

	/**
	 * 获取启动图片
	 * 
	 */
	public static void getStartupPics(ResponseListener<StartUpImgsResponse> listener) {
		JSONObject json = new JSONObject();
		try {
			// The same MyApplication.getUserId_2() value is sent under "userid" here but under
			// "stbid" in getUserId.
			json.put("userid", MyApplication.getUserId_2());// 用户id
			json.put("channelid", MyApplication.getChannelId());
			// StartUpImgsParser turns the reply into StartUpBean items, one per image.
			JsonRequestManager.getInstance(). jsonRequest("http://ott-api.example:8087/ott/api/ott/startimage.do", json,
					new StartUpImgsParser(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
			// The listener may be null; in that case a failure to build the body is only printed.
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}

	public static void getUserId(ResponseListener<UserInfoResponse> listener) {
		JSONObject json = new JSONObject();
		try {
			// For the auto register and login endpoint the id goes under "stbid". UserInfoParser
			// reads the assigned id back from result.userid.
			json.put("stbid", MyApplication.getUserId_2());// 用户id
			json.put("channelid", MyApplication.getChannelId());
			JsonRequestManager.getInstance().jsonRequest("http://ott-api.example:8087/ott/api/ott/autoRegLogin.do", json,
					new UserInfoParser(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}

	/**
	 * Posts a behaviour record to insertpppv.do with action "10", type "5", an empty MediaId and
	 * apptype "0". startAppRecord and startHomeRecord build the same body apart from the action
	 * code, so a change to the record fields has to be repeated in all four record methods.
	 */
	public static void installrecord(Context context, ResponseListener<RecordResponse> listener) {
		try {
			JSONObject json = new JSONObject();
			json.put("userid", MyApplication.getUserId_2());//获取userid
			json.put("macip", AppTools.getLocalMacAddress(context));//获取mac地址
			json.put("action", "10");
			json.put("MediaId", "");
			json.put("type", "5");
			// recordTime is the client's time at the moment the body is built, not the time the
			// server receives it.
			json.put("recordTime", AppTools.getCurrentTime());
			json.put("apptype", "0");
			JsonRequestManager.getInstance().jsonRequest("http://ott-api.example:8087/ott/api/ott/insertpppv.do", json,
					new RecordParser(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}

	/**
	 * Same record body as installrecord, except that action is "11".
	 */
	public static void startAppRecord(Context context, ResponseListener<RecordResponse> listener) {
		try {
			JSONObject json = new JSONObject();
			json.put("userid", MyApplication.getUserId_2());//获取userid
			json.put("macip", AppTools.getLocalMacAddress(context));//获取mac地址
			json.put("action", "11");
			json.put("MediaId", "");
			json.put("type", "5");
			json.put("recordTime", AppTools.getCurrentTime());
			json.put("apptype", "0");
			JsonRequestManager.getInstance().jsonRequest("http://ott-api.example:8087/ott/api/ott/insertpppv.do", json,
					new RecordParser(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}

	/**
	 * Same record body as installrecord, except that action is "1".
	 */
	public static void startHomeRecord(Context context, ResponseListener<RecordResponse> listener) {
		try {
			JSONObject json = new JSONObject();
			json.put("userid", MyApplication.getUserId_2());//获取userid
			json.put("macip", AppTools.getLocalMacAddress(context));//获取mac地址
			json.put("action", "1");
			json.put("MediaId", "");
			json.put("type", "5");
			json.put("recordTime", AppTools.getCurrentTime());
			json.put("apptype", "0");
			JsonRequestManager.getInstance().jsonRequest("http://ott-api.example:8087/ott/api/ott/insertpppv.do", json,
					new RecordParser(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}

	/**
	 * General form of the record call, in which the caller chooses action, type and MediaId.
	 */
	public static void startPageRecord(Context context, String type, String action
			,String mediaId, ResponseListener<RecordResponse> listener) {
		// Only the empty string falls back to "5", the type the fixed record methods send. A null
		// type is not replaced, and Android's JSONObject.put with a null value removes the key, so
		// the body then has no "type" entry at all. A null mediaId is handled the same way.
		if("".equals(type)){
			type = "5";
		}
		
		try {
			JSONObject json = new JSONObject();
			json.put("userid", MyApplication.getUserId_2());//获取userid
			json.put("macip", AppTools.getLocalMacAddress(context));//获取mac地址
			json.put("action", action);
			json.put("MediaId", mediaId);
			json.put("type", type);
			json.put("recordTime", AppTools.getCurrentTime());
			json.put("apptype", "0");
			JsonRequestManager.getInstance().jsonRequest("http://ott-api.example:8087/ott/api/ott/insertpppv.do", json,
					new RecordParser(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}

	/**
	 * Needs no user or device data. VipDataParser builds the list of VipDataBean entries from the
	 * reply.
	 */
	public static void getVipData(ResponseListener<VipDataResponse> listener) {
		try {
			JSONObject json = new JSONObject();
			json.put("aa", "aa");
			JsonRequestManager.getInstance().jsonRequest("http://ott-api.example:8087/ott/api/ott/getvipdata.do", json,
					new VipDataParser(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}

	/**
	 * 获取订单信息
	 * @param vipId VIP注册包ID
	 * @param paymentType 支付类型
	 * @param listener 返回结果监听器
	 */
	public static void getVipOrder(Context context, String vipId, String paymentType,
			ResponseListener<VipOrderResponse> listener) {
		try {
			JSONObject json = new JSONObject();
			json.put("userid", MyApplication.getUserId_2());
			json.put("vipid", vipId);
			json.put("paymenttype", paymentType);
			// Unlike the other methods, the channel id is sent as a JSON number. It must therefore
			// be a decimal string such as "12"; otherwise Integer.parseInt throws
			// NumberFormatException, which leaves this method because only JSONException is
			// caught.
			json.put("channelid", Integer.parseInt(MyApplication.getChannelId()));
			JsonRequestManager.getInstance().jsonRequest("http://ott-api.example:8087/ott/api/ott/getviporder.do", json,
					new VipOrderParser(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}

	/**
	 * orderId is the order id the server returns for getviporder.do, which VipOrderParser stores
	 * in its vob field.
	 */
	public static void getVipPayResult(String orderId, ResponseListener<VipPayResultResponse> listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("orderid", orderId);
			JsonRequestManager.getInstance().jsonRequest("http://ott-api.example:8087/ott/api/ott/vippaymentresult.do", json,
					new VipPayResultParser(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	/**
	 * 检查VIP
	 * @param listener 返回结果监听器
	 */
	public static void getIsVip(Context context, ResponseListener<IsVipResponse> listener){
		try {
			JSONObject json = new JSONObject();
			json.put("userid", MyApplication.getUserId_2());
			// The body is printed to stdout before it is queued, and the URL plus the body is
			// logged under the "checkvip" tag afterwards.
			System.out.println("------json"+json.toString());
			JsonRequestManager.getInstance().jsonRequest(
					"http://ott-api.example:8087/ott/api/ott/isvip.do", json, new IsVipParser(),
					listener);
			Log.d("checkvip", "http://ott-api.example:8087/ott/api/ott/isvip.do"+json);
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}

	/**
	 * 获取更新包信息
	 */
	public static void getUpdateInfoNew(Context context, String versionname,
			int versioncode, String channel,
			ResponseListener<UpdateInfoResponse> listener) {
		try {
			JSONObject json = new JSONObject();
			json.put("versionname", versionname);
			json.put("versioncode", versioncode);
			json.put("channel", channel);
			// devicetype is the same fixed value on every update check. versioncode is sent as a
			// JSON number and versionname as a string.
			json.put("devicetype", "prjtr");
			JsonRequestManager.getInstance().jsonRequest(
					"http://ott-api.example:8087/ott/api/ott/checksforsystemupdate.action", json, new UpdateInfoParser(),
					listener);
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
}
