/*
 * Exercises the home screen through remote-control keys, moving between the title strip, a
 * TypeContainer, and the second-menu ListView beside it. Its static helpers, which other test
 * classes import, bring up a home screen with the update offer declined and read the selected
 * title, the list rows and the visible content pane. The tests check the title order and key
 * navigation, the clock, marquee and server background, the history built from play records
 * written beforehand, the empty-history case, and the confirm dialog Back raises before leaving.
 */
package com.tortalia.shafamovie.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.adapter.SecondMenuAdapter;
import com.tortalia.shafamovie.activity.main.ui.TypeContainer;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.bean.HomeSecondMenuBean;
import com.tortalia.shafamovie.request.bean.MovieBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Host {

    /** Home after the start-up requests, with the update offer declined. */
    public static MainActivity home(Host host) throws Exception {
        settle(1000);
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The five-second step must bring up the update dialog whose negative button is clicked
        // next; with no dialog showing, that call fails with a NullPointerException.
        host.step(5000);
        ((AlertDialog) showingDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.step(1000);
        // Returns whatever activity Host reports as current, so home must still be in front after
        // the dialog is dismissed.
        return (MainActivity) host.current().get();
    }

    /** Presses a key and lets the replies arrive. */
    public static void key(Host host, int keyCode) throws Exception {
        host.press(keyCode);
        host.step(2000);
    }

    /** The content fragment showing beside the list. */
    public static View content(MainActivity home) {
        ViewGroup frame = home.findViewById(R.id.content_frame);
        // The first VISIBLE child of content_frame is returned and null when none is, so callers
        // that read views from it need a fragment showing.
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                return frame.getChildAt(i);
            }
        }
        return null;
    }

    public static String title(MainActivity home) {
        TypeContainer titles = home.findViewById(R.id.title_list);
        // Reads child 0 of the title strip; after one Right the first test finds this child
        // reading 电视剧, so it tracks the selected title rather than the first in order.
        return ((TextView) titles.getChildAt(0).findViewById(R.id.home_title_name)).getText().toString();
    }

    public static List<String> rows(MainActivity home) {
        ListView list = home.findViewById(R.id.second_menu_list);
        List<String> names = new ArrayList<>();
        SecondMenuAdapter adapter = (SecondMenuAdapter) list.getAdapter();
        // With no adapter yet the loop never runs and an empty list comes back; the count comes
        // from getDatasize, not the ListView.
        for (int i = 0; adapter != null && i < adapter.getDatasize(); i++) {
            names.add(((HomeSecondMenuBean) adapter.getItem(i)).getName());
        }
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheTitlesAndTheirListsAndMovesBetweenThemWithTheRemote() throws Exception {
        MainActivity home = home(this);
        TypeContainer titles = home.findViewById(R.id.title_list);
        ListView list = home.findViewById(R.id.second_menu_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) {
            names.add(((TextView) titles.getChildAt(i).findViewById(R.id.home_title_name)).getText().toString());
        }
        // 历史记录 is last, which is why Left from 电影 reaches it in the history tests.
        assertEquals(List.of("电影", "电视剧", "专题", "直播", "活动", "轮播台", "快捷", "历史记录"), names);
        assertEquals("星河远航", rows(home).get(0));

        key(this, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("电视剧", title(home));
        assertEquals(List.of("江湖夜雨", "小城故事", "熊猫探险队", "都市微光", "热播剧集"), rows(home));

        // The first Down moves focus from the titles into the list and the second selects row 1;
        // the two Ups go back to row 0 and then to the titles.
        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(list.isFocused());
        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, list.getSelectedItemPosition());
        key(this, KeyEvent.KEYCODE_DPAD_UP);
        key(this, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(titles.isFocused());

        // OK on a title also enters its list, and Left from the list returns to the titles; a
        // second Left then moves from 电视剧 back to 电影.
        key(this, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(list.isFocused());
        key(this, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(titles.isFocused());
        key(this, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("电影", title(home));
        assertEquals("星河远航", rows(home).get(0));
    }

    @Test
    public void theClockFollowsTheTimeTickTheMarqueeGoesToTheNextMessageAndTheBackgroundIsTheServers() throws Exception {
        MainActivity home = home(this);
        TextView time = home.findViewById(R.id.settings_time);
        SimpleDateFormat minute = new SimpleDateFormat("HH:mm");
        // Clearing the text first shows that the TIME_TICK broadcast is what writes it; reading
        // the minute before and after lets a minute boundary passing in between still match.
        time.setText("");
        String before = minute.format(new Date());
        home.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        settle(100);
        String shown = time.getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(minute.format(new Date())));
        assertEquals(new SimpleDateFormat("MM/dd").format(new Date()), text(home.getWindow().getDecorView(), R.id.settings_date));

        TextView marquee = home.findViewById(R.id.new_messages);
        assertEquals("欢迎光临，新片《星河远航》今日上线！", marquee.getText().toString());
        // Forty seconds must carry the marquee from the first message to the second.
        settle(40000);
        assertEquals("《江湖夜雨》前六集免费观看，每周更新。", marquee.getText().toString());

        Drawable background = home.findViewById(R.id.layout_bkground).getBackground();
        assertTrue(background instanceof BitmapDrawable);
        // The background must not be the bundled bkground resource, so it came from the server's
        // image.
        assertNotEquals(R.drawable.bkground, shadowOf(background).getCreatedFromResId());
    }

    @Test
    public void historyListsThePlayRecordsWithWhenAndWhereTheyStopped() throws Exception {
        settle(1000);
        // Two play records are written before home starts: film 1004 stopped at 600000 ms, shown
        // as 10:00, and episode 3 of 2001 at 1500000 ms, shown as 25:00; the later record, 江湖夜雨,
        // is listed first.
        MovieBean film = new MovieBean();
        film.setVideoId("1004");
        DataManager.getInstance().stopRecording(film, 600000);
        settle(500);
        MovieBean episode = new MovieBean();
        episode.setVideoId("2001");
        episode.setSeries(3);
        DataManager.getInstance().stopRecording(episode, 1500000);
        MainActivity home = home(this);
        String today = "观影时间: " + new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // Left from 电影 wraps round to 历史记录, the last title.
        key(this, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("历史记录", title(home));
        assertEquals(List.of("江湖夜雨", "北方来信"), rows(home));

        // The series lists its episodes; on the episode it stopped at, the record shows.
        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        // Down picks 江湖夜雨, Right enters its episodes and the two Downs move on to episode 3, the
        // one recorded.
        key(this, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(today, text(content(home), R.id.tele_movie_details_date));
        assertEquals("上次看到: 第3集  25:00", text(content(home), R.id.tele_movie_details_time));

        // Back leaves the episodes for the list; Down then selects 北方来信, whose film pane uses the
        // movie_details ids rather than tele_movie_details.
        key(this, KeyEvent.KEYCODE_BACK);
        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(today, text(content(home), R.id.movie_details_date));
        assertEquals("上次看到: 10:00", text(content(home), R.id.movie_details_time));
    }

    @Test
    public void anEmptyHistoryShowsNoRecordsAndDownMovesOnToTheNextTitle() throws Exception {
        MainActivity home = home(this);
        key(this, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("历史记录", title(home));
        // With no records, Norecords shows in place of the list.
        assertEquals(View.VISIBLE, home.findViewById(R.id.Norecords).getVisibility());

        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("电影", title(home));
        // Down from the empty history does not enter the list: it moves to the next title,
        // wrapping to 电影, and hides Norecords again.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.Norecords).getVisibility());
        assertFalse(home.findViewById(R.id.second_menu_list).isFocused());
    }

    @Test
    public void backAsksBeforeLeavingCancelStaysAndConfirmFinishes() throws Exception {
        MainActivity home = home(this);
        key(this, KeyEvent.KEYCODE_BACK);
        Dialog ask = showingDialog();
        assertTrue(texts().contains("确定要退出应用吗？"));
        // Cancel hides the dialog and keeps home open; the next Back raises a new dialog, found
        // again through showingDialog.
        ask.findViewById(R.id.window_cancel).performClick();
        step(500);
        assertFalse(ask.isShowing());
        assertFalse(home.isFinishing());

        key(this, KeyEvent.KEYCODE_BACK);
        showingDialog().findViewById(R.id.window_confirm).performClick();
        assertTrue(home.isFinishing());
    }
}
