package com.tortalia.shafamovie;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app under Robolectric with the stub back end, as a device would.
 * System properties: app.activity (a class name, default the manifest's launcher), app.extras
 * (string extras, "key=value,key=value"), app.keys (remote keys, e.g. "DPAD_DOWN,DPAD_CENTER,BACK,MENU,1"),
 * app.wait (simulated seconds to let pass at the start and after each key, default 8).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.prepare();
        {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            String name = System.getProperty("app.activity", "");
            Intent intent;
            if (name.isEmpty()) {
                intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            } else {
                intent = new Intent().setClassName(pkg, name.startsWith(".") ? pkg + name : name);
            }
            for (String kv : System.getProperty("app.extras", "").split(",")) {
                if (kv.contains("=")) {
                    intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
                }
            }
            long wait = Long.parseLong(System.getProperty("app.wait", "8")) * 1000;
            Host host = new Host();
            host.launch(intent);
            host.step(1000);
            host.show();
            host.step(wait);
            host.show();
            for (String key : System.getProperty("app.keys", "").split(",")) {
                if (key.trim().isEmpty()) {
                    continue;
                }
                System.out.println("-- key " + key.trim());
                host.press(KeyEvent.keyCodeFromString("KEYCODE_" + key.trim()));
                Activity a = host.step(wait);
                host.show();
                if (a == null) {
                    break;
                }
            }
        }
    }
}
