/*
 * Checks that the first start gets a user id other than "-1" and that, after endProcess and a
 * fresh onCreate, DataManager gives back that same id instead of a new one.
 */
package com.tortalia.shafamovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.tortalia.shafamovie.data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest extends Host {

    @Test
    public void firstStartRegistersAndTheNextStartKeepsTheUser() throws Exception {
        // Gives the first start's registration a second to finish before the id is read.
        settle(1000);
        String userId = DataManager.getInstance().getUserId();
        assertNotEquals("-1", userId);

        // A new process: DataManager is built again from what the first start stored.
        endProcess();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(userId, DataManager.getInstance().getUserId());
    }
}
