package com.request.base.api.json;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Sends JSON bodies by POST through one Volley queue. The reply is parsed on Volley's worker
 * thread; the listener then gets onResponse and onFinish, or onError and onFinish, on the main
 * thread.
 */
public class JsonRequestManager {
    private static final String TAG = "JsonRequestManager";
    private static final int TIMEOUT_MS = 10 * 1000;
    private static final JsonRequestManager sInstance = new JsonRequestManager();

    private RequestQueue mQueue;
    private boolean mDebug;

    private JsonRequestManager() {
    }

    /**
     * Creates the request queue. With debug set, each request and raw reply is logged.
     */
    public static void start(Context context, boolean debug) {
        if (sInstance.mQueue == null) {
            sInstance.mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        sInstance.mDebug = debug;
    }

    public static JsonRequestManager getInstance() {
        return sInstance;
    }

    /**
     * The parser's result is handed to the listener as is: a null result, or a parser that
     * throws, reaches onResponse as null. Replies are never cached, since every POST to one URL
     * would share a cache key.
     */
    public <T> void jsonRequest(String url, JSONObject json, BaseParser<?> parser,
            ResponseListener<T> listener) {
        if (mDebug) {
            Log.d(TAG, "request " + url + " " + json);
        }
        JsonPostRequest<T> request = new JsonPostRequest<T>(url, json.toString(), parser, listener);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(request);
    }

    private class JsonPostRequest<T> extends Request<T> {
        private final String mBody;
        private final BaseParser<?> mParser;
        private final ResponseListener<T> mListener;

        JsonPostRequest(String url, String body, BaseParser<?> parser, ResponseListener<T> listener) {
            super(Method.POST, url, null);
            mBody = body;
            mParser = parser;
            mListener = listener;
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() {
            try {
                return mBody.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return mBody.getBytes();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                text = new String(response.data);
            }
            if (mDebug) {
                Log.d(TAG, "reply " + getUrl() + " " + text);
            }
            BaseResponse result;
            try {
                result = mParser.parse(text);
            } catch (RuntimeException e) {
                Log.e(TAG, "parse failed: " + getUrl(), e);
                result = null;
            }
            if (result != null) {
                result.originalResult = text;
            }
            return Response.success((T) result, null);
        }

        @Override
        protected void deliverResponse(T response) {
            if (mListener != null) {
                mListener.onResponse(response);
                mListener.onFinish();
            }
        }

        @Override
        public void deliverError(VolleyError error) {
            if (mListener != null) {
                mListener.onError(error);
                mListener.onFinish();
            }
        }
    }
}
