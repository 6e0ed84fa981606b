/*
 * Builds the carousel service URLs and sends them through HttpClientUtils, which picks the
 * overload by the listener's type.
 */
package cn.braletor.carousel;

public class RemoteData {

    /**
     * Reads CarouselConfig.channelGroupId, so the group request in ChannelGroupCallback must
     * finish first. The id is appended without URL encoding.
     */
    public static void getCarouselChannelList(HttpResponse.ListenerHandler4JSONArray listener){
        String serviceUrl = "http://carousel.example:8080/broadcast/getChannelList";
        HttpClientUtils.get(serviceUrl + "?channelGroupId=" + CarouselConfig.channelGroupId, listener);
    }

    public static void getCarouselProgramByChannelId(String channelId, HttpResponse.ListenerHandler4JSONArray listener){
        String serviceUrl = "http://carousel.example:8080/broadcast/getProgramAlltimeByChannelId";
        // Program lists go through getUnfiltered, so no channels are filtered out here.
        HttpClientUtils.getUnfiltered(serviceUrl + "?channelid=" + channelId, listener);
    }


    public static void getChannelGroupId(HttpResponse.ListenerHandler4JSONObject listener){
        String serviceUrl = "http://carousel.example:8080/broadcast/getChannelGroup";
        HttpClientUtils.get(serviceUrl,listener);
    }

    /**
     * Sends a GET to the given URL and hands the reply to the listener as an XML pull parser.
     */
    public static void stopP2P(String url, HttpResponse.Listener4XmlPullParser listener) {
        HttpClientUtils.get(url, listener);
    }

}
