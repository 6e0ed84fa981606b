/*
 * Drives the home screen's television section with remote keys and reads what it shows. The tests
 * reach a series through jianghu, read the list beside the second-level list through thirdList,
 * and read the page dots through page. They check that episodes come in pages of seven, that row
 * moves wrap at both ends, and that OK on an episode starts either the payment or the player
 * screen. Started screens are read from the activity's shadow queue, not launched, so the home
 * screen stays on top.
 */
package com.tortalia.shafamovie.activity.main.ui;

import static com.tortalia.shafamovie.activity.main.MainActivityTest.content;
import static com.tortalia.shafamovie.activity.main.MainActivityTest.home;
import static com.tortalia.shafamovie.activity.main.MainActivityTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.MainActivity;
import com.tortalia.shafamovie.activity.main.adapter.TelevisionStageAdapter;
import com.tortalia.shafamovie.activity.main.adapter.ThirdMenuAdapter;
import com.tortalia.shafamovie.activity.payment.PaymentActivity;
import com.tortalia.shafamovie.activity.player.PlayerActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.bean.HomeThirdMenuBean;
import com.tortalia.shafamovie.request.bean.HomeVideoBrifBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTelevisionFragmentTest extends Host {

    /** The series 江湖夜雨 (24 episodes, the first 6 free) with its episodes shown. */
    private MainActivity jianghu() throws Exception {
        MainActivity home = home(this);
        key(this, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        return home;
    }

    /** The list beside the second-level list: episodes of a series, or the series of a category. */
    private static ListView thirdList(MainActivity home) {
        // Takes the first child of the third-stage root layout, so it relies on that list being
        // the layout's first child.
        return (ListView) ((ViewGroup) content(home).findViewById(R.id.tele_third_stage_root_layout)).getChildAt(0);
    }

    /**
     * Finds the active dot by comparing pixels with the focused indicator's bitmap, since the dots
     * carry no selected state; this returns -1 when no dot matches.
     */
    private static int page(MainActivity home) {
        IndexPageControl dots = content(home).findViewById(R.id.tele_third_stage_page_controlller);
        Bitmap active = ((BitmapDrawable) home.getDrawable(R.drawable.index_page_indicator_focused)).getBitmap();
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (((BitmapDrawable) ((ImageView) dots.getChildAt(i)).getDrawable()).getBitmap().sameAs(active)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aSeriesShowsItsEpisodesSevenToAPageAndOkPlaysOrPays() throws Exception {
        MainActivity home = jianghu();
        ListView episodes = thirdList(home);
        assertEquals(24, ((TelevisionStageAdapter) episodes.getAdapter()).getDataSize());
        assertEquals("江湖夜雨 第1集", ((HomeVideoBrifBean) episodes.getAdapter().getItem(0)).getVideoName());
        assertTrue(content(home).findViewById(R.id.tele_third_stage_page_controlller).isShown());
        // With 24 episodes and seven to a page, ceil(24 / 7) gives 4 pages, hence 4 dots.
        assertEquals(4, ((ViewGroup) content(home).findViewById(R.id.tele_third_stage_page_controlller)).getChildCount());
        assertEquals(0, page(home));

        key(this, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(episodes.isFocused());
        // Seven moves down from row 0 land on row 7, the eighth episode, which is the first row of
        // page 1 (7 / 7 = 1).
        for (int i = 0; i < 7; i++) {
            key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(7, episodes.getSelectedItemPosition());
        assertEquals(1, page(home));

        // Episode 8 is past the free ones, so OK starts payment rather than the player, and the
        // chosen series number is kept as 8.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(500);
        // Taking the intent from the shadow's queue consumes it, so the next read sees only the
        // later start.
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(3, pay.getIntExtra("payType", 0));
        assertEquals(8, DataManager.getInstance().getVideoBaseBean().getSeries());

        // LEFT jumps back a page of seven, from row 7 to row 0, whose episode is free and plays.
        key(this, KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(500);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(-1, play.getIntExtra("tag", 0));
        assertEquals(1, DataManager.getInstance().getVideoBaseBean().getSeries());
    }

    @Test
    public void rightAndLeftTurnPagesOfSevenAndTheEndsWrapRound() throws Exception {
        MainActivity home = jianghu();
        ListView episodes = thirdList(home);
        key(this, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Each move is a key, the row expected after it, and the page expected at that row (row /
        // 7). RIGHT from page 3 wraps to row 0; UP from row 0 wraps to row 23; LEFT subtracts
        // seven, so 23 becomes 16; DOWN past row 23 wraps to row 0.
        int[][] moves = {
                {KeyEvent.KEYCODE_DPAD_RIGHT, 7, 1},
                {KeyEvent.KEYCODE_DPAD_RIGHT, 14, 2},
                {KeyEvent.KEYCODE_DPAD_RIGHT, 21, 3},
                {KeyEvent.KEYCODE_DPAD_RIGHT, 0, 0},
                {KeyEvent.KEYCODE_DPAD_UP, 23, 3},
                {KeyEvent.KEYCODE_DPAD_LEFT, 16, 2},
                {KeyEvent.KEYCODE_DPAD_DOWN, 17, 2},
                {KeyEvent.KEYCODE_DPAD_DOWN, 18, 2},
                {KeyEvent.KEYCODE_DPAD_DOWN, 19, 2},
                {KeyEvent.KEYCODE_DPAD_DOWN, 20, 2},
                {KeyEvent.KEYCODE_DPAD_DOWN, 21, 3},
                {KeyEvent.KEYCODE_DPAD_DOWN, 22, 3},
                {KeyEvent.KEYCODE_DPAD_DOWN, 23, 3},
                {KeyEvent.KEYCODE_DPAD_DOWN, 0, 0},
        };
        for (int[] move : moves) {
            key(this, move[0]);
            // The key's name in the message shows which move failed.
            assertEquals("row after " + KeyEvent.keyCodeToString(move[0]), move[1], episodes.getSelectedItemPosition());
            assertEquals("page at row " + move[1], move[2], page(home));
        }
    }

    @Test
    public void aSeriesCategoryListsItsSeriesAndThenTheirEpisodes() throws Exception {
        MainActivity home = jianghu();
        // Four moves down from the series' entry in the second-level list reach the category that
        // lists the series.
        for (int i = 0; i < 4; i++) {
            key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        ListView series = thirdList(home);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ThirdMenuAdapter) series.getAdapter()).getDataSize(); i++) {
            names.add(((HomeThirdMenuBean) series.getAdapter().getItem(i)).getName());
        }
        assertEquals(List.of("江湖夜雨", "小城故事", "都市微光"), names);

        // RIGHT moves focus into the series list, and DOWN selects its second entry, 小城故事.
        key(this, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        // The series' episodes appear in a separate details list, not in the third-stage list.
        ListView episodes = content(home).findViewById(R.id.tele_details_list);
        assertTrue(episodes.isShown());
        assertEquals("小城故事 第1集", ((HomeVideoBrifBean) episodes.getAdapter().getItem(0)).getVideoName());

        key(this, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(episodes.isFocused());
        // OK on the first episode starts the player, and the chosen video is expected to carry the
        // id 2002.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(500);
        assertEquals(PlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2002", DataManager.getInstance().getVideoBaseBean().getVideoId());
    }
}
