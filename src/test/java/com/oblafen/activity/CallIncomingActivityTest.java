package com.oblafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briletor.android.livemulti.pgLibLiveMultiRender;
import com.briletor.pglivemultidemoforas.R;
import com.oblafen.AnswerType;
import com.oblafen.StandIn;
import com.oblafen.base.TestApplication;
import com.oblafen.base.database.DatabaseManager;
import com.oblafen.base.database.table.CallRecord;
import com.oblafen.base.preferences.PhonePreferencesHelper;
import com.oblafen.bean.IncomingCall;
import com.oblafen.standin.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CallIncomingActivityTest {

    private PlatformServer server;
    private PlatformServer.User user;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        server = StandIn.server();
        user = StandIn.logIn("13800000010");
        PhonePreferencesHelper.enableIncomingRing(false);
    }

    private IncomingCall call(String callId, String messageType) {
        server.announceCall(user.userId, callId, "D" + callId);
        String now = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        IncomingCall call = new IncomingCall("socket", messageType, user.userId, callId, now, "D" + callId, "阳光花园", "1号门口机", "");
        DatabaseManager.getAppDatabase().callRecordDao().insertWhenNotExist(new CallRecord(callId, "socket", messageType,
                user.userId, now, "D" + callId, "阳光花园", "1号门口机")).blockingAwait();
        return call;
    }

    private ActivityController<CallIncomingActivity> open(IncomingCall call) {
        CallIncomingActivity.start(app, call);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CallIncomingActivity.class, intent).setup();
    }

    private CallRecord record(String callId) {
        return DatabaseManager.getAppDatabase().callRecordDao().findById(callId);
    }

    private void click(CallIncomingActivity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isShown());
        // clicks are throttled against the time since boot, which starts near zero here
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
    }

    @Test
    public void acceptWithVideoShowsTheDoorOpensItAndHangsUp() throws Exception {
        CallIncomingActivity activity = open(call("C1", "socket")).get();
        click(activity, R.id.btnAccept);
        StandIn.await(() -> activity.findViewById(R.id.layoutOpenDoor) != null && activity.findViewById(R.id.layoutOpenDoor).isShown());
        assertEquals("agreed", server.calls.get("C1").state);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.remoteVideoView)).getChildCount());
        assertEquals(AnswerType.ANSWER_SUCCEED.mValue, record("C1").getAnswerType());

        click(activity, R.id.btnOpenDoor);
        StandIn.await(() -> "开门成功".equals(((TextView) activity.findViewById(R.id.toastView)).getText().toString()));
        click(activity, R.id.btnHangup);
        StandIn.await(activity::isFinishing);
        StandIn.await(() -> "closed".equals(server.calls.get("C1").state) && record("C1").isDoorOpened());
        assertTrue(record("C1").isConnected());
    }
}
