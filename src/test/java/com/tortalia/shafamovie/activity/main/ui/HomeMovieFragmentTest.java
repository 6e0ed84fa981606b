/*
 * Tests the content pane home shows for a selected row, reaching home and pressing keys through
 * the helpers imported from MainActivityTest. A film shows poster, score split into whole and
 * decimal parts, tags and description; OK starts PaymentActivity for a film not free and
 * PlayerActivity for a free or bought one, each read back as the next started intent without
 * running it. A promotion under the fifth title opens ImageActivity full screen, which Down
 * closes.
 */
package com.tortalia.shafamovie.activity.main.ui;

import static com.tortalia.shafamovie.activity.main.MainActivityTest.content;
import static com.tortalia.shafamovie.activity.main.MainActivityTest.home;
import static com.tortalia.shafamovie.activity.main.MainActivityTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.ImageActivity;
import com.tortalia.shafamovie.activity.main.MainActivity;
import com.tortalia.shafamovie.activity.payment.PaymentActivity;
import com.tortalia.shafamovie.activity.player.PlayerActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.bean.HomeSecondMenuBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeMovieFragmentTest extends Host {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The screen the home screen asked for, without running it. */
    private static Intent started(Activity home) {
        // Each call takes the next pending start, so a later call sees only screens started after
        // it.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aFilmShowsItsPosterScoreTagsAndTextATopicItsFilmsAndOkPaysOrPlays() throws Exception {
        MainActivity home = home(this);
        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        View content = content(home);
        assertTrue(((ImageView) content.findViewById(R.id.movie_details_img)).getDrawable() instanceof BitmapDrawable);
        // The score 8.2 is split over two views, the whole part and the rest with 分.
        assertEquals("8", text(content, R.id.movie_details_score_1));
        assertEquals(".2分", text(content, R.id.movie_details_score_2));
        assertEquals("新片", text(content, R.id.movie_details_type_txt));
        assertEquals("新片", text(content, R.id.movie_details_isvip));
        assertEquals("首播", text(content, R.id.movie_details_serial));
        assertEquals("补给船在深空失去联络，年轻的领航员必须独自把船开回家。", text(content, R.id.movie_details_desc));

        // 星河远航 is not free.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(500);
        assertEquals(PaymentActivity.class.getName(), started(home).getComponent().getClassName());
        // The film handed on is kept in DataManager for the started screen to read; 1009 is 星河远航.
        assertEquals("1009", DataManager.getInstance().getVideoBaseBean().getVideoId());

        // The topic 经典华语 (专题) lists its films; Right enters them, OK plays the free 北方来信.
        key(this, KeyEvent.KEYCODE_DPAD_LEFT);
        // Left returns focus to the titles, the two Rights go from 电影 to 专题, and Down selects
        // 经典华语.
        key(this, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(this, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        content = content(home);
        assertTrue(content.findViewById(R.id.movie_third_menu_layout).isShown());
        // Right enters the topic's films and Down moves to 北方来信.
        key(this, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("一封迟到三十年的信，把两位老人重新带回当年的林场。", text(content, R.id.movie_details_desc));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(500);
        Intent play = started(home);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The default of 0 passed here means a missing tag extra fails the check.
        assertEquals(-1, play.getIntExtra("tag", 0));
        assertEquals("1004", DataManager.getInstance().getVideoBaseBean().getVideoId());
    }

    @Test
    public void aFilmPlaysWhenFreeOrBoughtHereAndOtherwiseOpensPayment() throws Exception {
        MainActivity home = home(this);
        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        // The second film is free, so OK plays it; two more Downs reach one that is not.
        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(500);
        assertEquals(PlayerActivity.class.getName(), started(home).getComponent().getClassName());

        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(500);
        assertEquals(PaymentActivity.class.getName(), started(home).getComponent().getClassName());

        // Bought in this run: the payment screen records the film, which then plays.
        DataManager.getInstance().setMovieID("1002");
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        settle(500);
        assertEquals(PlayerActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void aPromotionShowsItsPictureOkOpensItFullAndAKeyClosesIt() throws Exception {
        MainActivity home = home(this);
        // Four Rights from 电影 reach 活动, the fifth title.
        for (int i = 0; i < 4; i++) {
            key(this, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        key(this, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(((ImageView) content(home).findViewById(R.id.movie_details_img)).getDrawable() instanceof BitmapDrawable);

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Activity picture = step(3000);
        assertTrue(picture instanceof ImageActivity);
        // The promotion row's bean goes whole as the bean extra; 601 is its videoId.
        assertEquals(601, ((HomeSecondMenuBean) picture.getIntent().getSerializableExtra("bean")).getVideoId());
        assertTrue(((ImageView) picture.findViewById(R.id.mImageView)).getDrawable() instanceof BitmapDrawable);

        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // Down finishes the picture screen, and the next step brings home back to the front.
        assertTrue(picture.isFinishing());
        assertEquals(home, step(500));
    }
}
