package com.request.base.api.json;

import org.json.JSONObject;

/**
 * Turns a reply body into a response. A null result means the body could not be used.
 */
public abstract class BaseParser<T> {

    public abstract BaseResponse parse(String jsonString);

    /**
     * Stores the value under codeKey, as text, into response.returnecode. A missing key leaves it
     * unchanged.
     */
    protected void parseMsg(JSONObject json, String codeKey, BaseResponse response) {
        if (json != null && response != null && json.has(codeKey)) {
            response.returnecode = json.optString(codeKey);
        }
    }

    /**
     * Same as parseMsg with the key "returnecode".
     */
    protected void parseMsg(JSONObject json, BaseResponse response) {
        parseMsg(json, "returnecode", response);
    }
}
