/*
 * Starts the DanBei entry with a film id in the vid extra and checks where it leads. A free film
 * plays at once, a paid one goes to payment, a series goes to its first episode, and an unknown id
 * goes to the welcome screen. The routing cases go through next, which expects the entry to finish
 * and reads the activity it started.
 */
package com.tortalia.shafamovie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.activity.payment.PaymentActivity;
import com.tortalia.shafamovie.activity.player.PlayerActivity;
import com.tortalia.shafamovie.activity.welcome.WelcomeActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.mediaplayer.logic.MediaPlayerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DanBeiActivityTest extends Host {

    @Test
    public void theIdOfAFreeFilmPlaysIt() throws Exception {
        launch(entry("1001"));
        Activity shown = step(3000);
        assertTrue(shown instanceof PlayerActivity);
        assertTrue(texts().contains("山河故道"));
        // The film must be playing through the shared media player, not just shown.
        assertTrue(MediaPlayerProvider.getInstance().getMediaPlayer().isPlaying());
    }

    @Test
    public void aPaidFilmGoesToPaymentASeriesToItsFirstEpisodeAndAnUnknownIdToTheSplash() throws Exception {
        assertEquals(PaymentActivity.class.getName(), next(entry("1002")));
        // The entry leaves the film it resolved in DataManager.
        assertEquals("1002", DataManager.getInstance().getVideoBaseBean().getVideoId());

        assertEquals(PlayerActivity.class.getName(), next(entry("2001")));
        // Series 1 is the first episode of film 2001.
        assertEquals(1, DataManager.getInstance().getVideoBaseBean().getSeries());

        assertEquals(WelcomeActivity.class.getName(), next(entry("9999")));
    }

    private static Intent entry(String vid) {
        return new Intent(RuntimeEnvironment.getApplication(), DanBeiActivity.class).putExtra("vid", vid);
    }

    /** Starts the entry and gives the activity it hands on to, once it has finished. */
    private String next(Intent entry) throws Exception {
        Activity danBei = launch(entry);
        settle(2000);
        assertTrue(danBei.isFinishing());
        // Reads the next intent Robolectric recorded as started by the application.
        // getNextStartedActivity consumes it, so each call of next sees its own entry's hand-off.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
