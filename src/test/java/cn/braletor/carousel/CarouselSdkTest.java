/*
 * Robolectric tests, on the Host harness, of how failed channel requests reach their listeners.
 * The first test opens the home screen and stops the stub back end, so getNewChannels gets no
 * answer. It checks that the listener hears onError and then onFinish, and that Right still
 * reaches the shortcuts list. The second test feeds ChannelGroupCallback a null answer and one
 * without its group, and checks that each reaches onError and never onResponse.
 */
package cn.braletor.carousel;

import static com.tortalia.shafamovie.activity.main.epg.EpgPlayerActivityTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.request.base.api.json.ResponseListener;
import com.tortalia.shafamovie.Host;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.response.NewChannelsResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CarouselSdkTest extends Host {

    @Test
    public void unansweredChannelRequestReachesTheListenersAndTheTitlesStayUsable() throws Exception {
        Activity home = home(this, 4);
        // With the stub server stopped, nothing answers the request. The finally block starts it
        // again so that later tests still have their back end.
        StubServer.stop();
        try {
            List<String> calls = new ArrayList<>();
            RequestManager.getNewChannels(new ResponseListener<NewChannelsResponse>() {
                @Override
                public void onResponse(NewChannelsResponse response) {
                    calls.add("onResponse");
                }

                @Override
                public void onError(VolleyError error) {
                    calls.add("onError");
                }

                @Override
                public void onFinish() {
                    calls.add("onFinish");
                }
            });
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
            // Runs up to 400 rounds of 500 simulated ms and ends once two callbacks are in; the
            // real-time sleep inside settle lets the failure arrive.
            for (int i = 0; i < 400 && calls.size() < 2; i++) {
                settle(500);
            }
            // The order matters: onError comes before onFinish, and onResponse never comes.
            assertEquals(Arrays.asList("onError", "onFinish"), calls);

            // The carousel title got its failure too: Right moves on to the shortcuts.
            settle(2000);
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
            settle(1000);
            ListView list = home.findViewById(R.id.second_menu_list);
            // The first text shown is the shortcuts title, and its list must have entries.
            assertTrue(texts().startsWith(" | 快捷"));
            assertTrue(list.getAdapter() != null && list.getAdapter().getCount() > 0);
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void aChannelGroupAnswerWithoutItsGroupReachesTheListenerAsAnError() throws Exception {
        List<String> errors = new ArrayList<>();
        Listener4JsonArray listener = new Listener4JsonArray() {
            @Override
            public void onResponse(JSONArray response) {
                errors.add("onResponse");
            }

            @Override
            public void onError(String error) {
                errors.add(error);
            }
        };
        // A null answer and one with only a code each count as an error, giving two onError calls.
        new ChannelGroupCallback(null, listener).onResponse(null);
        new ChannelGroupCallback(null, listener).onResponse(new JSONObject("{\"code\":0}"));
        assertEquals(2, errors.size());
        assertFalse(errors.contains("onResponse"));
    }
}
