/*
 * Clicks play on the detail of film 1013, which the expected text marks as offline. It checks that
 * a PlayTipDialog shows the film's title and the offline tip, that no other screen starts, and
 * that the dialog closes on its own soon after.
 */
package com.tortalia.shafamovie.dialog.playtip;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.pgmdetail.PgmDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayTipDialogTest extends Host {

    @Test
    public void playingAFilmNotOnlineShowsTheTipForThreeSeconds() throws Exception {
        PgmDetailActivity d = (PgmDetailActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), PgmDetailActivity.class).putExtra("ID", "1013"));
        step(3000);
        d.findViewById(R.id.pgmdetail_play).performClick();
        settle(500);
        assertTrue(showingDialog() instanceof PlayTipDialog);
        assertTrue(texts(), texts().contains("dialog: | 铁道卫士 | " + d.getString(R.string.play_tip_offline)));
        // getNextStartedActivity is null when the click started no activity, so the click led only
        // to the tip.
        assertNull(shadowOf(d).getNextStartedActivity());
        // The 500 ms already waited plus these 3000 ms put the last check past the three seconds
        // the tip stays up.
        settle(3000);
        assertNull(showingDialog());
    }
}
