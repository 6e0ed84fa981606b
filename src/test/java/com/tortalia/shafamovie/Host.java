package com.tortalia.shafamovie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.request.base.api.json.JsonRequestManager;
import com.tortalia.shafamovie.data.DataManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import stubserver.StubServer;

/**
 * The host's part, for the start and the tests (they extend it): the stub back end, the device's
 * clock, media info for the MediaPlayer shadow, a new process for each test, the activity stack a
 * launcher would keep, remote keys, and what the screen shows.
 */
@Config(shadows = {ShadowSignedArchives.class, ShadowTvResources.class})
public class Host {
    /** Every stream the app plays is taken to be this long. */
    public static final int MEDIA_MS = 90 * 60 * 1000;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The activities started for a result, with their request codes. */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private int shots;

    /**
     * The app's singletons, which outlive a test in Robolectric's sandbox; cleared after each test,
     * as a new process would start without them.
     */
    private static final String[][] PROCESS_STATE = {
            {"com.tortalia.shafamovie.data.DataManager", "mDataManager", "mUniqMachineCode", "mChannelId"},
            {"com.tortalia.shafamovie.utils.SharedPrefHelper", "sharedPrefHelper"},
            {"com.tortalia.shafamovie.activity.base.BaseActivity", "mBackgroundUrl"},
            {"com.tortalia.shafamovie.mediaplayer.logic.MediaPlayerProvider", "mMediaPlayerProvider"},
            {"com.tortalia.shafamovie.MyApplication", "mCurInfo", "mCurActivity"},
    };

    /** Before the application is created, so its start-up requests reach the back end. */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * The device's clock, media info for every stream, no touch mode (a TV, driven by a remote),
     * and the app as installed signed with the stand-in release key, the one that signs the
     * server's update (stubs/files/update.apk). Then the app's first-start registration has
     * its answer before the test acts, as on a box the user starts.
     */
    @Before
    public void prepare() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                ShadowSignedArchives.signatures("stubs/files/update.apk");
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
        for (int i = 0; i < 300 && "-1".equals(DataManager.getInstance().getUserId()); i++) {
            settle(100);
        }
    }

    @After
    public void endProcess() throws Exception {
        // The process's screens, and its requests in flight, end with it.
        if (!stack.isEmpty()) {
            current().pause().stop();
        }
        while (!stack.isEmpty()) {
            destroy(stack.remove(stack.size() - 1));
        }
        Field queue = JsonRequestManager.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        RequestQueue requests = (RequestQueue) queue.get(JsonRequestManager.getInstance());
        if (requests != null) {
            requests.cancelAll(request -> true);
            requests.stop();
            queue.set(JsonRequestManager.getInstance(), null);
        }
        for (String[] cls : PROCESS_STATE) {
            for (int i = 1; i < cls.length; i++) {
                Field f = Class.forName(cls[0]).getDeclaredField(cls[i]);
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        MyApplication.setVipEffective(false);
        MyApplication.setVipBean(null);
        com.tortalia.shafamovie.main.MainActivity.mCategory = 0;
        ImageLoader.getInstance().destroy();
    }

    /** Lets replies arrive (real time) while the main looper runs simulated time. */
    public static void settle(long simulatedMs) {
        for (long t = 0; t < simulatedMs; t += 100) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
                surfaces(WindowManagerGlobal.getInstance().getRootView(name));
            }
        }
    }

    /** Surfaces shown, and for a VideoView the stream it has prepared. */
    private static final Map<SurfaceView, String> SURFACES = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The display's part: a SurfaceView that shows gets its surface (created, then changed to its
     * size), and a VideoView told to start a stream reports it prepared, as the device would.
     */
    private static void surfaces(View v) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                surfaces(((ViewGroup) v).getChildAt(i));
            }
        }
        if (!(v instanceof SurfaceView)) {
            return;
        }
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(v)).getFakeSurfaceHolder();
        if (v.isShown() && !SURFACES.containsKey(v)) {
            SURFACES.put((SurfaceView) v, "");
            SurfaceHolder display = new ShadowSurfaceView.FakeSurfaceHolder() {
                final Surface surface = ImageReader.newInstance(16, 16, PixelFormat.RGBA_8888, 1).getSurface();

                @Override
                public Surface getSurface() {
                    return surface;
                }
            };
            for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
                cb.surfaceCreated(display);
                cb.surfaceChanged(display, 0, v.getWidth(), v.getHeight());
            }
        } else if (!v.isShown() && SURFACES.remove(v) != null) {
            for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
                cb.surfaceDestroyed(holder);
            }
        }
        if (v instanceof VideoView && SURFACES.containsKey(v)) {
            ShadowVideoView video = shadowOf((VideoView) v);
            String stream = video.getCurrentVideoState() != ShadowVideoView.START ? ""
                    : video.getVideoURIString() != null ? video.getVideoURIString() : String.valueOf(video.getVideoPath());
            if (!stream.equals(SURFACES.put((SurfaceView) v, stream)) && !stream.isEmpty() && video.getOnPreparedListener() != null) {
                video.getOnPreparedListener().onPrepared(null);
            }
        }
    }

    public Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            hide(current().pause()).stop();
        }
        stack.add(Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume());
        // As the system does, an activity that started another for a result while starting is not
        // shown until it comes back.
        if (!(Boolean) ReflectionHelpers.getField(current().get(), "mStartedActivity")) {
            current().visible();
        }
        return current().get();
    }

    public ActivityController<? extends Activity> current() {
        return stack.get(stack.size() - 1);
    }

    /**
     * Settles, then follows the activities started and finished meanwhile, as the system would,
     * handing a finished activity's result to the one that started it for a result.
     */
    public Activity step(long simulatedMs) throws ClassNotFoundException {
        settle(simulatedMs);
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // Robolectric logs each start in both lists, the request code in the second.
                ShadowActivity.IntentForResult asked = stack.isEmpty() ? null
                        : shadowOf(current().get()).getNextStartedActivityForResult();
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                    System.out.println("-> intent " + next);
                    continue;
                }
                launch(next);
                if (asked != null && asked.requestCode >= 0) {
                    requestCodes.put(current().get(), asked.requestCode);
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    if (top) {
                        hide(c.pause());
                    }
                    stack.remove(i);
                    Integer requestCode = requestCodes.remove(c.get());
                    // As the system does: the screen below resumes before the finished one stops.
                    if (top && !stack.isEmpty()) {
                        current().restart();
                        if (requestCode != null) {
                            shadowOf(current().get()).internalCallDispatchActivityResult(null, requestCode,
                                    shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                        }
                        current().resume().visible();
                    }
                    destroy(c.stop());
                    changed = true;
                }
            }
            if (changed) {
                settle(500);
            }
        }
        return stack.isEmpty() ? null : current().get();
    }

    /** An activity that another covers, or that finishes, stops showing: its surfaces go. */
    private static ActivityController<? extends Activity> hide(ActivityController<? extends Activity> c) {
        c.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        settle(100);
        return c;
    }

    /** Destroys an activity; its onDestroy may end the app's process (System.exit), which the host outlives. */
    @SuppressWarnings("removal")
    private static void destroy(ActivityController<? extends Activity> c) {
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the app ends its process");
            }
        });
        try {
            c.destroy();
        } catch (RuntimeException e) {
            Throwable t = e;
            while (t.getCause() != null && !(t instanceof SecurityException)) {
                t = t.getCause();
            }
            if (!(t instanceof SecurityException)) {
                throw e;
            }
            System.out.println("-- " + t.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
    }

    /** Installs a package with a launcher activity and tells the apps, as the system's installer would. */
    public static void install(String pkg, int versionCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    /** Removes a package and tells the apps, as the system would. */
    public static void uninstall(String pkg) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).removePackage(pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
    }

    /**
     * The device's network (Ethernet) goes away or comes back, with the broadcast the system sends.
     * An app that targets API 24 or later gets it only through receivers registered at run time, so
     * the ones its manifest declares (which Robolectric registers on the application) are dropped.
     */
    public static void network(boolean up) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
        cm.setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED) : null);
        cm.setDefaultNetworkActive(up);
        List<String> declared = new ArrayList<>();
        for (ActivityInfo r : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            declared.add(r.name);
        }
        for (ShadowApplication.Wrapper w : new ArrayList<>(shadowOf(app).getRegisteredReceivers())) {
            if (declared.contains(w.broadcastReceiver.getClass().getName())) {
                app.unregisterReceiver(w.broadcastReceiver);
            }
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static Dialog showingDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public static PopupWindow showingPopup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /**
     * A remote key, down then up, to the window on top (a showing dialog or popup, else the top
     * activity), through its view root as the system delivers it, so the D-pad also moves the focus.
     */
    public void press(int keyCode) {
        Dialog d = showingDialog();
        PopupWindow p = showingPopup();
        View root = d != null ? d.getWindow().getDecorView() : p != null ? p.getContentView().getRootView()
                : stack.isEmpty() ? null : current().get().getWindow().getDecorView();
        if (root == null) {
            return;
        }
        if (!root.hasWindowFocus()) {
            ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
        }
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            root.getViewRootImpl().dispatchInputEvent(new KeyEvent(action, keyCode));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of the activity's TextView with the id. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts shown on the screen: the activity's, then a showing dialog's or popup's, then a toast's. */
    public String texts() {
        StringBuilder sb = new StringBuilder();
        if (!stack.isEmpty()) {
            collect(current().get().getWindow().getDecorView(), sb);
        }
        Dialog d = showingDialog();
        if (d != null) {
            sb.append(" || dialog:");
            collect(d.getWindow().getDecorView(), sb);
        }
        PopupWindow p = showingPopup();
        if (p != null) {
            sb.append(" || popup:");
            collect(p.getContentView(), sb);
        }
        Toast t = ShadowToast.getLatestToast();
        if (t != null && !shadowOf(t).isCancelled()) {
            sb.append(" || toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" | ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Prints the activity's name and texts, and saves the screen as target/screens/NN-Name.png. */
    public File show() throws Exception {
        System.out.println("== " + (stack.isEmpty() ? "(no activity)" : current().get().getClass().getName()) + texts());
        ShadowToast.reset(); // a toast is shown once, on the screen that raised it
        if (stack.isEmpty()) {
            return null;
        }
        Activity a = current().get();
        View decor = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        Dialog d = showingDialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        PopupWindow p = showingPopup();
        if (p != null && d == null) {
            View pv = p.getContentView().getRootView();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) pv.getLayoutParams();
            canvas.translate(lp.x, lp.y);
            pv.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
