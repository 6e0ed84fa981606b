/*
 * Exercises the search panel inside the home screen through its on-screen keypad. A digit key
 * opens a popup of letters, and picking one appends it to the query and starts a new search.
 * openSearch walks from home to the panel, type and cell enter a letter, and rows reads back only
 * the rows currently laid out as children of the list. The tests also check what Right on a row
 * starts: the player for a free film, payment for a paid film or episode, or the episode list for
 * a series.
 */
package com.tortalia.shafamovie.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.MainActivity;
import com.tortalia.shafamovie.activity.payment.PaymentActivity;
import com.tortalia.shafamovie.activity.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends Host {

    @Test
    public void shortcutSearchFindsFilmsByInitialsShowsThePosterAndAPaidFilmGoesToPayment() throws Exception {
        Activity home = openSearch();
        assertEquals("搜索排行榜", text(home, R.id.search_result_title));
        // Hot-list rows carry a rank prefix such as 1., while search results below read with a
        // leading space instead.
        assertEquals(Arrays.asList("1.星河远航", "2.江湖夜雨", "3.长夜行", "4.青石巷", "5.熊猫探险队", "6.最后一班车",
                "7.雾中灯塔", "8.海上花园"), rows(home));

        // Key 1 has the focus; key 2 opens the popup with its letters and digit, OK takes a cell.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // texts ends with the popup's cells in order, so this checks that key 2 offers A, B, C,
        // its digit and a closing hint.
        assertTrue(texts().endsWith("|| popup: | A | B | C | 2 | 按返回键关闭"));
        cell("B").performClick();
        settle(2000);
        // Picking a cell closes the popup, and the title switches from the hot list to the
        // suggestions heading.
        assertNull(showingPopup());
        assertEquals("B", text(home, R.id.search_input_tv));
        assertEquals("猜你想搜", text(home, R.id.search_result_title));
        assertEquals(Arrays.asList(" 北方来信", " 白鹭湾", " 最后一班车"), rows(home));

        // Selecting a row shows its poster; Right on a paid film opens payment for a film.
        home.findViewById(R.id.search_result_lv).requestFocus();
        // Two Downs select the third row, the paid film. The long wait lets its poster load, so it
        // is no longer the default_ver placeholder.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        settle(100);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        settle(2000);
        ImageView poster = home.findViewById(R.id.search_detail_img);
        assertFalse(shadowOf(poster.getDrawable()).getCreatedFromResId() == R.drawable.default_ver);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // A paid film sends payType 1, against 3 for a paid episode in the episode test.
        assertEquals(1, pay.getIntExtra("payType", 0));
    }

    @Test
    public void everyEditSearchesAgainAndAnEmptyQueryBringsBackTheHotList() throws Exception {
        Activity home = openSearch();
        // Key 5 then J gives three results, the last being a series marked as such in its name.
        type(home, R.id.key_5, "J");
        assertEquals(Arrays.asList(" 城南旧梦", " 云上人家", " 江湖夜雨(剧集)"), rows(home));
        type(home, R.id.key_4, "H");
        assertEquals("JH", text(home, R.id.search_input_tv));
        // Adding H narrows the query JH to the series alone.
        assertEquals(Arrays.asList(" 江湖夜雨(剧集)"), rows(home));

        // Back closes the popup without typing.
        home.findViewById(R.id.key_9).performClick();
        settle(500);
        press(KeyEvent.KEYCODE_BACK);
        assertNull(showingPopup());
        assertEquals("JH", text(home, R.id.search_input_tv));

        home.findViewById(R.id.key_del).performClick();
        settle(2000);
        assertEquals("J", text(home, R.id.search_input_tv));
        // Deleting back to J restores its three results.
        assertEquals(3, rows(home).size());

        // Key 1 then its digit 0 gives J0, which matches nothing. The empty-result layout then
        // shows, and the result layout turns invisible rather than gone.
        type(home, R.id.key_1, "0");
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_null_layout).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.search_nonull_layout).getVisibility());

        // Clean empties the query in one press and brings back the hot list with its rank numbers.
        home.findViewById(R.id.key_clean).performClick();
        settle(2000);
        assertEquals("", text(home, R.id.search_input_tv));
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_nonull_layout).getVisibility());
        assertEquals("搜索排行榜", text(home, R.id.search_result_title));
        assertEquals("1.星河远航", rows(home).get(0));

        // Delete on an empty query leaves the hot list.
        home.findViewById(R.id.key_del).performClick();
        settle(2000);
        assertEquals("搜索排行榜", text(home, R.id.search_result_title));
    }

    @Test
    public void aFreeFilmPlaysASeriesListsItsEpisodesAndAPaidEpisodePaysAsAnEpisode() throws Exception {
        Activity home = openSearch();
        type(home, R.id.key_5, "J");
        home.findViewById(R.id.search_result_lv).requestFocus();
        // The first Down lands on the free film, and Right on it starts the player directly.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        settle(500);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The next row is the series. Right starts no activity but fills the list with its 24
        // episodes, numbered from 1.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        settle(500);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        settle(2000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        List<String> episodes = rows(home);
        assertEquals("1.江湖夜雨 第1集", episodes.get(0));
        assertEquals(24, ((ListView) home.findViewById(R.id.search_result_lv)).getCount());

        // The first six episodes are free; the tenth is paid.
        for (int i = 0; i < 9; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
            settle(100);
        }
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(3, pay.getIntExtra("payType", 0));
    }

    @Test
    public void inAScrolledListTheFocusedListHighlightsTheSelectedRow() throws Exception {
        Activity home = openSearch();
        type(home, R.id.key_5, "J");
        ListView list = home.findViewById(R.id.search_result_lv);
        list.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        settle(100);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        settle(100);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        settle(2000);
        // Starting at episode 1 (position 0), 18 Downs and 8 Ups leave position 10, episode 11,
        // selected in a list that has scrolled.
        for (int i = 0; i < 18; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
            settle(100);
        }
        for (int i = 0; i < 8; i++) {
            press(KeyEvent.KEYCODE_DPAD_UP);
            settle(100);
        }
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Focus moves to a key and back to the list, so the highlight comes from regained focus.
        // Because the list is scrolled, child indexes differ from adapter positions, and exactly
        // one laid-out row may carry the selected background.
        home.findViewById(R.id.key_3).requestFocus();
        list.requestFocus();
        settle(500);
        List<String> highlighted = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getBackground() != null
                    && shadowOf(row.getBackground()).getCreatedFromResId() == R.drawable.search_result_selected) {
                highlighted.add(((TextView) row.findViewById(R.id.search_result_name)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("江湖夜雨 第11集"), highlighted);
    }

    /** Home, past the update offer, to the shortcut title; Right moves into Search (shortcut 0). */
    private Activity openSearch() throws Exception {
        Activity home = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The five-second step lets start-up finish; any dialog then showing is dismissed so it
        // does not take the key presses.
        step(5000);
        if (showingDialog() != null) {
            showingDialog().dismiss();
        }
        // Each of the six Rights is waited for before the next. Down then Right enter the first
        // shortcut, and the method asserts that key 1 has the focus before returning.
        for (int i = 0; i < 6; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
            settle(2000);
        }
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        settle(2000);
        assertTrue(home.findViewById(R.id.key_1).isFocused());
        return home;
    }

    /**
     * Opens the digit key's popup, clicks the cell with the given text and waits for the search
     * the edit starts.
     */
    private void type(Activity a, int key, String letter) {
        a.findViewById(key).performClick();
        cell(letter).performClick();
        settle(2000);
    }

    /**
     * Scans each row of the popup's grid for a shown cell whose text matches, ignoring cells that
     * are not shown. If none matches, it fails with the screen's texts in the message.
     */
    private View cell(String text) {
        ViewGroup grid = (ViewGroup) showingPopup().getContentView();
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View v = row.getChildAt(c);
                if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
                    return v;
                }
            }
        }
        throw new AssertionError("no cell " + text + " in" + texts());
    }

    /** The list rows on the screen, number and name. */
    private static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.search_result_lv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Number and name are joined with no separator, so rows without a rank read with the
            // leading space seen in the assertions.
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.search_result_num)).getText() + ""
                    + ((TextView) list.getChildAt(i).findViewById(R.id.search_result_name)).getText());
        }
        return rows;
    }
}
