/*
 * Drives the VIP purchase screen. The first test checks the four meals and their prices, that the
 * amount and QR code follow the focused meal and payment button, the coupon keypad, and that
 * unpaid polls neither close the screen nor show a failure toast. The second test pays for a
 * month's meal. It then checks that the home's vip button opens the info screen with that meal's
 * price and expiry, both at once and after the home is started again.
 */
package com.tortalia.shafamovie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import stubserver.Billing;

@RunWith(RobolectricTestRunner.class)
public class BuyVipAcitivityTest extends Host {

    /**
     * Starts the home and gives it 8 s to load before the caller presses its buttons.
     */
    private MainActivity home() throws Exception {
        MainActivity home = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        step(8000);
        return home;
    }

    @Test
    public void theFourMealsTheirQrCodesAndCouponPadShowAndUnpaidPollsKeepTheScreen() throws Exception {
        BuyVipAcitivity buy = (BuyVipAcitivity) launch(new Intent(RuntimeEnvironment.getApplication(), BuyVipAcitivity.class));
        step(3000);
        assertTrue(texts(), texts().contains(" | 月度会员   25元 | (原价:30元) | 季度会员   68元 | (原价:88元)"
                + " | 半年会员   128元 | (原价:168元) | 年度会员   198元 | (原价:298元) | 微信支付 | 支付宝支付 | 冠盈券支付"
                + " | 支付金额: 25元   月度会员"));
        assertNotNull(((ImageView) buy.findViewById(R.id.pay_img)).getDrawable());

        // Another meal, then Alipay: a new order for that meal, its QR code.
        buy.findViewById(R.id.quarter).requestFocus();
        buy.findViewById(R.id.zfb).requestFocus();
        settle(3000);
        assertTrue(texts(), texts().contains("支付金额: 68元   季度会员"));
        // The QR image is expected 10 s in all after the switch of meal and payment button.
        settle(7000);
        assertTrue(buy.findViewById(R.id.pay_img).isShown());
        buy.findViewById(R.id.gyq).requestFocus();
        assertTrue(buy.findViewById(R.id.n0).isShown() && !buy.findViewById(R.id.pay_img).isShown());

        assertTrue(step(100_000) instanceof BuyVipAcitivity);
        // Polling on its own leaves no payfail toast behind.
        assertFalse(ShadowToast.showedToast(buy.getString(R.string.payfail)));
        buy.finish();
        step(500);
    }

    @Test
    public void aPaidMealEndsThePurchaseAndTheVipButtonThenShowsTheMealPriceAndExpiry() throws Exception {
        // A zone where it is morning now: the meal ends today at 12:30, in the afternoon's first
        // hour, which a 12-hour pattern reads as 00:30.
        TimeZone zone = TimeZone.getDefault();
        // The offset (6 - utcHour + 36) % 24 - 12 lies in -12..+11 and puts the local clock at
        // 06:xx. At 20:00 UTC it gives GMT+10:00, and 20 + 10 = 30, which is 06:00 the next day.
        int utcHour = java.time.LocalTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (6 - utcHour + 36) % 24 - 12)));
        // The finally block puts back the zone saved above whatever the outcome, so later tests in
        // the same JVM see the real default.
        try {
            MainActivity home = home();
            home.findViewById(R.id.vip).performClick();
            BuyVipAcitivity buy = (BuyVipAcitivity) step(3000);
            // The meal starts 30 days before today at 12:30 in the zone just set. So its expiry,
            // today at 12:30, is still ahead of the 06:xx clock.
            String start = LocalDate.now().minusDays(30).atTime(12, 30)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            Billing.pay(buy.orderId, start);
            settle(60_000);
            assertTrue(buy.isFinishing());
            // Closing the purchase screen brings back the same home instance.
            assertEquals(home, step(500));
            assertTrue(MyApplication.getVipEffective());

            home.findViewById(R.id.vip).performClick();
            VipInfoActivity info = (VipInfoActivity) step(3000);
            // Polls for at most 50 × 100 ms = 5 s until the meal line appears.
            for (int i = 0; i < 50 && !texts().contains(" | 月度会员"); i++) {
                settle(100);
            }
            assertTrue(texts(), texts().contains(" | 月度会员 | 25 | " + LocalDate.now() + " 12:30:00"));
            assertTrue(MyApplication.getVipEffective());

            // The next start of the home asks again, and the meal is still in force.
            info.finish();
            step(500);
            home.finish();
            step(500);
            // A fresh home has to learn the VIP state again, and it must still find it in force.
            home = home();
            assertTrue(MyApplication.getVipEffective());
            home.findViewById(R.id.vip).performClick();
            assertTrue(step(3000) instanceof VipInfoActivity);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
