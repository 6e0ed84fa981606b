/*
 * Launches the classical-topic screen for topic 3001, waits for it to load, and checks its
 * background picture and film titles. It then moves focus right and selects, and expects the
 * film's detail screen to show that the film is free and can be played.
 */
package com.tortalia.shafamovie.classicaltopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.pgmdetail.PgmDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassicalTopicActivityTest extends Host {

    @Test
    public void theTopicShowsItsBackgroundAndFilmsAndAFilmOpensItsDetail() throws Exception {
        ClassicalTopicActivity topic = (ClassicalTopicActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), ClassicalTopicActivity.class).putExtra("Id", "3001"));
        step(3000);
        assertNotNull(((ImageView) topic.findViewById(R.id.classtopic_bg)).getDrawable());
        // The five titles must appear in this order, with no other texts among those read.
        assertEquals(" | 山河故道 | 北方来信 | 城南旧梦 | 秋日私语 | 长夜行", texts());

        // One move right from the first film focuses the second, 北方来信, so the detail screen's
        // texts must then begin with that title.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(step(3000) instanceof PgmDetailActivity);
        // A free film: the pay check answers it may be played.
        assertTrue(texts(), texts().startsWith(" | 北方来信 | 韩松") && texts().contains("免费") && texts().contains("立即播放"));
    }
}
