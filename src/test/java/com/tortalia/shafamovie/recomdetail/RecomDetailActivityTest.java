/*
 * Opens the exclusive recommendation from the home screen and checks that it shows film 海上花园 at 5元
 * with its buttons and trailers. The first trailer must start play with tag 1, and play must open
 * single-film purchase at the same price for 48 hours.
 */
package com.tortalia.shafamovie.recomdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.BuyDanPianActivity;
import com.tortalia.shafamovie.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecomDetailActivityTest extends Host {

    @Test
    public void theExclusiveRecommendationShowsItsFilmAndSellsItAtItsPrice() throws Exception {
        MainActivity home = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The home gets eight seconds of clock, as in the home test, before its exclusive picture
        // is clicked.
        step(8000);
        home.findViewById(R.id.exclusive_pre_img).performClick();
        RecomDetailActivity recom = (RecomDetailActivity) step(3000);
        assertTrue(texts(), texts().contains("海上花园 | 沈澜 | 顾言 白露 | 爱情 | 5元"));
        assertTrue(texts().contains("影片预览 | 购买观看 | 开通VIP | 预告片 | 主题曲MV"));

        LinearLayout trailers = recom.findViewById(R.id.trailer_list);
        trailers.getChildAt(0).findViewById(R.id.trailer_bg).performClick();
        // The first trailer, child 0, is started with tag 1, one above its index, matching the
        // detail screen where the second trailer gets tag 2.
        assertEquals(1, shadowOf(recom).getNextStartedActivity().getIntExtra("tag", 99));

        recom.findViewById(R.id.pgmdetail_play).performClick();
        BuyDanPianActivity buy = (BuyDanPianActivity) step(3000);
        // The purchase screen must repeat the film name and show the price with its 48-hour term.
        assertTrue(texts(), texts().contains("海上花园 | 支付金额：  5元/48小时"));
        buy.finish();
        step(500);
    }
}
