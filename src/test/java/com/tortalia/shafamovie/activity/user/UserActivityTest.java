/*
 * Checks the user screen opened on its history tab. The test first posts four viewing records to
 * the stub server, then checks that the history row lists them and that moving through it moves
 * the scroll bar. A paid title opens payment and the free one opens the player. Stepping down and
 * up the tabs shows each tab's panel.
 */
package com.tortalia.shafamovie.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.payment.PaymentActivity;
import com.tortalia.shafamovie.activity.player.PlayerActivity;
import com.tortalia.shafamovie.data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest extends Host {

    @Test
    public void historyRowPlaysOrPaysAndEachTabShowsItsPanel() throws Exception {
        settle(1000);
        // Played earlier on this box: the free 1004 last, after three paid titles.
        for (String movie : new String[]{"1005", "1003", "1002", "1004"}) {
            new URL("http://api.videoservice.example:8087/ott/api/user/viewingRecord.do?userId="
                    + DataManager.getInstance().getUserId() + "&movieId=" + movie + "&offsetTime=600&episodesId=1").openStream().close();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Position 1 opens the screen on the history tab.
        Activity user = launch(new Intent().setClassName(app, UserActivity.class.getName()).putExtra("position", 1));
        settle(2000);
        assertTrue(texts(), texts().contains("北方来信 | 长夜行 | 海上花园 | 青石巷"));
        SeekBar bar = user.findViewById(R.id.item_scroll_progress);
        assertEquals(View.VISIBLE, bar.getVisibility());

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // From the first title, two Rights end on index 1 with progress 1. That title is paid, so
        // OK opens payment.
        assertEquals(1, bar.getProgress());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(PaymentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(PlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1004", DataManager.getInstance().getVideoBaseBean().getVideoId());

        // Left from the first title returns to the tabs; each tab shows its panel.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        // keys[i / 4] gives Down for the first four presses and Up for the last four. The fourth
        // Down stays on the bottom tab, so its panel repeats. The Ups then walk back through
        // history to the account tab.
        String[] panels = {"清晰度", "检查更新", "留下您的意见", "留下您的意见", "检查更新", "清晰度", "北方来信", "用户ID"};
        int[] keys = {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP};
        for (int i = 0; i < panels.length; i++) {
            press(keys[i / 4]);
            settle(1000);
            assertTrue(panels[i] + " in " + texts(), texts().contains(panels[i]));
        }
    }
}
