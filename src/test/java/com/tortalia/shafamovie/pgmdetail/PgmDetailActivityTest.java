/*
 * Checks the film detail screen: what it shows for priced and free films and for a film opened
 * through its spread link, and which screen each button starts. detail() launches
 * PgmDetailActivity with an ID extra and waits three seconds. opens() clicks a view and names the
 * started activity from its intent. The VIP flag set through MyApplication changes what play does
 * for a priced film.
 */
package com.tortalia.shafamovie.pgmdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.BuyDanPianActivity;
import com.tortalia.shafamovie.activity.BuyVipAcitivity;
import com.tortalia.shafamovie.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PgmDetailActivityTest extends Host {

    private PgmDetailActivity detail(String id) throws Exception {
        PgmDetailActivity d = (PgmDetailActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), PgmDetailActivity.class).putExtra("ID", id));
        step(3000);
        return d;
    }

    /** Clicks the view and answers the screen it opened, with its tag or film id. */
    private static String opens(PgmDetailActivity d, View v) {
        v.performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        // A tag extra wins over an ID extra, and the default of 99 is never read because the tag
        // is known to be present. For example, a trailer click gives "PlayerActivity tag 2" and
        // the spread link gives "PgmDetailActivity 1002".
        String extra = next.hasExtra("tag") ? " tag " + next.getIntExtra("tag", 99) : next.hasExtra("ID") ? " " + next.getStringExtra("ID") : "";
        // The regex removes everything up to the last dot, leaving the bare class name.
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + extra;
    }

    @Test
    public void aFilmShowsItsTrailersAndSpreadAndOpensPreviewTrailerPurchaseVipAndSpread() throws Exception {
        PgmDetailActivity d = detail("1009");
        assertTrue(texts().contains("星河远航 | 林深 | 江远 秦雨 | 科幻 | 10元"));
        assertTrue(texts().contains("影片预览 | 购买观看 | 开通VIP | 正式预告 | 特效解析"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.operation_layout).getVisibility());

        LinearLayout trailers = d.findViewById(R.id.trailer_list);
        assertEquals("PlayerActivity tag 0", opens(d, d.findViewById(R.id.ypyl)));
        // The second trailer, child index 1, starts play with tag 2, while the preview button uses
        // tag 0.
        assertEquals("PlayerActivity tag 2", opens(d, trailers.getChildAt(1).findViewById(R.id.trailer_bg)));
        assertEquals("BuyDanPianActivity", opens(d, d.findViewById(R.id.pgmdetail_play)));
        assertEquals("BuyVipAcitivity", opens(d, d.findViewById(R.id.buyVip)));
        assertEquals("PgmDetailActivity 1002", opens(d, d.findViewById(R.id.kuozhanwei)));
        // After all these clicks, the application's current film is still 1009, the film on
        // screen.
        assertEquals("1009", MyApplication.getCurInfo().getMovieId());
    }

    @Test
    public void playPlaysAFreeFilmOrForAVipAndOtherwiseOpensThePurchase() throws Exception {
        PgmDetailActivity free = detail("1001");
        // A free film shows a play-now button and no preview button.
        assertTrue(texts().contains("免费 |") && texts().contains("立即播放") && !texts().contains("影片预览"));
        // The full film plays with tag -1.
        assertEquals("PlayerActivity tag -1", opens(free, free.findViewById(R.id.pgmdetail_play)));

        PgmDetailActivity priced = detail("1005");
        assertEquals("BuyDanPianActivity", opens(priced, priced.findViewById(R.id.pgmdetail_play)));
        // The VIP flag is set only after the first click, so the same priced film first opens
        // purchase and then plays.
        MyApplication.setVipEffective(true);
        assertEquals("PlayerActivity tag -1", opens(priced, priced.findViewById(R.id.pgmdetail_play)));
    }

    @Test
    public void aDetailOpenedFromItsSpreadLeavesTheFirstPlayableWhenItCloses() throws Exception {
        PgmDetailActivity first = detail("1001");
        first.findViewById(R.id.kuozhanwei).performClick();
        // The spread link of 1001 opens another detail, which shows 北方来信; finishing it must bring
        // the first detail back to the front.
        PgmDetailActivity spread = (PgmDetailActivity) step(3000);
        assertTrue(texts().contains("北方来信"));
        spread.finish();
        assertEquals(first, step(500));
        first.findViewById(R.id.pgmdetail_play).performClick();
        // The first detail must still be playable after the second has closed, and must open the
        // player with its waiting text.
        assertTrue(step(1000) instanceof PlayerActivity);
        assertTrue(texts().contains("请稍候"));
    }
}
