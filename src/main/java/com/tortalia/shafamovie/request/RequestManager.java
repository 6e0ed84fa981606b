/*
 * Wraps each server call the app makes in a static method that builds a JSON body or a
 * query-string URL and routes the result to a caller-supplied ResponseListener. Most methods fill
 * a JSONObject from their arguments plus identity values read from the DataManager singleton (user
 * id, machine code, channel code). They then pass the body, a type-specific parser and the
 * listener to the JsonRequestManager singleton. The QR methods make no request: they assemble a
 * URL locally and call onResponse then onFinish before returning. The two live-channel methods go
 * through the CarouselSdk held by MyApplication and parse its JSONArray themselves. Methods that
 * read the user id use whatever DataManager holds at the moment of the call.
 */
package com.tortalia.shafamovie.request;

import android.util.Log;

import cn.braletor.carousel.CarouselSdk;
import cn.braletor.carousel.Listener4JsonArray;

import com.android.volley.Tools;
import com.android.volley.VolleyError;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.bean.HomeFirstMenuBean;
import com.tortalia.shafamovie.request.parser.AdsParser;
import com.tortalia.shafamovie.request.parser.AdsUploadParser;
import com.tortalia.shafamovie.request.parser.ApkInfoParser;
import com.tortalia.shafamovie.request.parser.BkgroundParser;
import com.tortalia.shafamovie.request.parser.CommonParser;
import com.tortalia.shafamovie.request.parser.GetActsParser;
import com.tortalia.shafamovie.request.parser.GetPlayedRecordParser;
import com.tortalia.shafamovie.request.parser.GetPlayedRecordParser2;
import com.tortalia.shafamovie.request.parser.HomeFirstMenuParser;
import com.tortalia.shafamovie.request.parser.HomeMenuListParser;
import com.tortalia.shafamovie.request.parser.HomeMessageParser;
import com.tortalia.shafamovie.request.parser.HomeSecondMenuParser;
import com.tortalia.shafamovie.request.parser.HomeThirdMenuParser;
import com.tortalia.shafamovie.request.parser.HomeVideoListParser;
import com.tortalia.shafamovie.request.parser.LivingShowParser;
import com.tortalia.shafamovie.request.parser.MovieDetailsParser;
import com.tortalia.shafamovie.request.parser.MoviePayResultParser;
import com.tortalia.shafamovie.request.parser.NewChannelsParser;
import com.tortalia.shafamovie.request.parser.NewEpgParser;
import com.tortalia.shafamovie.request.parser.PlayedRecordParser;
import com.tortalia.shafamovie.request.parser.SearchHotParser;
import com.tortalia.shafamovie.request.parser.SearchParser;
import com.tortalia.shafamovie.request.parser.SeriesInfoParser;
import com.tortalia.shafamovie.request.parser.SingleTicketOrderParser;
import com.tortalia.shafamovie.request.parser.SingleTicketPayResultParser;
import com.tortalia.shafamovie.request.parser.StartUpImgsParser;
import com.tortalia.shafamovie.request.parser.UpdateInfoParser;
import com.tortalia.shafamovie.request.parser.VipDataParser;
import com.tortalia.shafamovie.request.parser.VipRepayParser;
import com.tortalia.shafamovie.request.response.AdsResponse;
import com.tortalia.shafamovie.request.response.AdsUploadResponse;
import com.tortalia.shafamovie.request.response.ApkInfoResponse;
import com.tortalia.shafamovie.request.response.BkgroundResponse;
import com.tortalia.shafamovie.request.response.CommonResponse;
import com.tortalia.shafamovie.request.response.GetActsResponse;
import com.tortalia.shafamovie.request.response.GetPlayedRecordResponse;
import com.tortalia.shafamovie.request.response.GetQRResponse;
import com.tortalia.shafamovie.request.response.HomeFirstMenuResponse;
import com.tortalia.shafamovie.request.response.HomeMenuListResponse;
import com.tortalia.shafamovie.request.response.HomeMessageResponse;
import com.tortalia.shafamovie.request.response.HomeSecondMenuListResponse;
import com.tortalia.shafamovie.request.response.HomeThirdMenuResponse;
import com.tortalia.shafamovie.request.response.HomeVideoListResponse;
import com.tortalia.shafamovie.request.response.MovieDetailsResponse;
import com.tortalia.shafamovie.request.response.MoviePayResultResponse;
import com.tortalia.shafamovie.request.response.NewChannelsResponse;
import com.tortalia.shafamovie.request.response.NewEpgResponse;
import com.tortalia.shafamovie.request.response.OldLivingShowResponse;
import com.tortalia.shafamovie.request.response.PlayedRecordResponse;
import com.tortalia.shafamovie.request.response.PlayerRecordResponse;
import com.tortalia.shafamovie.request.response.SearchHotListResponse;
import com.tortalia.shafamovie.request.response.SearchResponse;
import com.tortalia.shafamovie.request.response.SeriesInfoResponse;
import com.tortalia.shafamovie.request.response.SingleTicketOrderResponse;
import com.tortalia.shafamovie.request.response.SingleTicketPayResultResponse;
import com.tortalia.shafamovie.request.response.StartUpImgsResponse;
import com.tortalia.shafamovie.request.response.UpdateInfoResponse;
import com.tortalia.shafamovie.request.response.VipDataResponse;
import com.tortalia.shafamovie.request.response.VipRepayResponse;
import com.request.base.api.json.JsonRequestManager;
import com.request.base.api.json.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and no instance methods; every entry point is static and keeps no state between
 * calls.
 */
public class RequestManager {

	/**
	 * Sends the installed version name and code with the channel name in one body, and
	 * UpdateInfoParser turns the reply into an UpdateInfoResponse. Only JSONException is caught
	 * here, so any other exception thrown while sending reaches the caller instead of the
	 * listener.
	 */
	public static void getUpdateInfoNew(String versionName, int versionCode,
			String channelName, ResponseListener<UpdateInfoResponse> listener) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("versionname", versionName);
			jsonObject.put("versioncode", versionCode);
			jsonObject.put("channel", channelName);
			// The device type is a fixed string here, whereas getHomeMenuList and getHomeMessages
			// send deviceType as the integer 1 under a differently cased key.
			jsonObject.put("devicetype", "01");
			JsonRequestManager.getInstance().jsonRequest(
					"http://api.videoservice.example:8087/ott/api/ott/checksforsystemupdate.action", jsonObject, new UpdateInfoParser(), listener);
		} catch (JSONException e) {
			// On a JSONException nothing is sent. The listener, if not null, gets onError with a
			// VolleyError carrying "json exception". onFinish is not called from this path.
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	/**
	 * The "userid" key carries the unique machine code, not DataManager's user id, together with
	 * the channel code. Like getUpdateInfoNew, it catches only JSONException.
	 */
	public static void getStartupPics(ResponseListener<StartUpImgsResponse> listener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", DataManager.getInstance().getUniqMachineCode());
			jsonObject.put("channelid", DataManager.getInstance().getChannelCode());
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/ott/startimage.do", jsonObject, 
					new StartUpImgsParser(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//获取首页菜单列表
	public static void getHomeMenuList(ResponseListener<HomeMenuListResponse> listener) {
		// Requests the home page layout with only a fixed deviceType of 1. This catch takes any
		// Exception, so a failure inside the request call is also reported to the listener as
		// "json exception", unlike the JSONException-only catches above.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("deviceType", 1);
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/ott/queryHomePage.do", 
					jsonObject, new HomeMenuListParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//获取专区信息
	public static void getSecondMenuList(int typeId, int page, int limit, 
			ResponseListener<HomeSecondMenuListResponse> listener) {
		// typeId is sent as a string under "id", together with the current user id. page and limit
		// are optional: a zero leaves the key out of the body. For example, page 0 and limit 20
		// sends only id, userId and limit 20, while page 2 and limit 20 sends both.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", String.valueOf(typeId));
			jsonObject.put("userId", DataManager.getInstance().getUserId());
			// Zero serves as the "not given" marker, so page 0 can't be sent explicitly; a
			// negative value is still sent as is.
			if(page != 0) {
				jsonObject.put("page", page);
			}
			if(limit != 0) {
				jsonObject.put("limit", limit);
			}
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/ott/querySection.do", 
					jsonObject, new HomeSecondMenuParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//获取三级菜单
	public static void getThirdMenuList(int id, int page, int limit, 
			ResponseListener<HomeThirdMenuResponse> listener) {
		// Uses the same body shape and zero-means-omit rule as getSecondMenuList, parsed by
		// HomeThirdMenuParser. The id is converted with String.valueOf, so id 7 goes out as "7".
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", String.valueOf(id));
			jsonObject.put("userId", DataManager.getInstance().getUserId());
			if(page != 0) {
				jsonObject.put("page", page);
			}
			if(limit != 0) {
				jsonObject.put("limit", limit);
			}
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/ott/querySectionFilm.do", 
					jsonObject, new HomeThirdMenuParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//分页查询某个剧集下面的视频列表信息
	public static void getSeriesVideos(String pid, int page, int limit, 
			ResponseListener<HomeVideoListResponse> listener) {
		// Unlike the menu methods, page and limit are always sent, even when zero. The parser is
		// built with the same pid that goes into the body, so it has the series id in hand when it
		// builds the HomeVideoListResponse.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", pid);
			jsonObject.put("userId", DataManager.getInstance().getUserId());
			jsonObject.put("page", page);
			jsonObject.put("limit", limit);
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/ott/querySectionFilmEpisode.do", 
					jsonObject, new HomeVideoListParser(pid), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//获取某部电影，剧集的信息
	public static void getSeriesInfos(String pid, 
			ResponseListener<SeriesInfoResponse> listener) {
		// Sends only the id; unlike getVideoDetails, it adds no user id to the body.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", pid);
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/ott/getMovieSection.do", 
					jsonObject, new SeriesInfoParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//获取某部电影，剧集的详细信息
	public static void getVideoDetails(String pid, ResponseListener<MovieDetailsResponse> listener) {
		// Sends the same id as getSeriesInfos plus the current user id, parsed into a
		// MovieDetailsResponse.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", pid);
			jsonObject.put("userId", DataManager.getInstance().getUserId());
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/ott/getMovieDetail.do", 
					jsonObject, new MovieDetailsParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//获取主页消息列表。
	public static void getHomeMessages(ResponseListener<HomeMessageResponse> listener) {
		// Always requests page 1 with a limit of 50; there is no parameter for later pages.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("deviceType", 1);
			jsonObject.put("page", 1);
			jsonObject.put("limit", 50);
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/news/queryNews.do", 
					jsonObject, new HomeMessageParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//搜索影片
	public static void searchMovies(String key, int currentPage, int pageSize,
			ResponseListener<SearchResponse> listener) {
		// The search key goes out under "movieLetter", along with a fixed version string "2.1",
		// the user id and the paging values, which are sent even when zero.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("movieLetter", key);
			jsonObject.put("userId", DataManager.getInstance().getUserId());
			jsonObject.put("version", "2.1");
			jsonObject.put("page", currentPage);
			jsonObject.put("limit", pageSize);
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/ott/searcFilm.do", 
					jsonObject, new SearchParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//获取搜索热词
	public static void searchHotKeys(int page, int pageSize,
			ResponseListener<SearchHotListResponse> listener) {
		// Sends the same fixed version and paging keys as searchMovies but no search key, and
		// SearchHotParser builds a SearchHotListResponse.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", DataManager.getInstance().getUserId());
			jsonObject.put("version", "2.1");
			jsonObject.put("page", page);
			jsonObject.put("limit", pageSize);
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/ott/searcRankingList.do", 
					jsonObject, new SearchHotParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//把观看影片记录上传到服务器
	public static void commitPlayedRecord(String movieId, int playedTime, int currentSerial,
			ResponseListener<PlayedRecordResponse> listener) {
		// Both numbers are converted to strings before sending, so playedTime 125 and
		// currentSerial 3 go out as "offsetTime":"125" and "episodesId":"3". The value of
		// playedTime is passed through unchanged, in whatever unit the caller uses.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", DataManager.getInstance().getUserId());
			jsonObject.put("movieId", movieId);
			jsonObject.put("offsetTime", String.valueOf(playedTime));
			jsonObject.put("episodesId", String.valueOf(currentSerial));
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/user/viewingRecord.do", 
					jsonObject, new PlayedRecordParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//分页获取当前用户的观看记录
	public static void getPlayedRecord(int currentPage, int pageSize,
			ResponseListener<GetPlayedRecordResponse> listener) {
		// Pages through the history of the user id stored in DataManager at call time, so the
		// result follows whichever user is stored then.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", DataManager.getInstance().getUserId());
			jsonObject.put("page", currentPage);
			jsonObject.put("limit", pageSize);
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/user/queryViewingRecord.do", 
					jsonObject, new GetPlayedRecordParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	/**
	 * Looks up the record for one movie. Both ids are written to the log under the tag "devlog"
	 * before the request. The reply is parsed by GetPlayedRecordParser2 and delivered as a
	 * PlayerRecordResponse.
	 */
	public static void getPlayerRecord(String movieId, ResponseListener<PlayerRecordResponse> listener) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", DataManager.getInstance().getUserId());
			jsonObject.put("movieId", movieId);
			Log.i("devlog", "userId " + DataManager.getInstance().getUserId());
			Log.i("devlog", "影片id " + movieId);
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/user/queryViewingRecordByMovieId2.do", 
					jsonObject, new GetPlayedRecordParser2(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//获取活动详情
	public static void getActDetails(int actId,
			ResponseListener<GetActsResponse> listener) {
		// actId is sent as an integer under "id", not converted to a string as in the menu
		// methods.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", actId);
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/ott/getActivityDetail.do", 
					jsonObject, new GetActsParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//获取旧版直播源的epg信息
	public static void getEpgs(int livingShowId,
			ResponseListener<OldLivingShowResponse> listener) {
		// Uses the same one-key body shape as getActDetails; LivingShowParser yields an
		// OldLivingShowResponse.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", livingShowId);
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/ott/getLiveStreaming.do", 
					jsonObject, new LivingShowParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//自动注册并登录获取用户id
	public static void autoRegLogin(ResponseListener<HomeFirstMenuResponse> listener) {
		// Registers by device, sending the machine code under "stbid" and the channel code. The
		// reply goes through HomeFirstMenuParser, the parser also used by getBindResult and
		// getReBindResult, so all three deliver a HomeFirstMenuResponse.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("stbid", DataManager.getInstance().getUniqMachineCode());
			jsonObject.put("channelid", DataManager.getInstance().getChannelCode());
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/autoRegLogin.do", 
					jsonObject, new HomeFirstMenuParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	/**
	 * Pairs the phone number with the current user id; CommonParser reduces the reply to a
	 * CommonResponse.
	 */
	public static void bindCellphone(String cellphoneNum, ResponseListener<CommonResponse> listener) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", DataManager.getInstance().getUserId());
			jsonObject.put("mobile", cellphoneNum);
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/mobileLogin.do", 
					jsonObject, new CommonParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		} 
	}
	
	//查询vip数据
	public static void getVipData(ResponseListener<VipDataResponse> listener) {
		// The body holds only a fixed "aa" entry; nothing from the caller or from DataManager is
		// sent. Only JSONException is caught.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("aa", "aa");
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/ott/getvipdata.do", jsonObject, 
					new VipDataParser(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//apk绑定流程
	public static void getBindQR(ResponseListener<GetQRResponse> listener) {
		// No request is made: the URL is built from the current user id and handed back at once.
		// onResponse and then onFinish run on the calling thread before this method returns. The
		// listener is called directly, so it must be non-null.
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://api.videoservice.example:8087/ott/api/loginPageQrcode.do")
		.append("?userId=").append(DataManager.getInstance().getUserId());
		GetQRResponse qrResponse = new GetQRResponse();
		qrResponse.setQrUrl(buffer.toString());
		listener.onResponse(qrResponse);
		listener.onFinish();
	}
	
	public static void getBindResult(ResponseListener<HomeFirstMenuResponse> listener) {
		// The stored user id decides the call. A stored "-1" leads to autoRegLogin(listener). Any
		// other value, such as "1024", leads to a user info query with that id. Either way the
		// listener receives a HomeFirstMenuResponse from HomeFirstMenuParser.
		String userId = DataManager.getInstance().getUserId();
		//无userid则重新注册登录，有则直接查询用户信息
		if ("-1".equals(userId)) {
			autoRegLogin(listener);
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userId", DataManager.getInstance().getUserId());
				JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/userInfo.do", 
						jsonObject, new HomeFirstMenuParser(), listener);
			} catch (Exception e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onError(new VolleyError("json exception"));
				}
			}
		}
	}
	
	//二维码重新绑定流程
	public static void getReBindQR(String userId, ResponseListener<GetQRResponse> listener) {
		// Builds the same URL as getBindQR, but the user id comes from the argument instead of
		// DataManager. The listener gets onResponse then onFinish synchronously, so it must be
		// non-null.
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://api.videoservice.example:8087/ott/api/loginPageQrcode.do")
		.append("?userId=").append(userId);
		GetQRResponse qrResponse = new GetQRResponse();
		qrResponse.setQrUrl(buffer.toString());
		listener.onResponse(qrResponse);
		listener.onFinish();
	}
	
	public static void getReBindResult(String loginKey, ResponseListener<HomeFirstMenuResponse> listener) {
		// Checks login by the loginKey alone; no user id is sent. The reply shares
		// HomeFirstMenuParser with autoRegLogin and getBindResult.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginKey", loginKey);
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/checkUserLogin.do", 
					jsonObject, new HomeFirstMenuParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//生成支付二维码。
	public static void getPayQRUrl(String mealId, int objectType,
			ResponseListener<GetQRResponse> listener) {
		// Builds the order QR URL locally and delivers it synchronously, like getBindQR. The four
		// parameters are joined with "&". For mealId "12" and objectType 2, the query reads
		// userId=<stored id>&refId=12&objecttype=2&channelid=<channel code>. Values are appended
		// exactly as given.
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://api.videoservice.example:8087/ott/api/order/getOrderQcode.do?")
		.append("userId=").append(DataManager.getInstance().getUserId()).append("&")
		.append("refId=").append(mealId).append("&")
		.append("objecttype=").append(objectType).append("&")
		.append("channelid=").append(DataManager.getInstance().getChannelCode());
		GetQRResponse qrResponse = new GetQRResponse();
		qrResponse.setQrUrl(buffer.toString());
		listener.onResponse(qrResponse);
		listener.onFinish();
	}
	
	//生成支付宝二维码。
	public static void getAlPayQRUrl(String mealId, int objectType,
			ResponseListener<GetQRResponse> listener) {
		// Uses the same four parameters in the same order as getPayQRUrl; only the endpoint path
		// differs.
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://api.videoservice.example:8087/ott/api/order/getAliOrderQcode.do?")
		.append("userId=").append(DataManager.getInstance().getUserId()).append("&")
		.append("refId=").append(mealId).append("&")
		.append("objecttype=").append(objectType).append("&")
		.append("channelid=").append(DataManager.getInstance().getChannelCode());
		GetQRResponse qrResponse = new GetQRResponse();
		qrResponse.setQrUrl(buffer.toString());
		listener.onResponse(qrResponse);
		listener.onFinish();
	}
	
	//生成微信二维码
	public static void getWXPayQRUrl(String mealId, int objectType,
			ResponseListener<GetQRResponse> listener) {
		// Repeats the same parameters with a third endpoint path. The three pay-QR methods differ
		// in nothing but the path, so a parameter change has to be made in all three.
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://api.videoservice.example:8087/ott/api/order/getWxOrderQcode.do?")
		.append("userId=").append(DataManager.getInstance().getUserId()).append("&")
		.append("refId=").append(mealId).append("&")
		.append("objecttype=").append(objectType).append("&")
		.append("channelid=").append(DataManager.getInstance().getChannelCode());
		GetQRResponse qrResponse = new GetQRResponse();
		qrResponse.setQrUrl(buffer.toString());
		listener.onResponse(qrResponse);
		listener.onFinish();
	}
	
	//获取单影片的支付结果
	public static void getMoviePayResultNew(String movieId,
			ResponseListener<MoviePayResultResponse> listener) {
		// Sends the user id under lowercase "userid" and the movie id, with objecttype fixed at 1.
		// Only JSONException is caught.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userid", DataManager.getInstance().getUserId());
			jsonObject.put("movieid", movieId);
			jsonObject.put("objecttype", 1);
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/order/checkPayMovieResult.do", 
					jsonObject, new MoviePayResultParser(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//生成反馈页二维码。
	public static void getTipsQRcode(ResponseListener<GetQRResponse> listener) {
		// Builds the feedback QR URL from the stored user id and delivers it synchronously, like
		// the other QR methods, so the listener must be non-null.
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://api.videoservice.example:8087/ott/api/feedback/getQcode.do?")
		.append("userId=").append(DataManager.getInstance().getUserId());
		GetQRResponse qrResponse = new GetQRResponse();
		qrResponse.setQrUrl(buffer.toString());
		listener.onResponse(qrResponse);
		listener.onFinish();
	}
	
	//获取背景大图
	public static void getBackgroundImgs(ResponseListener<BkgroundResponse> listener) {
		try {
			JSONObject jsonObject = new JSONObject();
			// The only entry is the current time in milliseconds, so the body differs on every
			// call.
			jsonObject.put("time", System.currentTimeMillis());
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/news/queryBackgroundImg.do", 
					jsonObject, new BkgroundParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//vip卡充值
	public static void getVIPTicketPayResult(String cardId, ResponseListener<CommonResponse> listener) {
		// Sends the card number with the user id, the machine code under "stbid" and the channel
		// code; CommonParser yields a CommonResponse.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", DataManager.getInstance().getUserId());
			jsonObject.put("cardNumber", cardId);
			jsonObject.put("stbid", DataManager.getInstance().getUniqMachineCode());
			jsonObject.put("channelid", DataManager.getInstance().getChannelCode());
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/buyByRechargeCard.do", 
					jsonObject, new CommonParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//获取单片点播订单信息
	public static void getSingleTicketOrder(String movieId, int payType, 
			int objecttype, ResponseListener<SingleTicketOrderResponse> listener) {
		// Two identifiers sit under similar keys: "uid" is the user id, and "userid" is the
		// machine code, matching the "userid" key in getStartupPics. payType and objecttype are
		// passed through as integers.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", DataManager.getInstance().getUserId());
			jsonObject.put("userid", DataManager.getInstance().getUniqMachineCode());
			jsonObject.put("movieid", movieId);
			jsonObject.put("paymenttype", payType);
			jsonObject.put("objecttype", objecttype);
			jsonObject.put("channelid", DataManager.getInstance().getChannelCode());
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/ott/getorder.action", 
					jsonObject, new SingleTicketOrderParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//获取单片点播支付结果
	public static void getSingleTicketPayResult(String orderId, String cardId, 
			ResponseListener<SingleTicketPayResultResponse> listener) {
		// Sends the order id, with the card id under "paycode"; no user or device id is included.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("orderid", orderId);
			jsonObject.put("paycode", cardId);
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/ott/dopay.action", 
					jsonObject, new SingleTicketPayResultParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//获取广告信息
	public static void getAdvertisement(String time, 
			ResponseListener<AdsResponse> listener) {
		// time is passed through as a string under "commercialTime", together with the current
		// user id.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("commercialTime", time);
			jsonObject.put("userId", DataManager.getInstance().getUserId());
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/news/queryAdvertisement.do", 
					jsonObject, new AdsParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	//上传广告点击情况。
	public static void uploadAdsClickEvents(String adid, String adname,
			ResponseListener<AdsUploadResponse> listener) {
		// Reports an ad by id and name together with the user id; AdsUploadParser yields an
		// AdsUploadResponse.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", adid);
			jsonObject.put("name", adname);
			jsonObject.put("userId", DataManager.getInstance().getUserId());
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/news/addAdvertisementStatistical.do", 
					jsonObject, new AdsUploadParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//获取vip续费状态
	public static void getVipRePayResult(ResponseListener<VipRepayResponse> listener) {
		try {
			JSONObject jsonObject = new JSONObject();
			// Reads the cached user info rather than just the user id, and sends its id and VIP
			// end time. Because any Exception is caught, a null user info ends in the same onError
			// "json exception" as a JSON failure.
			HomeFirstMenuBean userInfo = DataManager.getInstance().getUserInfo();
			jsonObject.put("userId", userInfo.getUserId());
			jsonObject.put("date", userInfo.getVipEndTime());
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/vip/isRenew.do", 
					jsonObject, new VipRepayParser(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//分页获取第三方合作apk信息
	public static void getAllApps(boolean needParse, int page, int pageSize,
			ResponseListener<ApkInfoResponse> listener) {
		// needParse is not sent to the server; it only configures the ApkInfoParser. Page and
		// limit are always sent.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("page", page);
			jsonObject.put("limit", pageSize);
			JsonRequestManager.getInstance().jsonRequest("http://api.videoservice.example:8087/ott/api/news/queryCooperation.do", 
					jsonObject, new ApkInfoParser(needParse), listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(new VolleyError("json exception"));
			}
		}
	}
	
	//获取新直播频道
	public static void getNewChannels(ResponseListener<NewChannelsResponse> listener) {
		// A null listener is logged, and the method returns without contacting the SDK. Otherwise
		// the SDK's channel-list callback is adapted to the listener.
		if (listener == null) {
			Tools.logE("MainActivity", "getNewChannels.listener is null.");
		} else {
			CarouselSdk mCarouselSdk = MyApplication.getCarouselSdk();
			mCarouselSdk.getChannelList(new Listener4JsonArray() {
				
				@Override
				public void onResponse(JSONArray response) {
					// NewChannelsParser converts the JSONArray, and the result is cast to
					// NewChannelsResponse. onFinish follows onResponse, the same pairing the QR
					// methods use.
					NewChannelsParser parser = new NewChannelsParser();
					NewChannelsResponse channelsResponse = (NewChannelsResponse) parser.parse(response);
					listener.onResponse(channelsResponse);
					listener.onFinish();
				}
				
				@Override
				public void onError(String message) {
					// The SDK's message is dropped and onError receives null, so a listener gets
					// no error object on this path; onFinish still follows.
					listener.onError(null);
					listener.onFinish();
				}
			});
		}
	}
	
	public static void getNewEpgs(String channelId, 
			ResponseListener<NewEpgResponse> listener) {
		// Uses the same null-listener guard and SDK adaptation as getNewChannels, fetching the
		// program list for one channel id.
		if (listener == null) {
			Tools.logE("MainActivity", "getNewEpgs.listener is null.");
		} else {
			CarouselSdk mCarouselSdk = MyApplication.getCarouselSdk();
			mCarouselSdk.getCarouselProgramByChannelId(channelId, new Listener4JsonArray() {
				
				@Override
				public void onResponse(JSONArray response) {
					// NewEpgParser converts the JSONArray, and the result is cast to
					// NewEpgResponse before onResponse and onFinish.
					NewEpgParser parser = new NewEpgParser();
					NewEpgResponse epgResponse = (NewEpgResponse) parser.parse(response);
					listener.onResponse(epgResponse);
					listener.onFinish();
				}
				
				@Override
				public void onError(String message) {
					// The message is printed to standard output and not passed on; the listener
					// gets onError(null) and then onFinish.
					System.out.println("error:" + message);
					listener.onError(null);
					listener.onFinish();
				}
			});
		}
	}
}
