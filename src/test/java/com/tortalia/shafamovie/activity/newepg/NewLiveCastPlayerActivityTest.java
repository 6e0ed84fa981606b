package com.tortalia.shafamovie.activity.newepg;

import static com.tortalia.shafamovie.activity.main.epg.EpgPlayerActivityTest.assertRowsRecolouredOnceScrolled;
import static com.tortalia.shafamovie.activity.main.epg.EpgPlayerActivityTest.home;
import static com.tortalia.shafamovie.activity.main.epg.EpgPlayerActivityTest.rowColour;
import static com.tortalia.shafamovie.activity.main.epg.EpgPlayerActivityTest.shownView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.ListView;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.epg.EpgPlayerActivity;
import com.tortalia.shafamovie.activity.main.epg.EpgVideoView;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.bean.NewChannelBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewLiveCastPlayerActivityTest extends Host {

    @Test
    public void carouselChannelsPreviewThenPlayFullScreenWithChannelKeysListAndBanner() throws Exception {
        Activity home = home(this, 5);
        List<String> ids = new ArrayList<>();
        for (NewChannelBean channel : DataManager.getInstance().getNewChannels()) {
            ids.add(channel.getChannelId());
        }
        // The carousel's channels, less the two the client leaves out.
        assertEquals(15, ids.size());
        assertFalse(ids.contains("55") || ids.contains("108"));

        // A row starts its preview after the delay, and its programme days are fetched.
        key(KeyEvent.KEYCODE_DPAD_DOWN, 5000);
        assertEquals("http://media.example:8087/media/carousel101.mp4", preview(home));
        assertNotNull(DataManager.getInstance().getNewChannels().get(0).getEpgInfoResponse());

        key(KeyEvent.KEYCODE_DPAD_CENTER, 1000);
        NewLiveCastPlayerActivity player = (NewLiveCastPlayerActivity) step(0);
        ListView list = player.findViewById(R.id.livingshow_channel_list);
        assertTrue(list.isShown());
        assertEquals(R.color.livingshow_channel_clicked, rowColour(list, 0));
        key(KeyEvent.KEYCODE_BACK, 500);
        assertBanner(player, "01", "电影轮播");

        key(KeyEvent.KEYCODE_DPAD_UP, 3000);
        assertBanner(player, "02", "剧集轮播");
        key(KeyEvent.KEYCODE_DPAD_DOWN, 3000);
        key(KeyEvent.KEYCODE_DPAD_DOWN, 3000);
        assertBanner(player, "15", "新闻轮播");
        settle(4000);
        assertTrue(isPlaying(player.findViewById(R.id.video_view), "carousel116"));

        key(KeyEvent.KEYCODE_DPAD_CENTER, 5500);
        assertFalse(list.isShown());
        key(KeyEvent.KEYCODE_DPAD_CENTER, 500);
        assertEquals(14, list.getSelectedItemPosition());
        key(KeyEvent.KEYCODE_DPAD_UP, 500);
        key(KeyEvent.KEYCODE_DPAD_CENTER, 3000);
        assertFalse(list.isShown());
        assertBanner(player, "14", "经典轮播");

        key(KeyEvent.KEYCODE_BACK, 500);
        assertFalse(player.findViewById(R.id.channel_info_layout).isShown());
        key(KeyEvent.KEYCODE_BACK, 0);
        assertEquals(home, step(0));
        settle(4000);
        assertEquals("http://media.example:8087/media/carousel115.mp4", preview(home));
    }

    @Test
    public void listRecoloursTheRowsShownOnceItHasScrolled() throws Exception {
        for (int i = 1; i <= 15; i++) {
            NewChannelBean channel = new NewChannelBean();
            channel.setChannelId(String.valueOf(200 + i));
            channel.setChannelName("轮播" + i);
            channel.setLocalProgramId(i);
            DataManager.getInstance().addNewChannel(channel);
        }
        DataManager.getInstance().setPlayingNewChannel(DataManager.getInstance().getNewChannels().get(14));
        assertRowsRecolouredOnceScrolled(this, launch(new Intent(RuntimeEnvironment.getApplication(), NewLiveCastPlayerActivity.class)));
    }

    @Test
    public void withNoChannelsKnownThePlayerCloses() {
        // As when the system starts it again in a new process: the channel list is empty.
        assertTrue(Robolectric.buildActivity(NewLiveCastPlayerActivity.class).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(EpgPlayerActivity.class).create().get().isFinishing());
    }

    private void key(int keyCode, long settleMs) {
        press(keyCode);
        settle(settleMs);
    }

    private static void assertBanner(Activity player, String number, String name) {
        assertTrue(player.findViewById(R.id.channel_info_layout).isShown());
        assertEquals(number, text(player, R.id.channel_id));
        assertEquals(name, text(player, R.id.channel_name));
        NewChannelBean channel = DataManager.getInstance().getNewChannels().get(Integer.parseInt(number) - 1);
        assertEquals("正在播放： " + channel.getValidBeans().get(0).getProgramName(), text(player, R.id.channel_info_current_epg_name));
        assertEquals("即将播放： " + channel.getValidBeans().get(1).getProgramName(), text(player, R.id.channel_info_next_epg_name));
    }

    /** The stream the preview on the home screen plays, once it plays. */
    private static String preview(Activity home) {
        EpgVideoView video = shownView(home.getWindow().getDecorView(), EpgVideoView.class);
        MediaPlayer player = ReflectionHelpers.getField(video, "mMediaPlayer");
        return video.isPlaying() ? String.valueOf(shadowOf(player).getSourceUri()) : null;
    }

    private static boolean isPlaying(EpgVideoView video, String stream) {
        MediaPlayer player = ReflectionHelpers.getField(video, "mMediaPlayer");
        return video.isPlaying() && String.valueOf(shadowOf(player).getSourceUri()).contains(stream);
    }
}
