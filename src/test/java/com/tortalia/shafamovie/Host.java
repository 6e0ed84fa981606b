package com.tortalia.shafamovie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    };

    /** Before the application is created, so its start-up requests reach the back end. */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** The device's clock, media info for every stream, and a remote (no touch mode), as on a TV. */
    @Before
    public void prepare() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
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
        }
    }

    public Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            current().pause().stop();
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
                if (next.getComponent() == null) {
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
                        c.pause();
                    }
                    c.stop().destroy();
                    stack.remove(i);
                    Integer requestCode = requestCodes.remove(c.get());
                    if (top && !stack.isEmpty()) {
                        current().restart();
                        if (requestCode != null) {
                            shadowOf(current().get()).internalCallDispatchActivityResult(null, requestCode,
                                    shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                        }
                        current().resume().visible();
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
     * A remote key, down then up, to the window that has the focus; a D-pad key that no view
     * takes moves the focus, as the system does.
     */
    public void press(int keyCode) {
        Dialog d = showingDialog();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent e = new KeyEvent(action, keyCode);
            boolean taken = false;
            View root = null;
            if (d != null) {
                taken = d.dispatchKeyEvent(e);
                root = d.getWindow().getDecorView();
            } else if (!stack.isEmpty()) {
                taken = current().get().dispatchKeyEvent(e);
                root = current().get().getWindow().getDecorView();
            }
            int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                    : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                    : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                    : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
            View focused = root == null ? null : root.findFocus();
            if (!taken && action == KeyEvent.ACTION_DOWN && direction != 0 && focused != null) {
                View next = focused.focusSearch(direction);
                if (next != null) {
                    next.requestFocus(direction);
                }
            }
        }
    }

    /** The texts shown on the screen: the activity's, then a showing dialog's, then a toast's. */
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
        if (stack.isEmpty()) {
            System.out.println("== (no activity)");
            return null;
        }
        Activity a = current().get();
        System.out.println("== " + a.getClass().getName() + texts());
        ShadowToast.reset(); // a toast is shown once, on the screen that raised it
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
