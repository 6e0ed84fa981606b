/*
 * Tests the live-TV player opened from home's fourth title, and its channel list. A static helper
 * brings home up past the update dialog and presses Right title by title, waiting each time for
 * the list to fill; the main test then checks the preview stream, opens the player and walks
 * channel keys, the self-hiding list and the info banner before Back returns home. A second test
 * fills DataManager with fifteen channels directly and checks how list rows are recoloured after
 * scrolling, through an assertion other classes can call.
 */
package com.tortalia.shafamovie.activity.main.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.MainActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.bean.HomeSecondMenuBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpgPlayerActivityTest extends Host {

    @Test
    public void liveChannelPreviewsThenPlaysFullScreenWithChannelKeysListAndBanner() throws Exception {
        // Three Rights from 电影 reach 直播, the fourth title; Down then selects its first channel,
        // whose stream the home preview plays.
        Activity home = home(this, 3);
        key(KeyEvent.KEYCODE_DPAD_DOWN, 4000);
        assertEquals("http://media.example:8087/media/live501.mp4", preview(home));

        key(KeyEvent.KEYCODE_DPAD_CENTER, 1000);
        // step(0) is used only for the activity it returns, here the player OK started.
        EpgPlayerActivity player = (EpgPlayerActivity) step(0);
        // The player opens with the channel list up; Back hides it and leaves the banner for
        // channel 01.
        assertTrue(shown(player, R.id.livingshow_channel_layout));
        key(KeyEvent.KEYCODE_BACK, 500);
        assertBanner(player, "01", "综合频道");

        // Up is the next channel, Down the previous one, wrapping round at the first.
        key(KeyEvent.KEYCODE_DPAD_UP, 3000);
        assertBanner(player, "02", "影视频道");
        // The two Downs go from 02 to 01 and then wrap to 15, the last of the fifteen channels.
        key(KeyEvent.KEYCODE_DPAD_DOWN, 3000);
        key(KeyEvent.KEYCODE_DPAD_DOWN, 3000);
        assertBanner(player, "15", "国际频道");

        // OK shows the list on the playing channel; it hides by itself, and a click there switches.
        key(KeyEvent.KEYCODE_DPAD_CENTER, 5500);
        // After 5.5 s the list OK opened has hidden again; the next OK reopens it for the checks
        // below.
        assertFalse(shown(player, R.id.livingshow_channel_layout));
        key(KeyEvent.KEYCODE_DPAD_CENTER, 500);
        ListView list = player.findViewById(R.id.livingshow_channel_list);
        // Position 14 is channel 15, the one playing, since positions count from 0; Up then moves
        // to 14 and OK plays it.
        assertEquals(14, list.getSelectedItemPosition());
        key(KeyEvent.KEYCODE_DPAD_UP, 500);
        key(KeyEvent.KEYCODE_DPAD_CENTER, 3000);
        assertFalse(shown(player, R.id.livingshow_channel_layout));
        assertBanner(player, "14", "军事频道");

        // Back closes the banner, then the screen; the home preview follows the channel chosen.
        key(KeyEvent.KEYCODE_BACK, 500);
        // The first Back only hides the banner; the second finishes the player, and home's preview
        // switches to live514.
        assertFalse(shown(player, R.id.channel_info_layout));
        key(KeyEvent.KEYCODE_BACK, 0);
        assertEquals(home, step(1000));
        assertEquals("http://media.example:8087/media/live514.mp4", preview(home));
    }

    @Test
    public void listRecoloursTheRowsShownOnceItHasScrolled() throws Exception {
        // Fifteen type-7 channels with videoIds 501 to 515, each stored under its id as a string;
        // get(14) then picks the one set playing.
        for (int i = 1; i <= 15; i++) {
            HomeSecondMenuBean channel = new HomeSecondMenuBean();
            channel.setType("7");
            channel.setSort(i);
            channel.setName("频道" + i);
            channel.setVideoId(500 + i);
            OldChannelHolder holder = new OldChannelHolder();
            holder.setChannelInfo(channel);
            DataManager.getInstance().addOldChannel(String.valueOf(500 + i), holder);
        }
        DataManager.getInstance().setOldPlayingChannel(DataManager.getInstance().getOldChannels().get(14));
        assertRowsRecolouredOnceScrolled(this, launch(new Intent(RuntimeEnvironment.getApplication(), EpgPlayerActivity.class)));
    }

    /**
     * On a player of 15 channels playing the last: OK shows the list, Up twice scrolls it; the
     * rows are recoloured by their place among those shown.
     */
    public static void assertRowsRecolouredOnceScrolled(Host host, Activity player) {
        // The 5.5 s let the list shown at start hide, so the first OK opens it again before the
        // two Ups.
        settle(5500);
        for (int keyCode : new int[]{KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP}) {
            host.press(keyCode);
            settle(500);
        }
        ListView list = player.findViewById(R.id.livingshow_channel_list);
        // Two Ups from the last row must scroll, so the first visible position is above 0 and
        // rowColour has to offset by it.
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Row 12 is focused, 13 plain, and 14, the playing channel, keeps the clicked colour.
        assertEquals(R.color.livingshow_channel_selected, rowColour(list, 12));
        assertEquals(R.color.livingshow_channel_default, rowColour(list, 13));
        assertEquals(R.color.livingshow_channel_clicked, rowColour(list, 14));
        // OK plays the focused row, and the row played before takes the list's colour again.
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(500);
        // After OK the newly played row 12 takes the clicked colour, and row 14 drops to the
        // selected colour.
        assertEquals(R.color.livingshow_channel_clicked, rowColour(list, 12));
        assertEquals(R.color.livingshow_channel_selected, rowColour(list, 14));
    }

    /** Home with the update offer declined, then Right to a title, each time until its list has come. */
    public static Activity home(Host host, int rights) throws Exception {
        Activity home = host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Waits up to 60 half-second settles, 30 s in all, for the update dialog; with none
        // showing, the next line fails with a NullPointerException.
        for (int i = 0; i < 60 && showingDialog() == null; i++) {
            settle(500);
        }
        ((AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ListView list = home.findViewById(R.id.second_menu_list);
        // Pass 0 only waits for the first title's list; each later pass presses Right once, so
        // rights of 3 end on the fourth title, and each wait is capped at 60 settles plus one more
        // second.
        for (int i = 0; i <= rights; i++) {
            if (i > 0) {
                host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
                settle(500);
            }
            for (int t = 0; t < 60 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); t++) {
                settle(500);
            }
            settle(1000);
        }
        return home;
    }

    private void key(int keyCode, long settleMs) {
        press(keyCode);
        settle(settleMs);
    }

    private static void assertBanner(Activity player, String number, String name) {
        assertTrue(shown(player, R.id.channel_info_layout));
        assertEquals(number, text(player, R.id.channel_id));
        assertEquals(name, text(player, R.id.channel_name));
        // The programme line must hold a start and end time as HH:mm-HH:mm, then a title.
        assertTrue(text(player, R.id.channel_info_current_epg_name).matches("正在播放： \\d\\d:\\d\\d-\\d\\d:\\d\\d .+"));
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    /** The stream the preview on the home screen plays. */
    private static String preview(Activity home) {
        // Searches the whole decor view for a shown VideoView; with none, null comes back and the
        // assertion reports a mismatch.
        VideoView video = shownView(home.getWindow().getDecorView(), VideoView.class);
        return video == null ? null : shadowOf(video).getVideoURIString();
    }

    /** The first view of the type that shows, in or under v. */
    public static <T extends View> T shownView(View v, Class<T> type) {
        // Depth first, a view before its children; isShown also needs every ancestor visible.
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = shownView(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The colour resource the row of the channel at position is drawn in. */
    public static int rowColour(ListView list, int position) {
        // getChildAt counts from the first visible row, so the position is made relative; a row
        // scrolled out gives null and a NullPointerException.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        int colour = ((TextView) row.findViewById(R.id.livingshow_channel_name)).getCurrentTextColor();
        // The text colour is compared with the three list colours in turn; 0 means it matched
        // none.
        for (int res : new int[]{R.color.livingshow_channel_default, R.color.livingshow_channel_selected, R.color.livingshow_channel_clicked}) {
            if (list.getResources().getColor(res) == colour) {
                return res;
            }
        }
        return 0;
    }
}
