/*
 * Opens the feedback tab, four Downs below the account tab, and checks its prompt and QR image.
 * The image is a bitmap, and StubServer.lastQr holds the feedback-page address with this user's
 * id.
 */
package com.tortalia.shafamovie.activity.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.user.UserActivity;
import com.tortalia.shafamovie.data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ETipsFragmentTest extends Host {

    @Test
    public void feedbackShowsTheServersQrForThisUser() throws Exception {
        settle(1000);
        Activity user = launch(new Intent(RuntimeEnvironment.getApplication(), UserActivity.class));
        settle(1000);
        for (int i = 0; i < 4; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // The longer wait covers loading the QR image.
        settle(2000);
        assertTrue(texts(), texts().contains("请使用手机扫描二维码，留下您的意见和建议"));
        assertTrue(((ImageView) user.findViewById(R.id.tips_qr_code)).getDrawable() instanceof BitmapDrawable);
        assertEquals("http://api.videoservice.example:8087/ott/api/feedback/feedbackPage.do?userId="
                + DataManager.getInstance().getUserId(), StubServer.lastQr);
    }
}
