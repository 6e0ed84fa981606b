package com.tortalia.shafamovie.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.android.volley.VolleyError;
import com.request.base.api.json.ResponseListener;
import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.mediaplayer.logic.MediaPlayerProvider;
import com.tortalia.shafamovie.mediaplayer.logic.SystemMediaPlayer;
import com.tortalia.shafamovie.mediaplayer.ui.PlayerControlView2;
import com.tortalia.shafamovie.mediaplayer.ui.PlayerWidget;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.MovieBean;
import com.tortalia.shafamovie.request.response.MovieDetailsResponse;
import com.tortalia.shafamovie.request.response.PlayerRecordResponse;
import com.tortalia.shafamovie.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest extends Host {

    /** The streams handed to MediaPlayer, in order. */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void recordStreams() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0);
        });
        settle(1000);
    }

    @Test
    public void filmPlaysPausesSeeksChangesClarityAndBackTwiceLeavesARecordItResumesFrom() throws Exception {
        open(film("1001"), -1);
        assertTrue(texts().contains("山河故道"));
        assertTrue(texts().contains("01:30:00"));
        assertTrue(player().isPlaying());
        assertSigned(lastUrl(), "film1001_std");

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player().isPlaying());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player().isPlaying());

        long shown = control().getmCurrentTime();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        settle(200);
        assertTrue(player().getCurrentPosition() >= shown + 1000);

        press(KeyEvent.KEYCODE_DPAD_UP);
        settle(1000);
        assertSigned(lastUrl(), "film1001_high");
        long at = player().getCurrentPosition();
        assertTrue(at >= shown + 1000);

        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_BACK);
        assertNull(step(1000));
        PlayerRecordResponse record = reply(l -> RequestManager.getPlayerRecord("1001", l));
        int offset = record.getBean().getOffsetTime();
        assertTrue(offset >= at / 1000 && offset <= at / 1000 + 1);

        open(film("1001"), -1);
        assertTrue(player().getCurrentPosition() >= at);
        assertTrue(lastUrl().contains("film1001_high"));
    }

    @Test
    public void heldLeftAndRightMoveTheShownTimeByAGrowingStepAndSeekOnRelease() throws Exception {
        open(film("1004"), -1);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        long at = player().getCurrentPosition();
        long shown = control().getmCurrentTime();

        for (int repeat = 0; repeat < 4; repeat++) {
            key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, repeat);
        }
        assertEquals(shown + 1000 + 2000 + 4000 + 8000, control().getmCurrentTime());
        assertEquals(at, player().getCurrentPosition());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        settle(200);
        assertEquals(shown + 15000, player().getCurrentPosition());

        // The next press starts again at one second; going back stops at the start.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        settle(200);
        assertEquals(shown + 16000, player().getCurrentPosition());
        for (int repeat = 0; repeat < 6; repeat++) {
            key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, repeat);
        }
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, 0);
        settle(200);
        assertEquals(0, player().getCurrentPosition());
    }

    @Test
    public void clarityFollowsTheSettingIsKeptPerFilmAndFallsBackWhenTheFilmLacksIt() throws Exception {
        DataManager.getInstance().setClarity(0);
        open(film("1006"), -1);
        assertTrue(lastUrl().contains("film1006_flu"));
        press(KeyEvent.KEYCODE_DPAD_UP);
        settle(1000);
        assertTrue(lastUrl().contains("film1006_std"));
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_BACK);
        step(1000);

        open(film("1006"), -1);
        assertTrue(lastUrl().contains("film1006_std"));
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_BACK);
        step(1000);

        // A film without a high stream plays the standard one when the setting asks for high.
        DataManager.getInstance().setClarity(2);
        MovieBean film = film("1008");
        film.setDlHighurl("");
        film.setHighUrl("");
        open(film, -1);
        assertTrue(player().isPlaying());
        assertTrue(lastUrl().contains("film1008_std"));
    }

    @Test
    public void thePreviewStartsAtTheBeginningAndStopsAtFiveMinutes() throws Exception {
        open(film("1010"), -1);
        for (int repeat = 0; repeat < 6; repeat++) {
            key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, repeat);
        }
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        settle(200);
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_BACK);
        step(1000);

        open(film("1010"), 0);
        assertTrue(texts().contains("05:00"));
        assertTrue(player().getCurrentPosition() < 3000);
        // Held right: 1 + 2 + 4 + ... + 64 + 64 + 64 seconds, to 4:15 and a little.
        for (int repeat = 0; repeat < 9; repeat++) {
            key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, repeat);
        }
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        settle(40000);
        assertTrue(player().isPlaying());
        settle(10000);
        assertNull(MediaPlayerProvider.getInstance().getMediaPlayer());
        assertEquals("试看结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startedWithoutAFilmItSaysSoAndCloses() throws Exception {
        launch(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class));
        assertNull(step(1000));
        assertEquals("视频信息有误.", ShadowToast.getTextOfLatestToast());
    }

    private void open(MovieBean film, int tag) throws Exception {
        DataManager.getInstance().setVideoBaseBean(film);
        launch(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("tag", tag));
        step(3000);
    }

    private static MovieBean film(String id) {
        MovieDetailsResponse details = reply(l -> RequestManager.getVideoDetails(id, l));
        return details.getMovie();
    }

    private static SystemMediaPlayer player() {
        return MediaPlayerProvider.getInstance().getMediaPlayer();
    }

    private PlayerControlView2 control() {
        PlayerWidget widget = current().get().findViewById(R.id.mPlayerWidget);
        return widget.getPlayerControlView();
    }

    private void key(int action, int keyCode, int repeat) {
        long now = SystemClock.uptimeMillis();
        current().get().dispatchKeyEvent(new KeyEvent(now, now, action, keyCode, repeat));
    }

    private String lastUrl() throws Exception {
        Field f = DataSource.class.getDeclaredField("dataSource");
        f.setAccessible(true);
        return (String) f.get(played.get(played.size() - 1));
    }

    /** The stream's CDN address signed as the service expects: k = MD5(name + "sofa" + t). */
    private static void assertSigned(String url, String name) {
        Uri uri = Uri.parse(url);
        assertEquals("/media/" + name + ".mp4", uri.getPath());
        assertEquals(Utils.MD5(name + "sofa" + uri.getQueryParameter("t")), uri.getQueryParameter("k"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T reply(Consumer<ResponseListener<T>> request) {
        Object[] got = new Object[1];
        request.accept(new ResponseListener<T>() {
            @Override
            public void onResponse(T response) {
                got[0] = response;
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
        for (int i = 0; i < 50 && got[0] == null; i++) {
            settle(100);
        }
        assertNotNull(got[0]);
        return (T) got[0];
    }
}
