package cn.braletor.carousel;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The live player of the carousel: a MediaPlayer that, when given a channel, plays its URL and
 * tells the carousel server (on a background thread, through SwitchChannelTask) that this box
 * switched to that channel.
 */
public class CMediaPlayer extends MediaPlayer {

    final Requester requester = new Requester();

    public CMediaPlayer(Context context) {
        super();
    }

    /**
     * Sets the channel's URL as the data source and reports the switch; a URL without a channel
     * (channelId null) is only played. A source that cannot be opened throws
     * IllegalArgumentException, like a malformed one.
     */
    public void setDataSource(Context context, String url, String channelId) {
        try {
            setDataSource(context, Uri.parse(url));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        if (channelId != null) {
            new Thread(new SwitchChannelTask(this, channelId, url)).start();
        }
    }

    /**
     * Releases the player when its owner goes away; it cannot be used afterwards.
     */
    public void dispose() {
        release();
    }

    /**
     * Sends one play action to the carousel server and reads the reply to its end; the reply is
     * not used and a failure is only logged.
     */
    static final class Requester {

        void sendHttpRequest(String channelId, String playParam, String programId, String action,
                             String extra, String macAddress) {
            HttpURLConnection conn = null;
            try {
                String url = "http://carousel.example:8080/broadcast/playAction"
                        + "?action=" + URLEncoder.encode(action, "UTF-8")
                        + "&channelId=" + URLEncoder.encode(channelId, "UTF-8")
                        + "&playParam=" + URLEncoder.encode(playParam, "UTF-8")
                        + "&programId=" + URLEncoder.encode(programId, "UTF-8")
                        + "&extra=" + URLEncoder.encode(extra, "UTF-8")
                        + "&mac=" + URLEncoder.encode(macAddress, "UTF-8")
                        + "&ip=" + URLEncoder.encode(CarouselConfig.ipAddress, "UTF-8");
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                int code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                if (in != null) {
                    byte[] buf = new byte[1024];
                    while (in.read(buf) != -1) {
                    }
                    in.close();
                }
                Log.i(HttpClientUtils.logTag, action + " " + channelId + " : " + code);
            } catch (Exception e) {
                Log.e(HttpClientUtils.logTag, action + " " + channelId + " failed : " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
