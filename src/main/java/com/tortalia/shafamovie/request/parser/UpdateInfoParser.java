/*
 * Parses an app update check reply into an UpdateInfoResponse with the download url, an integer
 * version code, the device type, version name, remark, publish time and a force flag. The raw
 * reply is logged first. The result is null for empty input, for an empty or missing "returnecode"
 * and for a JSON error. A non-zero code returns a response whose update fields stay unset.
 */
package com.tortalia.shafamovie.request.parser;

import android.text.TextUtils;
import android.util.Log;

import com.tortalia.shafamovie.request.response.UpdateInfoResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoParser extends BaseParser<UpdateInfoResponse> {
    @Override
    public BaseResponse parse(String s) {
        UpdateInfoResponse mResponse;
        if (TextUtils.isEmpty(s)){
            return null;
        }else {
            Log.i("tang","获取更新信息成功: " + s);
            mResponse = new UpdateInfoResponse();
            try {
                JSONObject jo = new JSONObject(s);
                // The two-argument parseMsg runs first. The code is then read again explicitly and
                // stored on the public returnecode field.
                parseMsg(jo, mResponse);
                // getString throws when the key is absent, which lands in the catch and yields
                // null.
                String returncode = jo.getString("returnecode");
                mResponse.returnecode = returncode;
                if(TextUtils.isEmpty(returncode)){
                    mResponse = null;
                }else if(returncode.equals("0")){
                    JSONObject content = jo.getJSONObject("result");
                    if(content.has("downloadurl")){
                        mResponse.setDownloadURL(content.getString("downloadurl"));
                    }
                    if(content.has("versioncode")){
                        // versioncode is read with getInt, so a non-numeric value throws and drops
                        // the whole response.
                        mResponse.setVersionCode(content.getInt("versioncode"));
                    }
                    if(content.has("devicetype")){
                        mResponse.setDeviceType(content.getString("devicetype"));
                    }
                    if(content.has("versionname")){
                        mResponse.setVersionName(content.getString("versionname"));
                    }
                    if(content.has("remark")){
                        mResponse.setRemark(content.getString("remark"));
                    }
                    if(content.has("publishtime")){
                        mResponse.setPublishTime(content.getString("publishtime"));
                    }
                    //是否强制更新，字段名可能为 isforce 或 isForce
                    if (content.has("isforce")){
                        // When both spellings are present the lowercase one wins because of the
                        // else-if.
                        mResponse.setIsForce(content.getString("isforce"));
                    }else if (content.has("isForce")){
                        mResponse.setIsForce(content.getString("isForce"));
                    }

                }
            } catch (JSONException e) {
                mResponse = null;
                e.printStackTrace();
            }

        }
        return mResponse;
    }
}
