/*
 * Starts TestActivity by its class name and checks that it opens with the network dialog and that
 * back dismisses it. It then checks that its first button ends with the first live channel's
 * stream URL held by the activity.
 */
package com.tortalia.shafamovie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.activity.base.EtherNetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest extends Host {

    @Test
    public void startedByNameItShowsTheNetworkDialogAndItsButtonFetchesTheFirstLiveChannelsStream() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Built with setClassName from the package name, so the component is resolved from the
        // name string alone.
        Activity test = launch(new Intent().setClassName(pkg, pkg + ".activity.TestActivity"));
        assertTrue(showingDialog() instanceof EtherNetDialog);
        press(KeyEvent.KEYCODE_BACK);
        assertNull(showingDialog());

        // The first button asks for the live sections, then for the first one's programmes.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(3000);
        // The URL is read from the activity's own field by reflection, with setAccessible lifting
        // the access check.
        Field url = TestActivity.class.getDeclaredField("mLivingUrl");
        url.setAccessible(true);
        assertEquals("http://media.example:8087/media/live501.mp4", url.get(test));
    }
}
