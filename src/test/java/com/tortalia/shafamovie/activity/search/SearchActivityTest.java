/*
 * Drives the standalone search screen with D-pad presses and checks what it shows. It opens a
 * hot-list row, which fills the query with that title's initials. It then deletes back to one
 * letter and opens a series' episode list. Back first restores the results with the series
 * selected, and only a second Back finishes the activity.
 */
package com.tortalia.shafamovie.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends Host {

    @Test
    public void aHotRowTypesItsInitialsAndBackLeavesTheEpisodesBeforeTheScreen() throws Exception {
        Activity search = launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        settle(3000);
        ListView list = search.findViewById(R.id.search_result_lv);
        list.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        settle(100);
        // OK on the second row types that title's initials: the query becomes JHYY, which matches
        // one title.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(2000);
        assertEquals("JHYY", ((TextView) search.findViewById(R.id.search_input_tv)).getText().toString());
        assertEquals(1, list.getCount());

        // Three deletes take JHYY back to J, and the count is checked only after the last one.
        // Throughout, the image layout is not focusable while a search is pending.
        for (int i = 0; i < 3; i++) {
            search.findViewById(R.id.key_del).performClick();
            // Until the results come there is no film for OK on the picture to play.
            assertFalse(search.findViewById(R.id.search_item_img_layout).isFocusable());
            settle(1000);
        }
        assertEquals(3, list.getCount());
        list.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        settle(100);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        settle(100);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(2000);
        // Down twice reaches the third row, the series. OK replaces the results with its 24
        // episodes.
        assertEquals(24, list.getCount());

        // Back first rebuilds the results with the series selected again.
        press(KeyEvent.KEYCODE_BACK);
        settle(500);
        assertEquals(3, list.getCount());
        // Position 2 is the series row that was opened, so Back restores the selection as well as
        // the list.
        assertEquals(2, list.getSelectedItemPosition());
        assertFalse(search.isFinishing());

        press(KeyEvent.KEYCODE_BACK);
        // With the results already restored, the second Back leaves the screen, which is checked
        // straight after the key.
        assertTrue(search.isFinishing());
    }
}
