/*
 * Checks the main screen's socket link to the PlatformServer. setUp logs a user in and starts
 * MainActivity. It then waits until the server sees that user connected and drains the activities
 * started so far, so each test reads only what its own message starts. An announced call starts
 * the incoming call screen and is written to the call-record table. A close-call message reaches a
 * registered CallTerminateReceiver. A logout carrying the current token ends the session, and a
 * dropped connection is made again.
 */
package com.oblafen.safeguard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblafen.StandIn;
import com.oblafen.activity.CallIncomingActivity;
import com.oblafen.base.AppManager;
import com.oblafen.base.database.DatabaseManager;
import com.oblafen.bean.IncomingCall;
import com.oblafen.constant.CallConstant;
import com.oblafen.receiver.CallTerminateReceiver;
import com.oblafen.safeguard.websocket.WebSocketManager;
import com.oblafen.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The main screen's socket to the platform, and what the platform sends over it. */
@RunWith(RobolectricTestRunner.class)
public class SocketTest {

    private PlatformServer server;
    private PlatformServer.User user;
    private Application app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandIn.server();
        user = StandIn.logIn("13800000040");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.await(() -> server.isConnected(user.userId));
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    @After
    public void stopSocket() {
        // the socket client is static: one test's connection must not carry into the next
        WebSocketManager.stop("test over");
    }

    @Test
    public void anAnnouncedCallOpensTheCallScreenAndIsRecorded() throws Exception {
        // The server pushes a call announcement with a call id, device number, place and device
        // name.
        server.sendApplyCall(user.userId, "S1", "D7", "阳光花园", "2号门口机");
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallIncomingActivity.class.getName(), started.getComponent().getClassName());
        // The call screen receives the announcement as a serialised IncomingCall extra.
        IncomingCall call = (IncomingCall) started.getSerializableExtra(CallConstant.KEY_INTENT_PARAM);
        assertEquals("D7", call.getDeviceNo());
        assertEquals("2号门口机", call.getDeviceName());
        // Announced calls are stored under their call id in the call-record table.
        StandIn.await(() -> DatabaseManager.getAppDatabase().callRecordDao().findById("S1") != null);
    }

    @Test
    public void aClosedCallReachesTheCallScreen() throws Exception {
        List<String> closed = new ArrayList<>();
        CallTerminateReceiver receiver = CallTerminateReceiver.register(app);
        receiver.setListener((callId, answered, message) -> closed.add(callId + " " + message));
        server.sendApplyCall(user.userId, "S2", "D7", "阳光花园", "2号门口机");
        // A close with reason "1" and a name must produce the answered message that names who
        // answered.
        server.sendCloseCall(user.userId, "S2", "1", "李女士");
        StandIn.await(() -> !closed.isEmpty());
        assertEquals("S2 通话已被李女士接听", closed.get(0));
        // Unregisters, so the receiver does not outlive the test.
        receiver.unregister(app);
    }

    @Test
    public void aLogoutWithTheCurrentTokenLogsTheUserOut() throws Exception {
        // Sends a logout with another token first and then one with the user's current token; the
        // session must end.
        server.sendLogout(user.userId, "an older token");
        server.sendLogout(user.userId, user.token);
        StandIn.await(() -> !AppManager.isLoggedIn());
        // The phone stays stored after this logout, and the server sees the socket closed.
        assertEquals(user.phone, AppManager.getUserInfo().getPhone());
        StandIn.await(() -> !server.isConnected(user.userId));
    }

    @Test
    public void aDroppedConnectionIsMadeAgain() throws Exception {
        server.dropConnections();
        // The drop shows at once; the client then reconnects without the test doing anything.
        assertFalse(server.isConnected(user.userId));
        StandIn.await(() -> server.isConnected(user.userId));
    }
}
