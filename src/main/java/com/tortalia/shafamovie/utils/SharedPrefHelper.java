/*
 * Lazily created singleton over one private preferences file, storing the install flag, start-up
 * image URLs and per-movie playback positions. Every write uses commit(), which saves to disk
 * synchronously and whose boolean result is ignored.
 */
package com.tortalia.shafamovie.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class SharedPrefHelper {

    private static final String SP_FILE_NAME = "APPLICATION_SP";
    private static SharedPrefHelper sharedPrefHelper = null;

    private static SharedPreferences sharedPreferences;

    /**
     * Only the first Context is used; later calls return the existing instance.
     */
    public static synchronized SharedPrefHelper getInstance(Context c) {
        if (sharedPrefHelper == null) {
            sharedPrefHelper = new SharedPrefHelper(c);
        }
        return sharedPrefHelper;
    }

    private SharedPrefHelper(Context c) {
        sharedPreferences = c.getSharedPreferences(SP_FILE_NAME,
                Context.MODE_PRIVATE);
    }

    public void setInstall(boolean isFirst) {
        sharedPreferences.edit().putBoolean("install", isFirst).commit();
    }

    public boolean getInstall() {
        return sharedPreferences.getBoolean("install", false);
    }

    public void saveStartUpImgs(String imgUrls){
        // Null or empty input is ignored, leaving any earlier URLs in place.
        if(!TextUtils.isEmpty(imgUrls)){
            Log.e("6.WelcomeActivity", "saveStartUpImgs:"+imgUrls);
            sharedPreferences.edit().putString("imgs", imgUrls).commit();
        }
    }

    public String getStartUpImgs() {
        return sharedPreferences.getString("imgs", null);
    }

    public void saveMovieLog(String id, int position) {
        Log.e("SharedPrefHelper", "position_saved:"+Utils.formatDuration(position));
         // The id itself is the key, in the same file as "install" and "imgs"; unseen ids read
         // back as 0.
         sharedPreferences.edit().putInt(id, position).commit();
    }

    public int getMovieLog(String id){
        return sharedPreferences.getInt(id, 0);
    }

    /**
     * Returns -1 when the key is absent.
     */
    public int getClarity(String key){
        return sharedPreferences.getInt(key, -1);
    }

}
