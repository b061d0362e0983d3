/*
 * Posts two incoming-call notifications through MyNotifyManager. It then checks that
 * AppManager.timerClearCallNotification removes only the one whose id it is given. The test polls
 * through StandIn.await until one notification is left, then checks that 7 is gone and 8 is still
 * posted.
 */
package com.oblafen.safeguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.oblafen.StandIn;
import com.oblafen.base.AppManager;
import com.oblafen.base.MyNotifyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallNotificationTest {

    @Test
    public void theNotificationOfAShownCallIsCleared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MyNotifyManager.notify(7, new NotificationCompat.Builder(app, MyNotifyManager.CHANNEL_ID_INCOMING_CALL)
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle("来电").build());
        MyNotifyManager.notify(8, new NotificationCompat.Builder(app, MyNotifyManager.CHANNEL_ID_INCOMING_CALL)
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle("来电").build());
        // Both ids are posted on the incoming-call channel, and the shadow manager counts them.
        assertEquals(2, shadowOf(notifications).size());

        // The id is passed as a string and must match the int id 7 posted above; notification 8 is
        // the control.
        AppManager.timerClearCallNotification("tpns", "7");
        // The test polls rather than asserting at once, so the clearing may finish after the call
        // returns.
        StandIn.await(() -> shadowOf(notifications).size() == 1);
        assertNull(shadowOf(notifications).getNotification(7));
        assertNotNull(shadowOf(notifications).getNotification(8));
    }
}
