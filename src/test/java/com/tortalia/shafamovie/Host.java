package com.tortalia.shafamovie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.StubServer;

/**
 * The host's part, for the start and the tests (they extend it): the stub back end, the device's
 * clock, media info for the MediaPlayer shadow, a new process for each test, the activity stack a
 * launcher would keep, remote keys, and what the screen shows.
 */
public class Host {
    /** Every stream the app plays is taken to be this long. */
    public static final int MEDIA_MS = 90 * 60 * 1000;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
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

    /** The device's clock, media info for every stream, and a TV's windows: not in touch mode. */
    @Before
    public void prepare() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
    }

    @After
    public void endProcess() throws Exception {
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
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                giveSurfaces(root);
            }
        }
    }

    /** SurfaceViews shown now, with the holder the host gave their callbacks. */
    private static final Map<SurfaceView, SurfaceHolder> SURFACES = new WeakHashMap<>();

    /**
     * The display's part: a SurfaceView that is shown gets a valid surface (created, then changed
     * to its size), and loses it (destroyed) when it is no longer shown.
     */
    private static void giveSurfaces(View v) {
        if (v instanceof SurfaceView) {
            SurfaceView sv = (SurfaceView) v;
            ShadowSurfaceView.FakeSurfaceHolder fake = shadowOf(sv).getFakeSurfaceHolder();
            SurfaceHolder given = SURFACES.get(sv);
            if (sv.isShown() && sv.isAttachedToWindow() && given == null) {
                Surface surface = new Surface() {
                    @Override
                    public boolean isValid() {
                        return true;
                    }
                };
                given = new ShadowSurfaceView.FakeSurfaceHolder() {
                    @Override
                    public Surface getSurface() {
                        return surface;
                    }
                };
                SURFACES.put(sv, given);
                for (SurfaceHolder.Callback cb : new ArrayList<>(fake.getCallbacks())) {
                    cb.surfaceCreated(given);
                    cb.surfaceChanged(given, PixelFormat.RGBA_8888, sv.getWidth(), sv.getHeight());
                }
            } else if ((!sv.isShown() || !sv.isAttachedToWindow()) && given != null) {
                SURFACES.remove(sv);
                for (SurfaceHolder.Callback cb : new ArrayList<>(fake.getCallbacks())) {
                    cb.surfaceDestroyed(given);
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    public Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            current().pause().stop();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        return current().get();
    }

    public ActivityController<? extends Activity> current() {
        return stack.get(stack.size() - 1);
    }

    /** Settles, then follows the activities started and finished meanwhile, as the system would. */
    public Activity step(long simulatedMs) throws ClassNotFoundException {
        settle(simulatedMs);
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("-> intent " + next);
                    continue;
                }
                launch(next);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    if (top) {
                        c.pause();
                    }
                    stack.remove(i);
                    // As the system does: the screen below resumes before the finished one stops.
                    if (top && !stack.isEmpty()) {
                        current().restart().resume();
                    }
                    c.stop();
                    // The task's last screen is left stopped, not destroyed: the old home ends the
                    // process in onDestroy (System.exit), which would end the host's JVM.
                    if (!stack.isEmpty()) {
                        c.destroy();
                    }
                    changed = true;
                }
            }
            if (changed) {
                settle(500);
            }
        }
        return stack.isEmpty() ? null : current().get();
    }

    public static Dialog showingDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * A remote key, down then up, to the window that has the focus, through its input stages (so
     * an arrow nothing handles moves the focus, and a key leaves touch mode).
     */
    public void press(int keyCode) {
        Dialog d = showingDialog();
        if (d == null && stack.isEmpty()) {
            return;
        }
        View root = (d != null ? d.getWindow() : current().get().getWindow()).getDecorView();
        if (!root.hasWindowFocus()) {
            ReflectionHelpers.callInstanceMethod(root.getViewRootImpl(), "windowFocusChanged", ClassParameter.from(boolean.class, true));
        }
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, action, keyCode, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts shown on the screen: the activity's, then a showing dialog's. */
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
        if (stack.isEmpty()) {
            System.out.println("== (no activity)");
            return null;
        }
        Activity a = current().get();
        System.out.println("== " + a.getClass().getName() + texts());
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
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
