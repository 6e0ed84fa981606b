/*
 * Tests the about panel: the current version, the update check against the stub server,
 * downloading the offered package and handing it to the system installer, and the device info
 * dialog. openAbout reaches the panel from the account tab. A second test sets the installed
 * versionCode to each of two values and checks that no update is offered for either.
 */
package com.tortalia.shafamovie.activity.user.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.activity.user.UserActivity;
import com.tortalia.shafamovie.data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DAboutUsFragmentTest extends Host {

    private Activity openAbout() throws Exception {
        settle(1000);
        Activity user = launch(new Intent(RuntimeEnvironment.getApplication(), UserActivity.class));
        settle(1000);
        // Three Downs from the account tab reach the about tab.
        for (int i = 0; i < 3; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        settle(1000);
        return user;
    }

    @Test
    public void updateFoundDownloadedAndHandedToTheInstallerAndTheDeviceInfo() throws Exception {
        Activity user = openAbout();
        assertTrue(texts(), texts().contains("当前版本： | 2.2.3"));
        // Right enters the panel on the check-update button, and OK asks the server.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(2000);
        assertTrue(texts(), texts().contains("最新版本:2.2.4 || dialog: | 发现新版本 | 1.新增轮播台\n2.播放更流畅\n3.修复已知问题 | 立即更新"));

        // OK on the dialog's update button starts the download, and the wait lets it finish before
        // the install intent is read.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(3000);
        Intent install = shadowOf(user).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Compares the saved file byte for byte with the stub's package.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/update.apk")),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));

        // Up moves to the device info button.
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(texts(), texts().contains("|| dialog: | 返回  软件信息 | 软件版本：2.2.3 | IP地址："));
        assertTrue(texts(), texts().contains("用户ID：" + DataManager.getInstance().getUserId()
                + " | 设备编号：" + DataManager.getInstance().getUniqMachineCode()));
        // OK on the info dialog closes it.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(showingDialog());
    }

    @Test
    public void onlyAStrictlyNewerVersionIsOffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installed versionCode is set in the package manager before each pass opens the
        // panel. For each value, the check reports being up to date and shows no dialog.
        for (int installed : new int[]{32, 33}) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = installed;
            openAbout();
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
            press(KeyEvent.KEYCODE_DPAD_CENTER);
            settle(2000);
            assertTrue(texts(), texts().contains("检查更新 | 已经是最新版本."));
            assertNull(showingDialog());
            // Back closes this user screen, so the next pass opens a new one.
            press(KeyEvent.KEYCODE_BACK);
            step(500);
        }
    }
}
