/*
 * Checks how OldChannelHolder picks the programmes to show from a day's EPG. Programmes are built
 * with start and end hours relative to now and added latest first, as the server sends them, and
 * getValidBeans must give the first one not yet ended and the one after it. A day whose programmes
 * have all ended gives an empty list, and a day with none gives null.
 */
package com.tortalia.shafamovie.activity.main.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.request.bean.OldEpgBean;
import com.tortalia.shafamovie.request.response.OldLivingShowResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OldChannelHolderTest extends Host {

    @Test
    public void nowAndNextAreTheFirstProgrammeNotEndedAndTheOneAfterIt() {
        // Latest first, as the server sends a day.
        assertEquals("[新闻, 电影]", titles(day(programme("剧场", 3, 5), programme("电影", 1, 3), programme("新闻", -1, 1), programme("早间", -3, -1))));
        // In the first case 剧场 has not ended either yet is left out, so at most two come back;
        // here the current programme has no successor and stands alone.
        assertEquals("[晚间]", titles(day(programme("晚间", -1, 1), programme("新闻", -3, -1))));
        assertTrue(day(programme("新闻", -3, -1)).getValidBeans().isEmpty());
        // An empty day gives null rather than an empty list, unlike a day whose programmes have
        // all ended.
        assertNull(day().getValidBeans());
    }

    private static OldChannelHolder day(OldEpgBean... latestFirst) {
        OldLivingShowResponse response = new OldLivingShowResponse();
        for (OldEpgBean programme : latestFirst) {
            response.addItem(programme);
        }
        OldChannelHolder channel = new OldChannelHolder();
        channel.setEpgInfo(response);
        return channel;
    }

    private static OldEpgBean programme(String title, int startHours, int endHours) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        OldEpgBean programme = new OldEpgBean();
        programme.setTitle(title);
        // The L suffix makes the multiply long, so startHours of -3 gives three hours before now,
        // formatted to the second.
        programme.setStartTime(time.format(new Date(System.currentTimeMillis() + startHours * 3600_000L)));
        programme.setEndTime(time.format(new Date(System.currentTimeMillis() + endHours * 3600_000L)));
        return programme;
    }

    private static String titles(OldChannelHolder channel) {
        List<String> titles = new ArrayList<>();
        for (OldEpgBean programme : channel.getValidBeans()) {
            titles.add(programme.getTitle());
        }
        return titles.toString();
    }
}
