package com.request.base.api.json;

import com.android.volley.VolleyError;

/**
 * Result of one request, called on the main thread: onResponse (with null when the body could not
 * be parsed) or onError, then onFinish in both cases.
 */
public abstract class ResponseListener<T> {

    public abstract void onResponse(T response);

    /**
     * The error may be null.
     */
    public abstract void onError(VolleyError error);

    public void onFinish() {
    }
}
