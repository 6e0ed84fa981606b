/*
 * Handles the channel-group reply. It stores the group id in CarouselConfig, then requests the
 * channel list for that group, and passes any error on to the caller's listener.
 */
package cn.braletor.carousel;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChannelGroupCallback implements HttpResponse.ListenerHandler4JSONObject{

    private final Listener4JsonArray listener;
    private CarouselSdk carouselSdk;
    ChannelGroupCallback(CarouselSdk cs, Listener4JsonArray listener){
        this.carouselSdk = cs;
        this.listener = listener;
    }

    public final void onError(String error){
        Log.e("CarouselSdk","getChannelGroupId : onError = " + error);
        if(listener != null){
            listener.onError(error);
        }
    }


    public final void onResponse(JSONObject response){
        // A null response is logged and reported to the listener as an error.
        if(response == null){
            Log.i("CarouselSdk","getChannelGroupId response is null");
            onError("getChannelGroupId response is null");
        }else{
            try{
                JSONArray array = response.getJSONArray("data");
                // Each element overwrites channelGroupId, so the last element's id wins. An empty
                // array leaves the earlier value in place, and the list is still requested.
                for (int i =0;i<array.length();i++){
                    JSONObject obj = (JSONObject) array.get(i);
                    CarouselConfig.channelGroupId = obj.getString("channelGroupId");
                }
                // With no listener there is nothing to report to, so the channel list is not
                // requested.
                if(listener != null){
                    RemoteData.getCarouselChannelList(listener);
                }
            }
            catch (Exception e){
                // A missing data key, a non-object element or a missing channelGroupId ends up
                // here and is reported through onError.
                Log.e("CarouselSdk", e.getMessage());
                e.printStackTrace();
                onError(e.toString());
            }
        }
    }
}
