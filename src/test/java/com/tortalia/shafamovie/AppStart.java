package com.tortalia.shafamovie;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

/**
 * The start (README): runs the app under Robolectric with the stub back end, as a device would.
 * System properties: app.activity (a class name, default the manifest's launcher), app.extras
 * (string extras, "key=value,key=value", as am start --es gives them), app.intextras (int extras, as
 * --ei gives them), app.keys (remote keys, e.g. "DPAD_DOWN,DPAD_CENTER,BACK,MENU,1"),
 * app.wait (simulated seconds to let pass at the start and after each key, default 8). app.installed
 * (packages on the device before the start, "package:versionCode,..."). Among the keys, SCAN
 * opens the address in the last QR code shown, as the user's phone would, and NETWORK_OFF and
 * NETWORK_ON take the device's network away and bring it back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends Host {

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void start() throws Exception {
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
        for (String kv : System.getProperty("app.intextras", "").split(",")) {
            if (kv.contains("=")) {
                intent.putExtra(kv.substring(0, kv.indexOf('=')), Integer.parseInt(kv.substring(kv.indexOf('=') + 1)));
            }
        }
        for (String pv : System.getProperty("app.installed", "").split(",")) {
            if (pv.contains(":")) {
                install(pv.substring(0, pv.indexOf(':')), Integer.parseInt(pv.substring(pv.indexOf(':') + 1)));
            }
        }
        long wait = Long.parseLong(System.getProperty("app.wait", "8")) * 1000;
        launch(intent);
        step(1000);
        show();
        step(wait);
        show();
        for (String key : System.getProperty("app.keys", "").split(",")) {
            if (key.trim().isEmpty()) {
                continue;
            }
            System.out.println("-- key " + key.trim());
            if (key.trim().equals("SCAN")) {
                scan();
            } else if (key.trim().startsWith("NETWORK_")) {
                network(key.trim().equals("NETWORK_ON"));
            } else {
                press(KeyEvent.keyCodeFromString("KEYCODE_" + key.trim()));
            }
            Activity a = step(wait);
            show();
            if (a == null) {
                break;
            }
        }
    }

    /** The user's phone: opens the address in the last QR code shown, as a phone scanning it would. */
    private static void scan() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.lastQr).openConnection();
        System.out.println("-- scan " + StubServer.lastQr + ": " + c.getResponseCode());
        c.getInputStream().close();
    }
}
