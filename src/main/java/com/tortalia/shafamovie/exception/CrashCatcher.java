/*
 * Installs one shared handler as the default for uncaught exceptions and keeps whichever handler
 * was there before. On a crash it shows toasts from new looper threads and writes every Build
 * field to the log. It sends the exception's causes to a toast and to standard output, pauses, and
 * then hands the same thread and throwable to the earlier handler if there is one. init must run
 * first, because the toasts and the package lookup use the stored Context.
 */
package com.tortalia.shafamovie.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;

/**
 * Process-wide handler for uncaught exceptions: it shows a toast, logs build fields and the cause
 * chain, then waits three seconds before passing the crash on to the previous handler.
 */
public class CrashCatcher implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashCatcher";

	private Thread.UncaughtExceptionHandler mExceptionHandler;

	private Context mContext;

	private static CrashCatcher crashCatcher = new CrashCatcher();

	private CrashCatcher() {
		super();
	}

	public static CrashCatcher getInstance() {
		return crashCatcher;
	}

	public void init(Context context) {
		this.mContext = context;
		// The save is skipped when this object is already the default, so a second init call
		// cannot record this object as the previous handler and make the final delegation call
		// back into itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != crashCatcher) {
			mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(crashCatcher);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (ex == null && mExceptionHandler != null) {
			mExceptionHandler.uncaughtException(thread, ex);
		} else {
			// Toast needs a thread with a prepared Looper, so a fresh thread prepares one, and
			// loop() keeps it running while the toast shows.
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(mContext, "Exception occured,will exit soon.", Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			}.start();
			// android return apk info，app version/build number
			getApkInfo();
			// android device info , eg cpu/img/model/sn
			getBuildInfo();
			getExceptionInfo(ex);
			quit();
			if (mExceptionHandler != null) {
				mExceptionHandler.uncaughtException(thread, ex);
			}
		}
	}

	/**
	 * android return apk info，app version/build number
	 * 
	 */
	private void getApkInfo() {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName ;
				String versionCode = pi.versionCode + "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void getBuildInfo() {
		// Build's fields are static, so get(null) reads them without an instance. The try sits
		// inside the loop, so one unreadable field does not stop the rest.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				Log.d(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e(TAG, "an error occured when collect crash info", e);
			}
		}
	}

	/**
	 * 输出异常的 cause 链，并以 Toast 显示
	 * 
	 * @param throwable
	 */
	private void getExceptionInfo(Throwable throwable) {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			// The walk starts at getCause, so the top-level exception's own trace is not written
			// here, only its causes.
			Throwable cause = throwable.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			final String result = writer.toString();
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			}.start();
			System.out.println(result);
	}

	private void quit() {
		try {
			// Three seconds gives the toast threads time to appear before the earlier handler
			// runs, which may end the process.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			Log.e(TAG, "error : ", e);
		}
	}

}
