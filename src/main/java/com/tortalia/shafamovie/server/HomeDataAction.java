/*
 * Loads index listings and movie details from the server's JSON actions. getHomePgmList fetches up
 * to 200 entries and sorts each into one of five lists by its sorttype, which the getters then
 * hand out by reference. The getPgmDetail overloads and getSpecialPgmDetail each fetch one record
 * and map it into a PgmDetailInfo, either new or already held by a PgmInfo. Every method catches
 * all exceptions, so a failure part way through yields a partly filled result rather than an
 * exception.
 */
package com.tortalia.shafamovie.server;

import android.util.Log;

import com.tortalia.shafamovie.server.obj.PgmDetailInfo;
import com.tortalia.shafamovie.server.obj.PgmInfo;
import com.tortalia.shafamovie.server.obj.Spread;
import com.tortalia.shafamovie.server.obj.Trailer;
import com.tortalia.shafamovie.util.ServiceJson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDataAction {
	private final static String TAG = HomeDataAction.class.getSimpleName();
	/**
	 * Lists for sorttype 1 to 5 in declaration order; they are only appended to here, so repeated
	 * getHomePgmList calls accumulate entries.
	 */
	ArrayList<PgmInfo> recomPgrpInfos = new ArrayList<>();
	ArrayList<PgmInfo> exclusivePgrpInfos = new ArrayList<>();
	ArrayList<PgmInfo> claTopicPgrpInfos = new ArrayList<>();
	ArrayList<PgmInfo> wonderPgrpInfos = new ArrayList<>();
	ArrayList<PgmInfo> topicPgrpInfos = new ArrayList<>();

	/**
	 * Returns the live sorttype 3 list, so changes made by the caller are seen here too.
	 */
	public ArrayList<PgmInfo> getClaTopicPgrpInfos() {
		return claTopicPgrpInfos;
	}

	/**
	 * Returns the live sorttype 2 list.
	 */
	public ArrayList<PgmInfo> getExclusivePgrpInfos() {
		return exclusivePgrpInfos;
	}


	/**
	 * Requests page 1 with a limit of 200 and returns true only when parsing finishes without an
	 * exception and each of the five lists holds at least one entry.
	 */
	public boolean getHomePgmList(HashMap<String, String> params) {
		try {
			JSONObject jsonObject = ServiceJson.getJSONObject("http://media.example:8087/ott/api/ott/findindexinfo.action", "{" +
					"\"limit\":\"200\"," +
					"\"page\":\"1\"" +
					"}",true);

			if (jsonObject != null) {
				JSONArray jsonArray = jsonObject.getJSONArray("result");

				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						PgmInfo pgrpInfo = new PgmInfo();
						pgrpInfo.setPgmName(jsonObject2.optString("objectname"));
						pgrpInfo.setPgmId(jsonObject2.optString("objectid"));
						// objecttype must parse as an integer; a missing or non-numeric value
						// throws, ends the loop and makes the method return false with earlier
						// entries still in the lists.
						pgrpInfo.setPgmCartogery(Integer.valueOf(jsonObject2.optString("objecttype")));
						pgrpInfo.setPgmLogoUrlSelect(jsonObject2.optString("selectimg"));
						pgrpInfo.setPgmLogoUrlDefault(jsonObject2.optString("defaultimg"));
						// Whitespace is trimmed before parsing, so " 3" becomes 3; the value is
						// both stored as the position and used below to pick the list.
						int sortType = Integer.valueOf(jsonObject2.optString("sorttype").trim());
						pgrpInfo.setPgmPositon(sortType);
						if (jsonObject2.has("discuss")) {
							pgrpInfo.setShortDesc(jsonObject2.optString("discuss"));
						}
						if (jsonObject2.has("score")) {
							// A bad score only affects this entry: it is recorded as -1 instead of
							// aborting the whole parse.
							try {
								pgrpInfo.setScore(Float.valueOf(jsonObject2.optString("score")));
							} catch (NumberFormatException e) {
								e.printStackTrace();
								pgrpInfo.setScore(-1f);
							}
						}

						if (jsonObject2.has("videourl")) {
							pgrpInfo.setExperienceUrl(jsonObject2.optString("videourl"));
						}

						// Values 1 to 5 go to the recom, exclusive, claTopic, wonder and topic
						// lists; any other value is logged and the entry is dropped.
						switch (sortType) {
							case 1:
								recomPgrpInfos.add(pgrpInfo);
								pgrpInfo.toString();
								break;
							case 2:
								exclusivePgrpInfos.add(pgrpInfo);
								break;
							case 3:
								claTopicPgrpInfos.add(pgrpInfo);
								break;
							case 4:
								wonderPgrpInfos.add(pgrpInfo);
								break;
							case 5:
								topicPgrpInfos.add(pgrpInfo);

								Log.i("DEBUG_L", "THIS IS-->:"+pgrpInfo.getPgmCartogery());
								break;
							default:
								Log.e(TAG, "异常节目数据");
								break;
						}
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}
		// Reached only when the parse did not throw; a single empty list, for example no sorttype
		// 4 entries, makes the load count as failed even though the other lists stay filled.
		if (recomPgrpInfos.size() == 0 || exclusivePgrpInfos.size() == 0
				|| claTopicPgrpInfos.size() == 0 || wonderPgrpInfos.size() == 0
				|| topicPgrpInfos.size() == 0) {
			Log.e(TAG, "some catogery is null.");
			return false;
		}else{
			Log.e(TAG
					, "recomPgrpInfos " + this.recomPgrpInfos.size()
							+ "\n exclusivePgrpInfos "
							+ exclusivePgrpInfos.size() + "\n claTopicPgrpInfos "
							+ claTopicPgrpInfos.size() + "\n wonderPgrpInfos "
							+ wonderPgrpInfos.size() + "\n topicPgrpInfos "
							+ topicPgrpInfos.size());
		}
		return true;
	}

	/**
	 * Builds a fresh PgmDetailInfo from the movie-info action; the movie id is copied from the
	 * argument, not from the response, and on any exception the partly filled object is returned.
	 */
	public PgmDetailInfo getPgmDetail(String pgrpId) {
		PgmDetailInfo pgmDetailInfo = new PgmDetailInfo();

		try {
			JSONObject jsonObject = ServiceJson.getJSONObject(
					"http://media.example:8087/ott/api/ott/getmovieinfo.action",
					"{\"movieid\":\"" + pgrpId + "\"}",true);
			System.out.println("jsonObject::"+jsonObject.toString());
			if (jsonObject != null) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("result");
				if (jsonObject2 != null) {
					pgmDetailInfo.setMovieId(pgrpId);
					pgmDetailInfo.setPgmDetailName(jsonObject2.optString("name"));
					pgmDetailInfo.setDirector(jsonObject2.optString("director"));
					pgmDetailInfo.setActors(jsonObject2.optString("actor"));
					pgmDetailInfo.setPgmType(jsonObject2.optString("movietype"));
					pgmDetailInfo.setDuration(jsonObject2.optString("mins"));
					pgmDetailInfo.setLanguage(jsonObject2.optString("language"));
					pgmDetailInfo.setBrief(jsonObject2.optString("desc"));
					pgmDetailInfo.setPrice(jsonObject2.optString("price"));
					pgmDetailInfo.setFluPlayUrl(jsonObject2.optString("fluenturl"));
					System.out.println("fluenturl:"+jsonObject2.optString("fluenturl"));
					pgmDetailInfo.setStanPlayUrl(jsonObject2.optString("standardurl"));
					System.out.println("standardURL:"+jsonObject2.optString("standardurl"));
					pgmDetailInfo.setHighPlayUrl(jsonObject2.optString("highurl"));
					System.out.println("highurl:"+jsonObject2.optString("highurl"));
					pgmDetailInfo.setBgUrl(jsonObject2.optString("backgroundurl"));
					pgmDetailInfo.setPosterUrl(jsonObject2.optString("poster"));
					pgmDetailInfo.setPayUrl(jsonObject2.optString("paymenturl"));
					try {
						// A missing or non-numeric status, such as the empty string optString
						// gives for an absent key, falls back to 1.
						pgmDetailInfo.setStatus(Integer.valueOf(jsonObject2.optString("status")));
					} catch (Exception e) {
						e.printStackTrace();
						pgmDetailInfo.setStatus(1);
					}
					ArrayList<Trailer> trailers = new ArrayList<>();
					JSONArray trailerArray = jsonObject2.getJSONArray("trailer");
					if (trailerArray != null) {
						for (int i = 0; i < trailerArray.length(); i++) {
							JSONObject trailerObj = trailerArray.getJSONObject(i);
							Trailer trailer = new Trailer();
							// Trailer ids are parsed with no local catch, so one bad id skips the
							// remaining trailers and the spread section, and the trailer list is
							// not attached.
							trailer.setId(Integer.valueOf(trailerObj.optString("id")));
							trailer.setPlayerUrl(trailerObj.optString("videourl"));
							trailer.setPoster(trailerObj.optString("poster"));
							trailer.setTrailerName(trailerObj.optString("name"));
							trailers.add(trailer);
						}
					}
					pgmDetailInfo.setTrailers(trailers);

					// Unlike the optString reads above, getString throws on a missing key;
					// setSpread is called once per array element, in order.
					if(jsonObject2.has("spread")) {
						JSONArray spreadArray = jsonObject2.getJSONArray("spread");
						for(int i=0;i<spreadArray.length();i++){
							Spread spread = new Spread();
							JSONObject spreadObj = spreadArray.getJSONObject(i);
							spread.setId(spreadObj.getString("id"));
							spread.setImgUrl(spreadObj.getString("defaultimg"));
							spread.setMovieId(spreadObj.getString("objectid"));
							spread.setName(spreadObj.getString("objectname"));
							spread.setType(spreadObj.getString("objecttype"));
							pgmDetailInfo.setSpread(spread);
						}
					}

					}
				}

			}
		catch (Exception e1) {
			e1.printStackTrace();
		}
		return pgmDetailInfo;
	}

	/**
	 * Same mapping as the String overload, but it writes into the PgmDetailInfo the given PgmInfo
	 * already holds and returns that same PgmInfo; if it holds none, the resulting
	 * NullPointerException is caught and the PgmInfo comes back unchanged.
	 */
	public PgmInfo getPgmDetail(PgmInfo pgrpInfo) {
		try {
			JSONObject jsonObject = ServiceJson.getJSONObject(
					"http://media.example:8087/ott/api/ott/getmovieinfo.action",
					"{\"movieid\":\"" + pgrpInfo.getPgmId() + "\"}",true);
			System.out.println("jsonObject::"+jsonObject.toString());
			if (jsonObject != null) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("result");
				if (jsonObject2 != null) {
					PgmDetailInfo pgmDetailInfo = pgrpInfo.getPgmDetailInfo();
					pgmDetailInfo.setMovieId(pgrpInfo.getPgmId());
					pgmDetailInfo.setPgmDetailName(jsonObject2.optString("name"));
					pgmDetailInfo.setDirector(jsonObject2.optString("director"));
					pgmDetailInfo.setActors(jsonObject2.optString("actor"));
					pgmDetailInfo.setPgmType(jsonObject2.optString("movietype"));
					pgmDetailInfo.setDuration(jsonObject2.optString("mins"));
					pgmDetailInfo.setLanguage(jsonObject2.optString("language"));
					pgmDetailInfo.setBrief(jsonObject2.optString("desc"));
					pgmDetailInfo.setPrice(jsonObject2.optString("price"));
					pgmDetailInfo.setFluPlayUrl(jsonObject2.optString("fluenturl"));
					System.out.println("fluenturl:"+jsonObject2.optString("fluenturl"));
					pgmDetailInfo.setStanPlayUrl(jsonObject2.optString("standardurl"));
					System.out.println("standardURL:"+jsonObject2.optString("standardurl"));
					pgmDetailInfo.setHighPlayUrl(jsonObject2.optString("highurl"));
					System.out.println("highurl:"+jsonObject2.optString("highurl"));
					pgmDetailInfo.setBgUrl(jsonObject2.optString("backgroundurl"));
					pgmDetailInfo.setPosterUrl(jsonObject2.optString("poster"));
					pgmDetailInfo.setPayUrl(jsonObject2.optString("paymenturl"));
					try {
						pgmDetailInfo.setStatus(Integer.valueOf(jsonObject2.optString("status")));
					} catch (Exception e) {
						e.printStackTrace();
						pgmDetailInfo.setStatus(1);
					}
					ArrayList<Trailer> trailers = new ArrayList<>();
					JSONArray trailerArray = jsonObject2.getJSONArray("trailer");
					if (trailerArray != null) {
						for (int i = 0; i < trailerArray.length(); i++) {
							JSONObject trailerObj = trailerArray.getJSONObject(i);
							Trailer trailer = new Trailer();
							trailer.setId(Integer.valueOf(trailerObj.optString("id")));
							trailer.setPlayerUrl(trailerObj.optString("videourl"));
							trailer.setPoster(trailerObj.optString("poster"));
							trailer.setTrailerName(trailerObj.optString("name"));
							trailers.add(trailer);
						}
					}
					pgmDetailInfo.setTrailers(trailers);

					if(jsonObject2.has("spread")) {
						JSONArray spreadArray = jsonObject2.getJSONArray("spread");
						for(int i=0;i<spreadArray.length();i++){
							Spread spread = new Spread();
							JSONObject spreadObj = spreadArray.getJSONObject(i);
							spread.setId(spreadObj.getString("id"));
							spread.setImgUrl(spreadObj.getString("defaultimg"));
							spread.setMovieId(spreadObj.getString("objectid"));
							spread.setName(spreadObj.getString("objectname"));
							spread.setType(spreadObj.getString("objecttype"));
							pgmDetailInfo.setSpread(spread);
						}

					}
					pgrpInfo.setPgmDetailInfo(pgmDetailInfo);
				}
			}
		}catch (Exception e1) {
			e1.printStackTrace();
		}
		return pgrpInfo;

	}

	/**
	 * Logs the list size and returns the live sorttype 1 list.
	 */
	public ArrayList<PgmInfo> getRecomPgrpInfos() {
		Log.e(TAG, "videoRecom.size:" + recomPgrpInfos.size());
		return recomPgrpInfos;
	}

	/**
	 * Fills the PgmInfo's detail object from the recommend-info action, keyed by the programme id;
	 * its keys differ from the movie-info action (moviename, moviedesc, moivieposter), it also
	 * reads onlinetime and actorimg, and it reads no spread.
	 */
	public PgmInfo getSpecialPgmDetail(PgmInfo pgrpInfo){
		try {
			JSONObject jsonObject = ServiceJson.getJSONObject(
					"http://media.example:8087/ott/api/ott/getrecommendinfo.action",
					"{\"recommendid\":\"" + pgrpInfo.getPgmId() + "\"}",true);
			if (jsonObject != null) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("result");
				if (jsonObject2 != null) {
					PgmDetailInfo pgmDetailInfo = pgrpInfo.getPgmDetailInfo();
					pgmDetailInfo.setMovieId(pgrpInfo.getPgmId());
					pgmDetailInfo.setPgmDetailName(jsonObject2.optString("moviename"));
					pgmDetailInfo.setDirector(jsonObject2.optString("director"));
					pgmDetailInfo.setActors(jsonObject2.optString("actor"));
					pgmDetailInfo.setPgmType(jsonObject2.optString("movietype"));
					pgmDetailInfo.setDuration(jsonObject2.optString("mins"));
					pgmDetailInfo.setLanguage(jsonObject2.optString("language"));
					pgmDetailInfo.setBrief(jsonObject2.optString("moviedesc"));
					pgmDetailInfo.setOnlineTime(jsonObject2.optString("onlinetime"));
					pgmDetailInfo.setActorImg(jsonObject2.optString("actorimg"));
					pgmDetailInfo.setPrice(jsonObject2.optString("price"));
					pgmDetailInfo.setPayUrl(jsonObject2.optString("paymenturl"));
					try {
						// Falls back to 1 like the other detail methods; because this comes before
						// the play URLs, a bad status does not stop them from being read.
						pgmDetailInfo.setStatus(Integer.valueOf(jsonObject2.optString("status")));
					} catch (Exception e) {
						e.printStackTrace();
						pgmDetailInfo.setStatus(1);
					}
					pgmDetailInfo.setFluPlayUrl(jsonObject2.optString("fluenturl"));
					pgmDetailInfo.setStanPlayUrl(jsonObject2.optString("standardurl"));
					pgmDetailInfo.setHighPlayUrl(jsonObject2.optString("highurl"));
					pgmDetailInfo.setBgUrl(jsonObject2.optString("backgroundurl"));
					pgmDetailInfo.setPosterUrl(jsonObject2.optString("moivieposter"));
					ArrayList<Trailer> trailers = new ArrayList<>();
					JSONArray trailerArray = jsonObject2.getJSONArray("trailer");
					if (trailerArray != null) {
						for (int i = 0; i < trailerArray.length(); i++) {
							JSONObject trailerObj = trailerArray.getJSONObject(i);
							Trailer trailer = new Trailer();
							trailer.setId(Integer.valueOf(trailerObj.optString("id")));
							trailer.setPlayerUrl(trailerObj.optString("videourl"));
							trailer.setPoster(trailerObj.optString("poster"));
							trailer.setTrailerName(trailerObj.optString("name"));
							trailers.add(trailer);
						}
					}
					pgmDetailInfo.setTrailers(trailers);
					pgrpInfo.setPgmDetailInfo(pgmDetailInfo);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return pgrpInfo;
	}

	/**
	 * Returns the live sorttype 5 list.
	 */
	public ArrayList<PgmInfo> getTopicPgrpInfos() {
		return topicPgrpInfos;
	}

	/**
	 * Returns the live sorttype 4 list.
	 */
	public ArrayList<PgmInfo> getWonderPgrpInfos() {
		return wonderPgrpInfos;
	}
}
