/*
 * Entry point of the carousel client. Its constructor records the device MAC address in
 * CarouselConfig and starts an asynchronous lookup of the public IP. Its methods fetch the channel
 * and program lists through RemoteData.
 */
package cn.braletor.carousel;

import android.content.Context;
import android.util.Log;

public class CarouselSdk {
    public CarouselSdk(Context context) {
        // With no context the constructor returns early, leaving the MAC unset and skipping the IP
        // lookup.
        if( null == context){
            Log.e("CarouselSdk", "context couldn't null");
           return;
        }
        String macAddress = HttpResponse.getMacAddress(context);
        if (null == macAddress || macAddress.isEmpty()) {
            CarouselConfig.macAddress = "";
        } else {
            CarouselConfig.macAddress = macAddress;
        }
        Log.i("CarouselSdk","macAddress init success , macAddress = " + CarouselConfig.macAddress);
        //获取ipAddress
        HttpClientUtils.get("http://www.net.cn/static/customercare/yourip.asp",new IpAddressFetcher());
    }


     public void getCarouselProgramByChannelId(String channelId , HttpResponse.ListenerHandler4JSONArray listener){
         RemoteData.getCarouselProgramByChannelId(channelId, listener);
     }

    /**
     * Makes two requests in sequence: the channel group id is fetched first, and
     * ChannelGroupCallback then requests the channel list with this listener.
     */
    public void getChannelList(final Listener4JsonArray listener){
        RemoteData.getChannelGroupId(new ChannelGroupCallback(this,listener));
    }
}
