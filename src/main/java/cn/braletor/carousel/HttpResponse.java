package cn.braletor.carousel;

import android.content.Context;

import java.net.NetworkInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * The listeners a carousel request reports to, one for each form the body is handed over in,
 * and the device's MAC address that goes with the requests.
 */
public class HttpResponse {

    /** The raw body as text. */
    public interface ListenerHandler {
        void onResponse(String response);

        void onError(String error);
    }

    /** The body as a JSON array, or null when it is not one. */
    public interface ListenerHandler4JSONArray {
        void onResponse(JSONArray response);

        void onError(String error);
    }

    /** The body as a JSON object, or null when it is not one. */
    public interface ListenerHandler4JSONObject {
        void onResponse(JSONObject response);

        void onError(String error);
    }

    /** The body as an XML pull parser set on it, or null. */
    public interface Listener4XmlPullParser {
        void onResponse(XmlPullParser parser);

        void onError(String error);
    }

    /**
     * The hardware address of the wired interface, else of the wireless one, as "aa:bb:cc:dd:ee:ff";
     * null when neither has one.
     */
    public static String getMacAddress(Context context) {
        String[] names = {"eth0", "wlan0"};
        for (String name : names) {
            try {
                NetworkInterface ni = NetworkInterface.getByName(name);
                byte[] mac = ni == null ? null : ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format("%02x", b & 0xff));
                    }
                    return sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
