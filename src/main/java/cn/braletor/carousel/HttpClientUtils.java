/*
 * Sends GET requests through one shared loopj client with a 5000 ms timeout. Each typed get
 * overload wraps its listener in a parsing handler and then in AsyncResponseAdapter. The caller
 * therefore receives the reply already parsed as XML, a filtered JSON array or a JSON object.
 */
package cn.braletor.carousel;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class HttpClientUtils {
  private static AsyncHttpClient client = new AsyncHttpClient();
  static String logTag = "httpUtils";
  static {
		client.setTimeout(5000);
	}

  /**
   * Every typed overload goes through here, which is why all of them report failures as the
   * error's text.
   */
  private static void getWithHandler(String url, HttpResponse.ListenerHandler listenerHandler) {
      get(url, new AsyncResponseAdapter(listenerHandler));
    }

    public static void get(String url, HttpResponse.Listener4XmlPullParser listener) {
      getWithHandler(url, new XmlResponseHandler(listener));
    }

    /**
     * The overload is chosen by listener type. This one drops filtered channels, while getUnfiltered
     * returns the array unfiltered.
     */
    public static void get(String url, HttpResponse.ListenerHandler4JSONArray listener) {
        getWithHandler(url, new ChannelListFilterHandler(listener));
    }

    public static void get(String url, HttpResponse.ListenerHandler4JSONObject listener) {
        getWithHandler(url, new JsonObjectResponseHandler(listener));
    }

    /**
     * Lowest-level entry point. The handler receives loopj callbacks directly, with no parsing.
     */
    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}

    public static void getUnfiltered(String url, HttpResponse.ListenerHandler4JSONArray listener) {
        getWithHandler(url, new JsonArrayResponseHandler(listener));
    }
}
