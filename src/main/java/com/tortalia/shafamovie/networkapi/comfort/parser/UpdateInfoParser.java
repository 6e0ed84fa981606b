/*
 * Turns the update check reply into an UpdateInfoResponse. parseMsg fills the common fields, and
 * then returnecode is read again and written directly. An empty code gives null. A code of "0"
 * copies the version details from the "result" object, and any other code returns the response
 * without them.
 */
package com.tortalia.shafamovie.networkapi.comfort.parser;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.response.UpdateInfoResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新信息解析。
 */
public class UpdateInfoParser extends BaseParser<UpdateInfoResponse> {

	@Override
	public BaseResponse parse(String jsonStr) {

		UpdateInfoResponse response = new UpdateInfoResponse();

		try {
			JSONObject json = new JSONObject(jsonStr);
			parseMsg(json, response);
			// If the key is missing, getString throws and the response is returned with only what
			// parseMsg set.
			String ret = json.getString("returnecode");
			response.returnecode = ret;
			if (TextUtils.isEmpty(ret)) {
				response = null;
			} else if (ret.equals("0")) {
				// All six fields are required. The first missing one throws, so the setters after
				// it are skipped and the response comes back partly filled but not null.
				JSONObject jObject = json.getJSONObject("result");
				response.setDownloadURL(jObject.getString("downloadurl"));
				response.setVersionCode(jObject.getInt("versioncode"));
				response.setDeviceType(jObject.getString("devicetype"));
				response.setVersionName(jObject.getString("versionname"));
				response.setRemark(jObject.getString("remark"));
				response.setPublishTime(jObject.getString("publishtime"));
				// The force flag is accepted in either spelling, lowercase first. If both are
				// absent, it is left unset.
				if (jObject.has("isforce")) {
					response.setIsForce(jObject.getString("isforce"));
				} else if (jObject.has("isForce")) {
					response.setIsForce(jObject.getString("isForce"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}
}
