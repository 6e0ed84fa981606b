package com.tortalia.shafamovie.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.login.LoginActivity;
import com.tortalia.shafamovie.activity.main.MainActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.bean.HomeFirstMenuBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Tests the splash screen. On a first start it shows the bundled picture and, after its delay,
 * starts home and finishes. A second start shows the pictures fetched during the first, and OK
 * skips to home without a pending tick starting home again. A user in status 2 is sent to login
 * instead, flagged as not new.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends Host {

    @Test
    public void firstStartShowsTheDefaultPictureKeepsTheServersForTheNextThenHome() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Page 0 shows default_startup, since no start-up pictures have been fetched yet.
        assertEquals(R.drawable.default_startup, shadowOf(picture(splash, 0).getBackground()).getCreatedFromResId());

        // Eight seconds covers the whole splash.
        settle(8000);
        assertHandedHome(splash);

        // The next start shows the start-up pictures the first one downloaded; OK skips them.
        WelcomeActivity next = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = next.findViewById(R.id.welcome_viewpage);
        // More than one page, with a bitmap on page 0, shows that the fetched pictures are used.
        assertTrue(pager.getAdapter().getCount() > 1);
        assertTrue(picture(next, 0).getDrawable() instanceof BitmapDrawable);
        // onKeyDown is called directly, so the key reaches the activity without focus handling.
        next.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        settle(500);
        assertHandedHome(next);
        // The page tick that was pending opens no second home.
        settle(2500);
        // The home intent was already consumed above, so null means nothing else started.
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void aUserInStatus2IsHandedToLoginAsAReturningUser() {
        // As the server answers for an unbound user with a VIP meal.
        settle(1000);
        // Storing status 2 in DataManager before the splash is built makes it route to login.
        HomeFirstMenuBean user = new HomeFirstMenuBean();
        user.setUserId(DataManager.getInstance().getUserId());
        user.setUserStatus(2);
        DataManager.getInstance().setUserInfo(user);

        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle(8000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // isNew is read with default true, so false shows that the splash set it.
        assertFalse(next.getBooleanExtra("isNew", true));
    }

    /**
     * page indexes the pager's laid-out children, not adapter positions.
     */
    private static ImageView picture(WelcomeActivity splash, int page) {
        ViewPager pager = splash.findViewById(R.id.welcome_viewpage);
        return pager.getChildAt(page).findViewById(R.id.viewpage_welcome_itme);
    }

    /**
     * Consumes the next started intent, so a later call sees only later starts.
     */
    private static void assertHandedHome(WelcomeActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
