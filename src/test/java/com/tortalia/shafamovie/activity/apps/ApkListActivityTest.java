/*
 * Covers the app list screen for a list of three apps. Its tests open it from home, launch an
 * installed app, and send a downloaded package to the installer. They also check the installed and
 * outdated marks and how package installs and removals move them, and that leaving with a download
 * pending asks first. Installs and removals go through Host's install and uninstall. Results are
 * read back through texts and through the badges of the grid.
 */
package com.tortalia.shafamovie.activity.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.MainActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.bean.ApkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ApkListActivityTest extends Host {
    /**
     * The application of this Robolectric run, used to build the intents and, through shadowOf, to
     * read the activities started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeOpensTheAppsAnInstalledOneLaunchesAnotherDownloadsToTheInstaller() throws Exception {
        // Only the weather app is on the device beforehand, so the list counts 1 installed of 3.
        install("com.example.tvweather", 13);
        launch(new Intent(app, MainActivity.class));
        settle(5000);
        Dialog update = showingDialog();
        // The home may offer an update on start; cancelling it when present keeps the following
        // key presses on the home.
        if (update != null) {
            update.cancel(); // the update offer at home start
        }
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(step(3000) instanceof ApkListActivity);
        assertTrue(texts(), texts().contains("已安装 1 / 共 3 | 天气预报 | 儿童乐园 | 卡拉OK"));

        // Focus starts on the first item, the installed app, so OK launches its package.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("com.example.tvweather", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // One step right reaches the second app, which is not installed; OK downloads it and hands
        // the file to the package installer.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(2000);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(new File(installer.getData().getPath()).isFile());
        assertTrue(texts(), texts().contains("儿童乐园 | 100 %"));

        // Installing the downloaded package raises the count while the screen stays open.
        install("com.example.kidspark", 21);
        settle(500);
        assertTrue(texts(), texts().contains("已安装 2 / 共 3"));

        press(KeyEvent.KEYCODE_BACK);
        assertTrue(step(1000) instanceof MainActivity);
    }

    @Test
    public void installedAndOutdatedAppsAreMarkedAndPackageBroadcastsMoveTheMarks() throws Exception {
        install("com.example.tvweather", 13);
        install("com.example.kidspark", 20); // the server lists 21
        ApkListActivity apps = (ApkListActivity) launch(new Intent(app, ApkListActivity.class));
        settle(2000);
        assertTrue(texts(), texts().contains("已安装 2 / 共 3"));
        // Badges are checked by the drawable resource their background came from: the installed
        // mark for the weather app and the update mark for version 20 against 21.
        assertEquals(R.drawable.apklist_installed, shadowOf(badge(apps, 0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.apklist_update, shadowOf(badge(apps, 1).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, badge(apps, 2).getVisibility());

        // OK on the outdated one downloads the new version instead of launching the old.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(2000);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // Removing the weather app lowers the count and hides its badge.
        uninstall("com.example.tvweather");
        settle(500);
        assertTrue(texts(), texts().contains("已安装 1 / 共 3"));
        assertEquals(View.GONE, badge(apps, 0).getVisibility());
    }

    @Test
    public void backWithADownloadPendingAsksAndLeavingDeletesIt() throws Exception {
        // A file server that takes the request and sends nothing back yet.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("media.example"))) {
            ApkListActivity apps = (ApkListActivity) launch(new Intent(app, ApkListActivity.class));
            settle(2000);
            ApkInfo first = (ApkInfo) ((GridView) apps.findViewById(R.id.apklist_gridview)).getItemAtPosition(0);
            // Points the first app's download at the silent socket; port 0 picked a free port, and
            // nothing is ever sent, so the download stays pending.
            first.setDownloadUrl("http://media.example:" + slow.getLocalPort() + "/files/" + first.getPackageName() + ".apk");
            press(KeyEvent.KEYCODE_DPAD_CENTER);
            settle(500);

            // Back with the download pending asks first; the negative button only closes the
            // question, and the screen stays.
            press(KeyEvent.KEYCODE_BACK);
            assertTrue(texts(), texts().contains("还有应用正在下载"));
            ((AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            settle(100);
            assertNull(showingDialog());
            assertFalse(apps.isFinishing());

            // Asked again, the positive button leaves the screen and removes the pending task from
            // the download manager.
            press(KeyEvent.KEYCODE_BACK);
            ((AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle(100);
            assertTrue(apps.isFinishing());
            assertTrue(DataManager.getInstance().getDownloadManager().isDownloadTaskEmpty());
        }
    }

    /**
     * The child index equals the adapter position only while the grid shows its first item first,
     * as the unscrolled three-item list does here.
     */
    private static View badge(ApkListActivity apps, int position) {
        GridView grid = apps.findViewById(R.id.apklist_gridview);
        return grid.getChildAt(position).findViewById(R.id.apk_list_need_update);
    }
}
