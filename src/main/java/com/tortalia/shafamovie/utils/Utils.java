package com.tortalia.shafamovie.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.android.volley.Tools;
import com.request.base.api.tools.AppTools;
import com.tortalia.shafamovie.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the app: files, digests, programme times, scores and device information.
 *
 * Programme times come in two forms. The old live channels (LivingShowParser, OldEpgBean) give
 * startTime and endTime as "yyyy-MM-dd HH:mm:ss" local time. The carousel (NewEpgParser,
 * NewEpgBean) gives playDate, startTime and endTime as milliseconds since 1970 in decimal text.
 */
public class Utils {

    private static final String OLD_EPG_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三",
            "星期四", "星期五", "星期六"};

    /**
     * Deletes the file at path if there is one.
     */
    public static void delFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Deletes every file directly inside dir whose name contains name, e.g. the downloaded
     * package of an app once it is installed.
     */
    public static void delFileContainsName(String dir, String name) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().contains(name)) {
                file.delete();
            }
        }
    }

    public static boolean isFolderExists(String path) {
        return new File(path).isDirectory();
    }

    /**
     * MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; used as a file name for cached
     * start-up pictures.
     */
    public static String generateMD5(String text) {
        return Tools.calcMD5(text);
    }

    /**
     * Same digest as generateMD5; used to sign play URLs.
     */
    public static String MD5(String text) {
        return generateMD5(text);
    }

    /**
     * Splits a score rounded to one decimal into its whole and decimal digits: 8.46 gives
     * {"8", "5"}, 7 gives {"7", "0"}.
     */
    public static String[] getScores(double score) {
        return String.format(Locale.US, "%.1f", score).split("\\.");
    }

    /**
     * True while the old live programme ending at endTime ("yyyy-MM-dd HH:mm:ss") has not ended.
     * A missing or unreadable time gives false.
     */
    public static boolean isOldChannelValid(String endTime) {
        Date end = parseOldEpgTime(endTime);
        return end != null && end.getTime() > System.currentTimeMillis();
    }

    /**
     * True while the carousel programme ending at endTime (milliseconds) has not ended. A missing
     * or unreadable time gives false.
     */
    public static boolean isNewValid(String endTime) {
        if (endTime == null) {
            return false;
        }
        try {
            return Long.parseLong(endTime.trim()) > System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The carousel's playDate (milliseconds) as "yyyy-MM-dd"; text that is no number is
     * returned as given.
     */
    public static String getFormattedTime(String time) {
        try {
            long millis = Long.parseLong(time.trim());
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /**
     * The hour and minute ("HH:mm") of an old live programme's startTime; text in another form
     * is returned as given.
     */
    public static String getEpgShowTime(String startTime) {
        Date start = parseOldEpgTime(startTime);
        if (start == null) {
            return startTime;
        }
        return new SimpleDateFormat("HH:mm", Locale.US).format(start);
    }

    private static Date parseOldEpgTime(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(OLD_EPG_TIME_FORMAT, Locale.US).parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Badge drawable for a video tag (Constants.TAG_*); other tags get the recommend badge, as
     * their text is shown on it as well.
     */
    public static int getTagBadgeRes(String tag) {
        if (Constants.TAG_NEW.equals(tag)) {
            return R.drawable.home_type_new;
        } else if (Constants.TAG_FREE.equals(tag)) {
            return R.drawable.home_type_free;
        } else if (Constants.TAG_SPECIAL_TOPIC.equals(tag)) {
            return R.drawable.home_type_special;
        } else if (Constants.TAG_ONLINE_ONLY.equals(tag)) {
            return R.drawable.home_type_online_only;
        } else {
            return R.drawable.home_type_recommand;
        }
    }

    /**
     * The object in Java serialization, Base64 encoded, so it can be kept as a preference string.
     */
    public static String serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Reads back what serialize wrote; null or malformed text throws.
     */
    public static Object unSerialize(String text) throws IOException, ClassNotFoundException {
        byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * Decodes the picture file at path; null when it is missing or not a picture.
     */
    public static Bitmap getBitmapByPath(String path) {
        if (!new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Today's day of the week, e.g. "星期一".
     */
    public static String getWeekStr() {
        return WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The first IPv4 address of a network interface that is up and not loopback (Wi-Fi or
     * Ethernet); "" when there is none.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * MAC address of the Wi-Fi adapter as the system reports it; "" when unknown.
     */
    public static String getMAC(Context context) {
        return AppTools.getLocalMacAddress(context);
    }

    /**
     * MAC address of the Ethernet adapter (eth0) as "xx:xx:xx:xx:xx:xx"; "" when there is none.
     */
    public static String getLocalEthernetMacAddress() {
        try {
            NetworkInterface ni = NetworkInterface.getByName("eth0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True for null, blank text, or "null" (what a JSON null gives as text).
     */
    public static boolean isNull(String text) {
        return text == null || text.trim().length() == 0 || "null".equals(text.trim());
    }

    /**
     * Lets go of the picture a closing screen's ImageView shows, so it can be collected. The
     * bitmap itself is not recycled here: one decoded from resources is shared with other views;
     * the old screens recycle the bitmaps they loaded through ImageDisplayListener.releaseBitmap.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(null);
    }

    /**
     * A play position in milliseconds as "HH:mm:ss".
     */
    public static String formatDuration(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
