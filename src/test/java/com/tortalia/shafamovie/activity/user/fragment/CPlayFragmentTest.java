/*
 * Covers the playback settings panel, whose rows for clarity, skipping titles and picture ratio
 * change their choice on Right. The tests check that a change is stored in DataManager at once and
 * used by the player. Rows and choices wrap, the choices survive endProcess and a new onCreate,
 * and the same panel reached from the home shortcut list behaves the same, with Back returning to
 * that list.
 */
package com.tortalia.shafamovie.activity.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.MainActivity;
import com.tortalia.shafamovie.activity.main.MainActivityTest;
import com.tortalia.shafamovie.activity.player.PlayerActivity;
import com.tortalia.shafamovie.activity.user.UserActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.mediaplayer.ui.PlayerWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CPlayFragmentTest extends Host {

    /**
     * Position 2 opens the settings tab, and Right moves focus into its rows.
     */
    private Activity openSettings() throws Exception {
        Activity user = launch(new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("position", 2));
        settle(1000);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        return user;
    }

    /**
     * Id of the focused view; if nothing in the window has focus, findFocus returns null and this
     * throws.
     */
    private static int focused(Activity a) {
        return a.getWindow().getDecorView().findFocus().getId();
    }

    @Test
    public void aChangedClarityIsKeptAtOnceAndThePlayerPlaysIt() throws Exception {
        settle(1000);
        // A viewing record for 1004 gives the history tab a title to play later.
        new URL("http://api.videoservice.example:8087/ott/api/user/viewingRecord.do?userId="
                + DataManager.getInstance().getUserId() + "&movieId=1004&offsetTime=0&episodesId=1").openStream().close();
        Activity user = openSettings();
        // Focus enters on layout_3, the last row, and Down wraps to layout_1, the clarity row.
        assertEquals(R.id.layout_3, focused(user));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.layout_1, focused(user));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(texts(), texts().contains("清晰度 | < | 高清"));
        // One Right moves clarity to 2, which DataManager holds while the panel is still open.
        assertEquals(2, DataManager.getInstance().getClarity());

        // Back returns to the tab; from the history tab the watched title plays in that clarity.
        press(KeyEvent.KEYCODE_BACK);
        // Up from the settings tab image reaches the history tab, and Right then OK play its
        // title.
        assertEquals(R.id.play_img, focused(user));
        press(KeyEvent.KEYCODE_DPAD_UP);
        settle(1000);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Activity player = step(3000);
        assertTrue(player instanceof PlayerActivity);
        // The player widget's getPos equals the stored clarity 2.
        assertEquals(2, ((PlayerWidget) player.findViewById(R.id.mPlayerWidget)).getPos());
    }

    @Test
    public void choicesCycleRowsWrapAndTheChoicesOutliveTheProcess() throws Exception {
        settle(1000);
        Activity user = openSettings();
        // Down then Up come back to layout_3, showing that the rows wrap both ways before the
        // choices are changed.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(R.id.layout_3, focused(user));
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // Three Rights on clarity bring it back to where it started, the same cycle the home-panel
        // test traces.
        for (int i = 0; i < 3; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertTrue(texts(), texts().contains("清晰度 | < | 标准 | > | 跳过片头片尾 | < | 关闭 | > | 画面比例 | < | 原始比例"));

        // After endProcess and a fresh onCreate, DataManager still reports the chosen values, so
        // they were stored, not just held in memory.
        endProcess();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(1, DataManager.getInstance().getClarity());
        assertEquals(1, DataManager.getInstance().getSkipTitles());
        assertEquals(1, DataManager.getInstance().getPictureRate());
    }

    @Test
    public void onTheHomesPanelRightKeepsSwitchingTheFocusedRowAndBackReturnsToTheShortcutList() throws Exception {
        MainActivity home = MainActivityTest.home(this);
        for (int i = 0; i < 6; i++) {
            MainActivityTest.key(this, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals("快捷", MainActivityTest.title(home));
        // Three Downs select index 2 of the shortcut list, which is where Back is expected to
        // return.
        for (int i = 0; i < 3; i++) {
            MainActivityTest.key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        MainActivityTest.key(this, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.layout_1, focused(home));
        List<String> shown = new ArrayList<>();
        // Each Right changes the clarity text while focus stays on layout_1, as asserted after the
        // loop.
        for (int i = 0; i < 3; i++) {
            MainActivityTest.key(this, KeyEvent.KEYCODE_DPAD_RIGHT);
            shown.add(((TextView) home.findViewById(R.id.user_play_clarity_desc)).getText().toString());
        }
        assertEquals(List.of("高清", "流畅", "标准"), shown);
        assertEquals(R.id.layout_1, focused(home));

        // Back leaves the panel and gives focus to the second menu list, keeping its selection.
        MainActivityTest.key(this, KeyEvent.KEYCODE_BACK);
        ListView list = home.findViewById(R.id.second_menu_list);
        assertTrue(list.isFocused());
        assertEquals(2, list.getSelectedItemPosition());
    }
}
