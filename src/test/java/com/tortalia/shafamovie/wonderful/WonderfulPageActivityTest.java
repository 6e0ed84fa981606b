/*
 * Launches WonderfulPageActivity for item 601 and waits up to ten seconds for its pager to get an
 * adapter. It checks for three pages, visible left and right arrows, and a page control with three
 * children. The timed checks show the pager turning every six seconds, an arrow key restarting
 * that count, and the last page wrapping to the first.
 */
package com.tortalia.shafamovie.wonderful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.ui.IndexPageControl;
import com.tortalia.shafamovie.weight.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WonderfulPageActivityTest extends Host {

    @Test
    public void theActivityPicturesTurnEverySixSecondsAndAnArrowKeyHoldsThem() throws Exception {
        WonderfulPageActivity page = (WonderfulPageActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), WonderfulPageActivity.class).putExtra("Id", "601"));
        MyViewPager pager = page.findViewById(R.id.sy_swip_pager);
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
            settle(100);
        }
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(page.findViewById(R.id.wonder_r).isShown() && page.findViewById(R.id.wonder_l).isShown());
        assertEquals(0, pager.getCurrentItem());

        settle(6000);
        // After six seconds the pager has moved from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, ((IndexPageControl) page.findViewById(R.id.sy_swip_pagecontrol)).getChildCount());

        // An arrow restarts the six seconds; after the last picture comes the first.
        settle(4000);
        // The right press comes four seconds into page 1. Four seconds later, eight after the
        // turn, the pager still reads 1, so the press neither turned the page nor let the first
        // count run out.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        settle(4000);
        assertEquals(1, pager.getCurrentItem());
        settle(2000);
        // Six seconds after the press the page turns to 2, and six more wrap it back to 0.
        assertEquals(2, pager.getCurrentItem());
        settle(6000);
        assertEquals(0, pager.getCurrentItem());
    }
}
