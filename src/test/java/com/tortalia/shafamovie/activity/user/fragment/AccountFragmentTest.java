/*
 * Tests the account panel of the user screen: user name, id, membership status, which action
 * buttons show, and where each button leads. One test binds the user on the stub server while the
 * login screen is open, and checks that the panel reloads on return. The other passes each status
 * straight to refreshUserInfo and clicks every visible button, checking the started intent's
 * extras.
 */
package com.tortalia.shafamovie.activity.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.login.LoginActivity;
import com.tortalia.shafamovie.activity.payment.PaymentActivity;
import com.tortalia.shafamovie.activity.user.UserActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.bean.HomeFirstMenuBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest extends Host {

    /**
     * Opened with no position extra; the first assertion shows the account tab's panel.
     */
    private Activity openAccount() throws Exception {
        settle(1000);
        Activity user = launch(new Intent(RuntimeEnvironment.getApplication(), UserActivity.class));
        settle(1000);
        return user;
    }

    @Test
    public void showsTheUserAndOnResumeTheServersStateWithItsButtons() throws Exception {
        Activity user = openAccount();
        String id = DataManager.getInstance().getUserId();
        // Before binding, the name has a prefix before the id, and the panel offers login and
        // account switching.
        assertTrue(texts(), texts().contains("用户名： | sofamovie_" + id + " | 用户ID： | " + id + " | 会员状态： | 试看中 | 登录 | 切换账号"));

        // The user binds this box from a phone meanwhile; the account shows it when it comes back.
        new URL("http://api.videoservice.example:8087/ott/api/scanLogin.do?key=" + id).openStream().close();
        // Right then Left puts focus back on the account tab image, and Right again reaches the
        // login button.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(R.id.account_img, user.getWindow().getDecorView().findFocus().getId());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // step returns the activity now in front, here the login screen.
        assertTrue(step(1000) instanceof LoginActivity);
        press(KeyEvent.KEYCODE_BACK);
        // Back returns to the user screen, which now shows the bound state. The name is the bare
        // id, membership is valid, and buy VIP replaces login.
        assertEquals(user, step(1000));
        assertTrue(texts(), texts().contains("用户名： | " + id + " | 用户ID： | " + id + " | 会员状态： | 会员有效 | 开通会员 | 切换账号"));
        // The fetched state is also kept in DataManager, with status 3.
        assertEquals(3, DataManager.getInstance().getUserInfo().getUserStatus());

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent pay = shadowOf(user).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // Buy VIP sends payType 3.
        assertEquals(3, pay.getIntExtra("payType", 0));
    }

    @Test
    public void eachStatusShowsItsButtonsAndEachButtonOpensItsScreen() throws Exception {
        Activity user = openAccount();
        AccountFragment account = (AccountFragment) user.getFragmentManager().findFragmentByTag("account");
        // The order of ids must match the columns of shown below.
        int[] buttons = {R.id.account_login, R.id.account_buy_vip, R.id.rebbuy_vip, R.id.rebind_userinfo};
        // Per status, which of login, buy VIP, renew and rebind show.
        boolean[][] shown = {{true, false, false, true}, {true, false, false, false},
                {false, true, false, true}, {false, false, true, true}};
        // Statuses 1 to 4 pick row status - 1 of shown.
        for (int status = 1; status <= 4; status++) {
            HomeFirstMenuBean bean = new HomeFirstMenuBean();
            bean.setUserId("7");
            bean.setUserStatus(status);
            account.refreshUserInfo(bean);
            for (int b = 0; b < buttons.length; b++) {
                View button = user.findViewById(buttons[b]);
                assertEquals("status " + status + " button " + b, shown[status - 1][b], button.isShown());
                if (button.isShown()) {
                    // Each click starts an activity. getNextStartedActivity consumes it, so the
                    // next button's check sees only its own intent.
                    button.performClick();
                    Intent next = shadowOf(user).getNextStartedActivity();
                    // Login and rebind both go to the login screen.
                    boolean login = b == 0 || b == 3;
                    assertEquals((login ? LoginActivity.class : PaymentActivity.class).getName(), next.getComponent().getClassName());
                    // Expected payType: 3 for buy, 5 for renew, and the default 0 for the login
                    // screens.
                    assertEquals(b == 1 ? 3 : b == 2 ? 5 : 0, next.getIntExtra("payType", 0));
                    // isNew is read with default true, so it is false only for login in status 2,
                    // as with the returning user in the welcome test.
                    assertEquals(!(b == 0 && status == 2), next.getBooleanExtra("isNew", true));
                    assertEquals(b == 3, next.getBooleanExtra("isRebind", false));
                }
            }
        }
    }
}
