/*
 * Checks that losing the network shows an EtherNetDialog on the activity in front, and that
 * regaining it removes the dialog. connectivity() replaces the connectivity manager's active
 * network with an Ethernet network in the requested state. It then broadcasts the connectivity
 * change and lets half a second pass.
 */
package com.tortalia.shafamovie.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.activity.VipInfoActivity;
import com.tortalia.shafamovie.activity.base.EtherNetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class EtherNetReceiverTest extends Host {

    private static void connectivity(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the last argument, the network's State, varies with connected; the type is
        // TYPE_ETHERNET, the detailed state is always DISCONNECTED, and the network is marked
        // available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // The broadcast goes through the application, so any receiver registered for
        // CONNECTIVITY_ACTION gets it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(500);
    }

    @Test
    public void aLostNetworkShowsTheDialogOnTheScreenInFront() throws Exception {
        VipInfoActivity front = (VipInfoActivity) launch(new Intent(RuntimeEnvironment.getApplication(), VipInfoActivity.class));
        step(1000);
        connectivity(false);
        assertTrue(showingDialog() instanceof EtherNetDialog);
        // The dialog's context is a wrapper whose base context must be the front VipInfoActivity.
        assertEquals(front, ((ContextWrapper) showingDialog().getContext()).getBaseContext());
        connectivity(true);
        assertNull(showingDialog());
    }
}
