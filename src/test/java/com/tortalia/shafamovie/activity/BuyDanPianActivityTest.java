/*
 * Drives the single-film purchase screen reached from a film's detail page. One test checks its
 * title, price, user id, QR code and coupon keypad, and that an unpaid order keeps the screen
 * open. The other checks that a paid order closes the screen and starts the player. Both tests
 * reach the screen through buy.
 */
package com.tortalia.shafamovie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.pgmdetail.PgmDetailActivity;
import com.tortalia.shafamovie.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Billing;

@RunWith(RobolectricTestRunner.class)
public class BuyDanPianActivityTest extends Host {

    /**
     * Opens filmId's detail page, waits 3 s for it, presses play, and uses the activity that step
     * gives back as the purchase screen, then settles 3 s more before any checks.
     */
    private BuyDanPianActivity buy(String filmId) throws Exception {
        PgmDetailActivity d = (PgmDetailActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), PgmDetailActivity.class).putExtra("ID", filmId));
        step(3000);
        d.findViewById(R.id.pgmdetail_play).performClick();
        BuyDanPianActivity buy = (BuyDanPianActivity) step(500);
        settle(3000);
        return buy;
    }

    @Test
    public void theFilmsPriceQrCodesAndCouponPadShowAndAnUnpaidOrderKeepsTheScreen() throws Exception {
        BuyDanPianActivity buy = buy("1003");
        assertTrue(texts(), texts().startsWith(" | 海上花园 | 支付金额：  5元/48小时 | 用户ID：100"));
        assertNotNull(((ImageView) buy.findViewById(R.id.erweima)).getDrawable());
        assertTrue(texts(), texts().matches(".* \\| [89]\\d"));

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        settle(3000);
        assertTrue(buy.findViewById(R.id.zhifubao).isFocused() && buy.findViewById(R.id.erweima).isShown());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        settle(1000);
        assertTrue(buy.findViewById(R.id.n1).isShown() && !buy.findViewById(R.id.erweima).isShown());
        // The digits build 123, del drops the 3, and 9 is appended, so the pad reads 129.
        for (int id : new int[]{R.id.n1, R.id.n2, R.id.n3, R.id.del, R.id.n9}) {
            buy.findViewById(id).performClick();
        }
        assertTrue(texts(), texts().contains(" | 129 |"));
        buy.findViewById(R.id.confirm).performClick();
        settle(1000);
        assertEquals(buy.getString(R.string.payfail), ShadowToast.getTextOfLatestToast());

        // The polls (every 2 s) find the order unpaid: the screen stays.
        assertTrue(step(100_000) instanceof BuyDanPianActivity);
        buy.finish();
        step(500);
    }

    @Test
    public void aPollThatFindsTheFilmPaidPlaysIt() throws Exception {
        BuyDanPianActivity buy = buy("1005");
        // Marks the last order for film 1005 as paid, so that a poll within the next 60 s finds it
        // paid.
        Billing.payLast("1005");
        settle(60_000);
        assertTrue(buy.isFinishing());
        PlayerActivity player = (PlayerActivity) step(500);
        assertEquals(-1, player.getIntent().getIntExtra("tag", 0));
    }
}
