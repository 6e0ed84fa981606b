/*
 * Opens the detail screen of film 1003 and builds the VIP purchase dialog on that activity, so the
 * screen must be loaded first. The test checks the numbers the dialog's first page lists. A click
 * on the monthly choice must then show the second page with a payment QR code and two payment
 * labels.
 */
package com.tortalia.shafamovie.dialog.buyvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.pgmdetail.PgmDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuyVipDialogTest extends Host {

    @Test
    public void onAFilmsDetailTheDialogShowsTheMealsAndAChosenMealsQrCode() throws Exception {
        PgmDetailActivity d = (PgmDetailActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), PgmDetailActivity.class).putExtra("ID", "1003"));
        step(3000);
        BuyVipDialog vip = new BuyVipDialog(d);
        vip.show();
        settle(3000);
        // endsWith lets the detail screen's own texts come first; only the part after the dialog
        // marker is fixed.
        assertTrue(texts(), texts().endsWith("dialog: | 30 | 25 | 88 | 68 | 298 | 198"));

        vip.findViewById(R.id.vip_month).performClick();
        settle(3000);
        assertTrue(vip.findViewById(R.id.vip_page2).isShown());
        assertNotNull(((ImageView) vip.findViewById(R.id.pay_img)).getDrawable());
        // Adding 7, the length of "dialog:", to the marker's index keeps only the texts of the
        // dialog's second page.
        assertEquals(" | 微信支付 | 支付宝支付", texts().substring(texts().indexOf("dialog:") + 7));
        vip.dismiss();
    }
}
