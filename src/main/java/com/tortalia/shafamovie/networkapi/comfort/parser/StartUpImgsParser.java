/*
 * Converts the startimage.do reply into StartUpBean entries in the response, one per element of
 * the "result" array and in server order. Each bean gets its id, name and URL, plus the URL's
 * String.hashCode as decimal text, so that the same URL always yields the same code. Any other
 * returnecode leaves the list empty.
 */
package com.tortalia.shafamovie.networkapi.comfort.parser;

import com.tortalia.shafamovie.networkapi.comfort.response.RecordResponse;
import com.tortalia.shafamovie.request.bean.StartUpBean;
import com.tortalia.shafamovie.networkapi.comfort.response.StartUpImgsResponse;
import com.request.base.api.json.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动图片列表解析
 */
public class StartUpImgsParser extends BaseParser<RecordResponse> {

	@Override
	public StartUpImgsResponse parse(String jsonStr) {
		StartUpImgsResponse response = new StartUpImgsResponse();
		try {
			JSONObject jsObject = new JSONObject(jsonStr);
			if (jsObject != null) {
				String ret = jsObject.getString("returnecode");
				if ("0".equals(ret)) {
					JSONArray array = jsObject.getJSONArray("result");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							StartUpBean bean = new StartUpBean();
							// optString returns "" for a missing key, so an item with no "imgurl"
							// is still added, with an empty URL.
							String startUpId = json.optString("id");
							bean.setId(startUpId);
							String startUpName = json.optString("imagename");
							bean.setName(startUpName);
							String startUpUrl = json.optString("imgurl");
							bean.setUrl(startUpUrl);
							//URL的hashCode
							int startUpCode = String.valueOf(startUpUrl).hashCode();
							bean.setHashCode(String.valueOf(startUpCode));
							//添加
							response.addImgUrlBean(bean);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the loop, but the beans added before it are kept and the response
			// is still returned.
			e.printStackTrace();
		}

		return response;
	}

}
