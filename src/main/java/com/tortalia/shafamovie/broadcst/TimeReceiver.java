/*
 * Forwards every broadcast it receives to the handler given at construction as an empty message
 * with what = 1; that handler must not be null.
 */
package com.tortalia.shafamovie.broadcst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class TimeReceiver extends BroadcastReceiver {

    private Handler mHandler;
    public TimeReceiver(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mHandler.sendEmptyMessage(1);
    }
}
