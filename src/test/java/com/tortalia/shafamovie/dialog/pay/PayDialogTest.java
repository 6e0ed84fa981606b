/*
 * Shows the pay dialog over the detail of film 1003 and walks its three payment choices with the
 * down key. The first choice shows a QR code, the second keeps the QR view and holds a WeChat pay
 * URL with an order id, and the third swaps in a coupon-code entry and a confirm button. Cancel
 * must close the dialog and leave the pay-failure toast.
 */
package com.tortalia.shafamovie.dialog.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayDialogTest extends Host {

    @Test
    public void onAFilmsDetailTheDialogShowsItsQrCodesAndCouponEntryAndChecksOnConfirm() throws Exception {
        PgmDetailActivity d = (PgmDetailActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), PgmDetailActivity.class).putExtra("ID", "1003"));
        step(3000);
        PayDialog pay = new PayDialog(d);
        pay.show();
        // Ten seconds of clock pass, longer than the other waits here, before the dialog's texts
        // and QR drawable are checked.
        settle(10_000);
        assertTrue(texts(), texts().contains("dialog: | 请选择支付方式，扫码或输入券码完成购买 | 用户ID："));
        assertTrue(texts(), texts().contains(" | 影片：海上花园 价格：5元 | 支付宝支付 | 微信支付 | 冠盈券支付"));
        ImageView qr = pay.findViewById(R.id.qrcode);
        assertTrue(qr.isShown());
        assertNotNull(qr.getDrawable());

        press(KeyEvent.KEYCODE_DPAD_DOWN);
        settle(3000);
        // The pay info is read from the dialog object itself; once the second choice has focus,
        // its URL must carry an orderid= parameter.
        assertTrue(pay.getWeChatPayInfo().getPayUrl().contains("orderid="));
        assertTrue(qr.isShown());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        settle(3000);
        // The third choice must show both the code entry and its confirm button.
        assertTrue(pay.findViewById(R.id.paycode).isShown() && pay.findViewById(R.id.confirm).isShown());

        pay.findViewById(R.id.cancel).performClick();
        settle(3000);
        // Cancel must both dismiss the dialog and post the payfail string as the latest toast.
        assertNull(showingDialog());
        assertEquals(d.getString(R.string.payfail), ShadowToast.getTextOfLatestToast());
    }
}
