/*
 * Shows an EtherNetDialog over the current activity while the network is down and cancels it once
 * the network is back. One dialog reference is kept across broadcasts, so repeated disconnect
 * events do not stack dialogs.
 */
package com.tortalia.shafamovie.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.activity.base.EtherNetDialog;
import com.tortalia.shafamovie.utils.Utils;

/**
 * 
 * 当网络断开时弹出提示的广播接受者
 * */
public class EtherNetReceiver extends BroadcastReceiver {

	private static final String TAG = EtherNetReceiver.class.getSimpleName();
	
	/**
	 * Null when no dialog is up; it is reset after cancel so the next disconnect builds a fresh
	 * dialog.
	 */
	private EtherNetDialog mDialog;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Utils.isNetworkConnected(context)) {
			Log.i(TAG, "isNetworkConnected");
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.cancel();
				mDialog = null;
			}
		} else {
			Log.i(TAG, "isNetworkDisConnected");
			// A dialog that was dismissed some other way is replaced by a new one.
			if (mDialog == null || !mDialog.isShowing()) {
				mDialog = new EtherNetDialog(MyApplication.getCurActivity());
				mDialog.show();
			}
		}
	}

}
