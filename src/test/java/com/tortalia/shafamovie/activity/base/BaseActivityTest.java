/*
 * Checks, under Robolectric, the dialog an activity on the shared base shows when the network
 * drops, using the APK list screen. A lost network must bring up one EtherNetDialog, and a second
 * loss report must keep that same dialog rather than add another. OK on the dialog must start the
 * system settings screen, and reporting the network back must leave no dialog showing.
 */
package com.tortalia.shafamovie.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.activity.apps.ApkListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest extends Host {

    @Test
    public void aLostNetworkShowsOneDialogUntilItComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launch(new Intent(app, ApkListActivity.class));
        settle(1000);

        network(false);
        settle(100);
        Dialog lost = showingDialog();
        assertTrue(lost instanceof EtherNetDialog);
        assertTrue(texts(), texts().contains("网络连接已断开"));
        network(false);
        settle(100);
        // assertSame checks identity, not just type, so a fresh dialog of the same class for the
        // repeated loss would fail here.
        assertSame(lost, showingDialog());

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        network(true);
        settle(100);
        assertNull(showingDialog());
    }
}
