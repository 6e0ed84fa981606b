/*
 * Launches WonderfulActivity for item 601 and pages through its pictures with the arrow keys. The
 * picture shown is taken to be the child of wonder_content that sits at x 0 and is as wide as the
 * container. A second of clock passes after each move before it is measured.
 */
package com.tortalia.shafamovie.wonderful;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WonderfulActivityTest extends Host {

    @Test
    public void theArrowKeysPageThroughThePicturesAndStopAtTheEnds() throws Exception {
        WonderfulActivity page = (WonderfulActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), WonderfulActivity.class).putExtra("Id", "601"));
        // Polls up to 100 times at 100 ms, ten seconds in all, for the first picture to fill the
        // screen; the assert after the loop fails if it never does.
        for (int i = 0; i < 100 && shown(page) != 0; i++) {
            settle(100);
        }
        assertEquals(0, shown(page));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        settle(1000);
        assertEquals(1, shown(page));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Two rights from picture 1 must end on picture 2, not 3.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        settle(1000);
        assertEquals(2, shown(page));
        // Left goes back one picture, from 2 to 1.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        settle(1000);
        assertEquals(1, shown(page));
    }

    /** The picture that fills the screen now. */
    private static int shown(WonderfulActivity page) {
        LinearLayout pictures = page.findViewById(R.id.wonder_content);
        for (int i = 0; i < pictures.getChildCount(); i++) {
            View p = pictures.getChildAt(i);
            // The first child at x 0 with the container's full width counts as shown; the method
            // answers -1 if no child matches.
            if (p.getX() == 0 && p.getWidth() == pictures.getWidth()) {
                return i;
            }
        }
        return -1;
    }
}
