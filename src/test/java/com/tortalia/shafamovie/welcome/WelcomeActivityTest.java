/*
 * Launches WelcomeActivity and checks that it is still in front after one second and has given way
 * to MainActivity after three more.
 */
package com.tortalia.shafamovie.welcome;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends Host {

    @Test
    public void theOldSplashShowsItsPictureThenOpensTheOldHome() throws Exception {
        launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        assertTrue(step(1000) instanceof WelcomeActivity);
        // So the splash lasts more than 1 s and at most 4 s of clock in all.
        assertTrue(step(3000) instanceof MainActivity);
    }
}
