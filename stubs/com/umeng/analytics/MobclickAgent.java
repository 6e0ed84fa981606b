/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent). Analytics has no
 * effect on the app, so these calls record nothing and send nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    private MobclickAgent() {
    }

    /**
     * Whether activities are tracked automatically; pages are then reported by
     * onPageStart/onPageEnd.
     */
    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    /**
     * Called just before the process is killed, so pending data could be saved.
     */
    public static void onKillProcess(Context context) {
    }
}
