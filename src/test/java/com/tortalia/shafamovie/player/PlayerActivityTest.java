/*
 * Exercises the player opened from a film's detail. It covers the controls shown by MENU, seeking
 * with the arrows, the three definitions, pausing, the back-to-leave sequence and resuming, and a
 * preview that stops at five minutes and hands over to purchase. play() goes through the detail
 * screen, so the player receives the intent the detail builds; it then waits five seconds and
 * requires the loading view to be hidden. seconds() and definition() read the position and the lit
 * definition row from the controls' views.
 */
package com.tortalia.shafamovie.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.BuyDanPianActivity;
import com.tortalia.shafamovie.pgmdetail.PgmDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest extends Host {

    /** Opens the film's detail and clicks the button given; answers the player it opened. */
    private PlayerActivity play(String filmId, int button) throws Exception {
        PgmDetailActivity d = (PgmDetailActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), PgmDetailActivity.class).putExtra("ID", filmId));
        step(3000);
        d.findViewById(button).performClick();
        // step(500) answers the player the click started; the next five seconds let loading
        // finish.
        PlayerActivity player = (PlayerActivity) step(500);
        settle(5000);
        assertFalse(player.findViewById(R.id.loading).isShown());
        return player;
    }

    /** The position the controls show, in seconds. */
    private static int seconds(PlayerActivity p) {
        String[] hms = ((TextView) p.findViewById(R.id.video_current_time)).getText().toString().split(":");
        // Parses an hh:mm:ss text; for example, 01:30:00 gives 1*3600 + 30*60 = 5400. A text
        // without three colon-separated parts makes the indexing throw.
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    /** The definition row lit now: 0 high, 1 standard, 2 fluent. */
    private static int definition(PlayerActivity p) {
        LinearLayout rows = p.findViewById(R.id.definition);
        // A row counts as lit when its text colour equals text_focus, and the method answers -1
        // when no row is lit.
        int focus = p.getResources().getColor(R.color.text_focus);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getCurrentTextColor() == focus) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aFreeFilmPlaysSeeksChangesDefinitionPausesAndResumesWhereItWasLeft() throws Exception {
        PlayerActivity player = play("1001", R.id.pgmdetail_play);
        press(KeyEvent.KEYCODE_MENU);
        // The expected text stops at 00:00:0, so any position under ten seconds matches; the
        // 01:30:00 duration comes last.
        assertTrue(texts(), texts().contains(" | 山河故道 | 高清 | 标准 | 流畅 | 00:00:0"));
        assertTrue(texts().endsWith(" | 01:30:00"));

        int start = seconds(player);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        settle(1000);
        int seeked = seconds(player);
        // One right press must move the position 20 to 22 s ahead; the extra seconds allow for
        // playback during the one-second wait.
        assertTrue(start + " -> " + seeked, seeked >= start + 20 && seeked <= start + 22);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        settle(5000);
        // Down moves the lit row from standard, index 1, to fluent, index 2, and the switch must
        // not put the position back before the seek.
        assertEquals(2, definition(player));
        assertTrue(seconds(player) >= seeked);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(1000);
        // Center pauses, so the position read after one second must be the same three seconds
        // later.
        int paused = seconds(player);
        settle(3000);
        assertEquals(paused, seconds(player));

        // Back hides the controls, then asks once more, then leaves; the position is kept.
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_BACK);
        // The second back only posts this toast; the third one leaves to the detail screen.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(step(500) instanceof PgmDetailActivity);

        // A fresh player started with tag -1 must resume at or after the paused position, so the
        // position outlives the first player.
        PlayerActivity again = (PlayerActivity) launch(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("tag", -1));
        step(5000);
        press(KeyEvent.KEYCODE_MENU);
        assertTrue(paused + " -> " + seconds(again), seconds(again) >= paused);
    }

    @Test
    public void upAndDownChooseAmongTheThreeDefinitionsOfTheFilmButNotOfATrailer() throws Exception {
        PlayerActivity player = play("1001", R.id.pgmdetail_play);
        press(KeyEvent.KEYCODE_MENU);
        assertEquals(1, definition(player));
        int[] keys = {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN};
        // Starting from 1, two ups stop at 0 and three downs step to 2 and stay there, so the
        // choice stops at both ends and does not wrap.
        int[] chosen = {0, 0, 1, 2, 2};
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
            settle(1000);
            assertEquals(chosen[i], definition(player));
        }

        // A trailer opened from the same detail must show its title and no definition rows, and
        // its definition view must be gone.
        PgmDetailActivity d = (PgmDetailActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), PgmDetailActivity.class).putExtra("ID", "1001"));
        step(3000);
        ((LinearLayout) d.findViewById(R.id.trailer_list)).getChildAt(0).findViewById(R.id.trailer_bg).performClick();
        PlayerActivity trailer = (PlayerActivity) step(500);
        settle(5000);
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(texts(), texts().startsWith(" | 正式预告 |") && !texts().contains("标准"));
        assertEquals(View.GONE, trailer.findViewById(R.id.definition).getVisibility());
    }

    @Test
    public void thePreviewStopsAtFiveMinutesAndOpensThePurchase() throws Exception {
        PlayerActivity preview = play("1003", R.id.ypyl);
        press(KeyEvent.KEYCODE_MENU);
        // The controls show 00:05:00 as the preview's end.
        assertTrue(texts(), texts().contains("00:05:00"));
        // Fourteen right presses at the 20 s step seen in the first test reach about 280 s, short
        // of 300 s, so the player must still be in front. The next press passes five minutes,
        // opens purchase and finishes the preview.
        for (int i = 0; i < 14; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
            settle(300);
        }
        assertTrue(step(1000) instanceof PlayerActivity);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        BuyDanPianActivity buy = (BuyDanPianActivity) step(2000);
        assertTrue(preview.isFinishing());
        settle(3000);
        buy.finish();
        step(500);
    }
}
