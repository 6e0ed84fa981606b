package cn.braletor.carousel;

/**
 * The listener callers of CarouselSdk implement; it is taken wherever a
 * HttpResponse.ListenerHandler4JSONArray is.
 */
public interface Listener4JsonArray extends HttpResponse.ListenerHandler4JSONArray {
}
