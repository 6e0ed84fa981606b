/*
 * Drives the login screen against the stub server, reading the result the screen hands back to its
 * caller. One test waits through polls while the QR code is unscanned, then fetches the QR's
 * address as a phone would and expects result 500 with DATA true and user status 3 stored in
 * DataManager. The other expects Back to return 500 with DATA false, and OK on the screen opened
 * with isNew false to start the home screen.
 */
package com.tortalia.shafamovie.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.MainActivity;
import com.tortalia.shafamovie.data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends Host {

    /**
     * Settles once before launching and again after, so the QR code has been drawn before a test
     * looks at the screen.
     */
    private Activity openLogin(boolean isNew) throws Exception {
        settle(1000);
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isNew", isNew));
        settle(2000);
        return login;
    }

    @Test
    public void pollsUntilTheQrIsScannedThenKeepsTheBoundUserAndReturns() throws Exception {
        Activity login = openLogin(true);
        assertTrue(((ImageView) login.findViewById(R.id.login_qr_code)).getDrawable() instanceof BitmapDrawable);
        assertTrue(texts(), texts().contains("请使用手机微信扫描二维码登录"));

        // The poll (every 2 s after 5 s, real time) finds the QR not yet scanned: nothing changes.
        settle(70000);
        assertFalse(login.isFinishing());

        // The phone opens the QR's address; the next poll sees it.
        assertTrue(StubServer.lastQr, StubServer.lastQr.contains("scanLogin.do?key=" + DataManager.getInstance().getTempKey()));
        // Fetching the QR's URL is how the scan reaches the stub server; only after this does a
        // poll find the key bound and close the screen.
        new URL(StubServer.lastQr).openStream().close();
        settle(40000);
        assertTrue(login.isFinishing());
        assertEquals(500, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("DATA", false));
        assertEquals(3, DataManager.getInstance().getUserInfo().getUserStatus());
    }

    @Test
    public void backReturnsTheFailedResultAndTheOldLayoutsSkipGoesHome() throws Exception {
        Activity login = openLogin(false);
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(login.isFinishing());
        assertEquals(500, shadowOf(login).getResultCode());
        assertFalse(shadowOf(login).getResultIntent().getBooleanExtra("DATA", true));
        // Lets the finished screen go before the second openLogin launches a fresh LoginActivity.
        step(500);

        login = openLogin(false);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
