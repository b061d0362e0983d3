/*
 * Checks the broadcast path that tells a registered screen a call has closed. sendBroadcast posts
 * the call id, whether the call was answered and who answered it, and the listener set on the
 * registered receiver gets them once the main looper runs. An answered call's message becomes a
 * sentence naming who answered, and an unanswered one gives an empty message. A broadcast with an
 * empty call id never reaches the listener, and nothing arrives after unregister.
 */
package com.oblafen.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallTerminateReceiverTest {

    @Test
    public void closedCallReachesTheRegisteredScreenOnlyUntilItUnregisters() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> got = new ArrayList<>();
        CallTerminateReceiver receiver = CallTerminateReceiver.register(context);
        // Each delivery is recorded as id|answered|message, so both order and content compare as
        // one string.
        receiver.setListener((callId, answered, message) -> got.add(callId + "|" + answered + "|" + message));

        CallTerminateReceiver.sendBroadcast(context, "C1", true, "Bob");
        CallTerminateReceiver.sendBroadcast(context, "C2", false, "Bob");
        CallTerminateReceiver.sendBroadcast(context, "", false, "");
        // Runs the queued broadcasts; until then the listener has not been called.
        ShadowLooper.idleMainLooper();
        // Only C1 and C2 arrive: the answered call's message names who answered, the unanswered
        // one is empty, and the empty-id broadcast is dropped.
        assertEquals("[C1|true|通话已被Bob接听, C2|false|]", got.toString());

        receiver.unregister(context);
        CallTerminateReceiver.sendBroadcast(context, "C3", false, "");
        ShadowLooper.idleMainLooper();
        // The count stays at 2 because, after unregister, the C3 broadcast reaches no listener.
        assertTrue(got.size() == 2);
    }
}
