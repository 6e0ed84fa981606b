/*
 * Drives the home screen: the update offer, the rotating preview of recommended films, the exit
 * prompt, and the areas that open each category's screen. home() launches MainActivity and lets
 * eight seconds of clock pass before any view is read. The rotation test samples, once per
 * simulated second, which film is current and which indicator dot is lit. The area test clicks
 * each region and reads the started intent and the static MainActivity.mCategory.
 */
package com.tortalia.shafamovie.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.BuyVipAcitivity;
import com.tortalia.shafamovie.classicaltopic.ClassicalTopicActivity;
import com.tortalia.shafamovie.pgmdetail.PgmDetailActivity;
import com.tortalia.shafamovie.recomdetail.RecomDetailActivity;
import com.tortalia.shafamovie.wonderful.WonderfulPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Host {

    private MainActivity home() throws Exception {
        MainActivity home = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        step(8000);
        return home;
    }

    @Test
    public void homeOffersTheUpdatePlaysEachPreviewInTurnAndAsksBeforeExiting() throws Exception {
        // Every media source reports a 10 000 ms duration, so each preview ends ten seconds after
        // it starts; that fixes the 13 samples per run expected below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        MainActivity home = home();
        assertTrue(texts().contains("发现新版本"));
        // Right then center choose the dialog's other button; afterwards no dialog may show, and
        // the home's film titles must be visible.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(showingDialog());
        assertTrue(texts().contains("山河故道") && texts().contains("云上人家"));

        // Each preview plays once to its end (3 s to open, 10 s to play), then the next, its dot
        // lit; after the last, the first again.
        java.util.List<String> runs = new java.util.ArrayList<>();
        // last holds the current film name plus dot index, and seconds counts how many one-second
        // samples it has lasted; each change closes a run written like 长夜行1/13.
        String last = "";
        int seconds = 0;
        for (int t = 0; t < 80; t++) {
            String now = home.mCurrentPgmInfo.getPgmName() + litDot(home);
            // The empty last on the first sample keeps that sample from closing an empty run.
            if (!now.equals(last) && !last.isEmpty()) {
                runs.add(last + "/" + seconds);
                seconds = 0;
            }
            last = now;
            seconds++;
            settle(1000);
        }
        // subList(1, 5) drops the first run, which began before sampling and so is cut short. Each
        // later run lasts 13 samples, 3 s to open plus 10 s to play. The dots go 1, 2, 0, then 1
        // again, so after the last dot the first comes back.
        assertEquals(runs.toString(), "[长夜行1/13, 青石巷2/13, 星河远航0/13, 长夜行1/13]",
                runs.subList(1, 5).toString());

        // Back must show the exit question; center then confirms it and the home finishes.
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(texts().contains("确定要退出吗"));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(home.isFinishing());
    }

    /**
     * Answers the index of the first dot whose background was created from home_dot_select, or -1
     * when none is lit.
     */
    private static int litDot(Activity home) {
        LinearLayout dots = home.findViewById(R.id.recommand_dot);
        for (int i = 0; i < dots.getChildCount(); i++) {
            View dot = dots.getChildAt(i).findViewById(R.id.dot);
            if (shadowOf(dot.getBackground()).getCreatedFromResId() == R.drawable.home_dot_select) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void eachAreaOpensTheScreenOfItsCategory() throws Exception {
        MainActivity home = home();
        // Each row gives the view to click, the screen expected, the category the click must leave
        // in MainActivity.mCategory, and the Id extra expected, null when none is sent.
        Object[][] areas = {
                {R.id.home_recommand, PgmDetailActivity.class, 1, null},
                {R.id.exclusive_pre_img, RecomDetailActivity.class, 4, null},
                {R.id.classical_topic_img, ClassicalTopicActivity.class, 3, "3001"},
                {R.id.wonderful_activity_img, WonderfulPageActivity.class, 2, "601"},
                {R.id.vip, BuyVipAcitivity.class, 1, null},
        };
        for (Object[] area : areas) {
            // mCategory is static and is reset to 1 before each click, so no row inherits the
            // previous row's value; a row expecting 1 shows the click left it at 1.
            MainActivity.mCategory = 1;
            home.findViewById((Integer) area[0]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each row reads
            // only the intent its own click started.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) area[1]).getName(), next.getComponent().getClassName());
            assertEquals(area[2], MainActivity.mCategory);
            assertEquals(area[3], next.getStringExtra("Id"));
        }
        // The topic row's films open their details too.
        findTopic(home, "海上花园").performClick();
        assertEquals(PgmDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Clicking the topic film must also store its id, 1003, as the application's current info.
        assertEquals("1003", com.tortalia.shafamovie.MyApplication.getCurInfo().getMovieId());
    }

    /**
     * Finds the child of the topic row whose PgmInfo tag has the given name, or null if there is
     * none; a child tagged with another type makes the cast throw.
     */
    private static View findTopic(MainActivity home, String name) {
        GalexyView row = home.findViewById(R.id.home_topic_list);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((com.tortalia.shafamovie.server.obj.PgmInfo) row.getChildAt(i).getTag()).getPgmName().equals(name)) {
                return row.getChildAt(i);
            }
        }
        return null;
    }
}
