/*
 * Checks the update offer home makes on start: the dialog must carry its title, message and both
 * buttons, and OK must fetch the new package and start a view intent for it typed as an Android
 * package archive. The test ends by asserting home is finishing, without stepping further.
 */
package com.tortalia.shafamovie.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.tortalia.shafamovie.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateCheckTest extends Host {

    @Test
    public void homeStartOffersTheNewerVersionAndHandsItsFileToTheInstaller() throws Exception {
        settle(1000);
        Activity home = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        settle(3000);
        // The whole dialog as texts() renders it: title, message, then the confirm and cancel
        // buttons, in that order.
        assertTrue(texts(), texts().contains("|| dialog: | 发现新版本 | 有新版本可以升级，是否现在下载更新？ | 确定 | 取消"));

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Three seconds let the package download finish before the install intent is read.
        settle(3000);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/shafamovie.apk"));
        // Home closes for the installer (not stepped: its onDestroy ends the process).
        assertTrue(home.isFinishing());
    }
}
