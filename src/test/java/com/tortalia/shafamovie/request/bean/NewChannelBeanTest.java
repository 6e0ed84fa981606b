/*
 * Checks which programmes a channel offers as now and next: getValidBeans must answer the first
 * programme whose end time has not passed, plus the one after it. channel() puts programmes into a
 * NewEpgResponse and sets it on a new NewChannelBean. programme() gives each one an end time a
 * number of hours from the current clock, as a millisecond string.
 */
package com.tortalia.shafamovie.request.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.request.response.NewEpgResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewChannelBeanTest extends Host {

    @Test
    public void nowAndNextAreTheFirstProgrammeNotEndedAndTheOneAfterIt() {
        // 早间 ended an hour ago, so 新闻 is now and 电影 is next, and 剧场 is left out.
        assertEquals("[新闻, 电影]", names(channel(programme("早间", -1), programme("新闻", 1), programme("电影", 3), programme("剧场", 5))));
        // A single programme that has not ended gives only itself.
        assertEquals("[新闻]", names(channel(programme("新闻", 1))));
        // When every programme has ended the list is empty, while a channel with no response set
        // answers null.
        assertTrue(channel(programme("早间", -3), programme("新闻", -1)).getValidBeans().isEmpty());
        assertNull(new NewChannelBean().getValidBeans());
    }

    private static NewChannelBean channel(NewEpgBean... programmes) {
        NewEpgResponse days = new NewEpgResponse();
        for (NewEpgBean programme : programmes) {
            days.addItem(programme);
        }
        NewChannelBean channel = new NewChannelBean();
        channel.setEpgInfoResponse(days);
        return channel;
    }

    private static NewEpgBean programme(String name, int endHours) {
        NewEpgBean programme = new NewEpgBean();
        programme.setProgramName(name);
        // endHours * 3600_000L is computed as a long, so -3 becomes -10 800 000 ms with no int
        // overflow.
        programme.setEndTime(String.valueOf(System.currentTimeMillis() + endHours * 3600_000L));
        return programme;
    }

    private static String names(NewChannelBean channel) {
        List<String> names = new ArrayList<>();
        for (NewEpgBean programme : channel.getValidBeans()) {
            names.add(programme.getProgramName());
        }
        return names.toString();
    }
}
