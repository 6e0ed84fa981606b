/*
 * Parses the public-IP page requested by CarouselSdk and stores the address in
 * CarouselConfig.ipAddress.
 */
package cn.braletor.carousel;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

final class IpAddressFetcher extends AsyncHttpResponseHandler{
    public final void onSuccess(String response) {

        if (response == null) {
            Log.i("IpUtil","init ipaddress failed");
        }else{

            // the address is the text inside <h2>...</h2>, up to the first comma
            try{
                int startIndex = response.indexOf("<h2>");
                int endIndex = response.indexOf("</h2>");
                if (startIndex >= 0 && endIndex > startIndex) {
                    String ipString = response.substring(startIndex + 4, endIndex);
                    int firstCommaIndex = ipString.indexOf(",");
                    // A comma at index 0 does not count, so in that case the whole trimmed text is
                    // kept.
                    if (firstCommaIndex > 0) {
                        CarouselConfig.ipAddress = ipString.substring(0, firstCommaIndex).trim();

                    }else{
                        CarouselConfig.ipAddress = ipString.trim();
                    }
                    Log.i("IpUtil","ipAddress init success , ipAddress = " + CarouselConfig.ipAddress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed request is only logged; ipAddress keeps its earlier value.
     */
    public final void onFailure(Throwable error, String content) {
        Log.e("TAG","IpUtils onFailure : " + error);

    }
    
}
