package com.oblafen.safeguard.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.hms.push.HmsMessageService;
import com.oblafen.AnswerType;
import com.oblafen.StandIn;
import com.oblafen.activity.CallIncomingActivity;
import com.oblafen.base.AppManager;
import com.oblafen.base.TestApplication;
import com.oblafen.base.database.DatabaseManager;
import com.oblafen.base.database.table.CallRecord;
import com.oblafen.base.preferences.PhonePreferencesHelper;
import com.oblafen.bean.IncomingCall;
import com.oblafen.constant.CallConstant;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.activity.pushtest.PushInfoActivity;
import com.oblafen.safeguard.activity.pushtest.XiaomiPushTestActivity;
import com.oblafen.safeguard.push.hms.HmsPushService;
import com.oblafen.safeguard.service.AliveAlarmService;
import com.oblafen.standin.PlatformServer;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.service.XGVipPushService;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PushTest {

    private PlatformServer server;
    private PlatformServer.User user;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandIn.server();
        user = StandIn.logIn("13800000020");
        PhonePreferencesHelper.enableIncomingRing(false);
    }

    /**
     * Formats the moment agoMillis before now in the 17-digit form the pushes carry. For example,
     * 10 * 60 * 1000 gives a time ten minutes back.
     */
    private static String time(long agoMillis) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis() - agoMillis));
    }

    /**
     * Builds the call fields the push routes read, addressed to the logged-in user. The Xiaomi
     * test copies these same seven keys into a Bundle, so a key added here must be added to that
     * list too.
     */
    private JSONObject callPayload(String callId, long agoMillis) throws Exception {
        return new JSONObject().put("usersno", user.userId).put("callid", callId).put("deviceno", "D1")
                .put("time", time(agoMillis)).put("communityname", "阳光花园").put("name", "1号门口机").put("mid", "7");
    }

    /**
     * Setting the package limits the broadcast to this app's receivers, and idling the main looper
     * delivers it before the method returns. Any work the receiver hands to another thread may
     * still be running.
     */
    private void tpnsMessage(JSONObject payload) {
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("custom_content", payload.toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next activity the application started. It gives null when there is none; otherwise
     * the activity must be the call screen, and the IncomingCall stored under KEY_INTENT_PARAM is
     * returned. Because it pops, a second call sees only a later start.
     */
    private IncomingCall startedCall() {
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null)
            return null;
        assertEquals(CallIncomingActivity.class.getName(), started.getComponent().getClassName());
        return (IncomingCall) started.getSerializableExtra(CallConstant.KEY_INTENT_PARAM);
    }

    /**
     * The call record stored locally for a call id, which the awaits below expect to be null until
     * the app has stored one.
     */
    private CallRecord record(String callId) {
        return DatabaseManager.getAppDatabase().callRecordDao().findById(callId);
    }

    @Test
    public void registrationUploadsTheVendorAndTpnsTokens() throws Exception {
        // With Xiaomi as the maker, the app uses the Xiaomi vendor channel, which the settoken
        // upload reports as phonebrand "2" and brandType "xiaomi".
        ShadowBuild.setManufacturer("Xiaomi");
        PushManager.register(app);
        // The upload is asynchronous. The server stores the settoken body on the user, so
        // pushToken becomes non-null once that request arrives.
        StandIn.await(() -> user.pushToken != null);
        assertEquals("2", user.pushToken.getString("phonebrand"));
        assertEquals("xiaomi", user.pushToken.getString("brandType"));
        // The combined token is the vendor token and the TPNS token joined by a comma, in that
        // order.
        assertEquals(user.pushToken.getString("brandToken") + "," + user.pushToken.getString("tpnsToken"), user.pushToken.getString("token"));
        StandIn.await(() -> AppManager.getPushTokenInfo().isTpnsUploadSucceed());
        assertTrue(AppManager.getPushTokenInfo().isBrandUploadSucceed());
        PushManager.unregister();
    }

    @Test
    public void aTpnsCallIsCheckedAndOpensTheCallScreenUnlessStaleOrAnswered() throws Exception {
        // Announcing P1 first lets the app's validcall check pass. The server accepts only a known
        // call still in the announced state, together with a token that belongs to a user.
        server.announceCall(user.userId, "P1", "D1");
        tpnsMessage(callPayload("P1", 0));
        // peek leaves the intent queued, so startedCall can still pop it.
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        IncomingCall call = startedCall();
        assertEquals("P1", call.getCallId());
        assertTrue(call.isConfirmedCalling());
        // The server logs each API call as its lowercased route followed by its data, and the
        // validity check has to come first.
        assertTrue(server.requests.get(0).startsWith("/api/message/validcall"));

        // the same call again once it was answered: ignored
        DatabaseManager.getAppDatabase().callRecordDao().updateByAnswered("P1", AnswerType.DECLINE.mValue, "", "");
        tpnsMessage(callPayload("P1", 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(startedCall());

        // a call from ten minutes ago: recorded as stale, not shown
        tpnsMessage(callPayload("P2", 10 * 60 * 1000));
        StandIn.await(() -> record("P2") != null);
        assertEquals(AnswerType.TIMEOUT_INVALID.mValue, record("P2").getAnswerType());
        assertNull(startedCall());
    }

    @Test
    public void xiaomiAndHuaweiCallsReachTheCallScreen() throws Exception {
        // The Xiaomi receiver gets the call fields as strings in a Bundle under "extra", together
        // with the clicked-notification type.
        Bundle extra = new Bundle();
        JSONObject payload = callPayload("P3", 0);
        for (String key : new String[]{"usersno", "callid", "deviceno", "time", "communityname", "name", "mid"})
            extra.putString(key, payload.getString(key));
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra("type", PushMessageReceiver.TYPE_CLICKED).putExtra("extra", extra));
        shadowOf(Looper.getMainLooper()).idle();
        // P3 was never announced on the server, yet its call screen starts, and it is read
        // straight after idling, with no await.
        assertEquals("P3", startedCall().getCallId());

        server.announceCall(user.userId, "P4", "D1");
        // On the HMS path the payload arrives as one JSON string under "data". The service is
        // created and then sent a command holding that intent.
        Intent event = new Intent(HmsMessageService.ACTION_MESSAGING_EVENT).putExtra("data", callPayload("P4", 0).toString());
        Robolectric.buildService(HmsPushService.class, event).create().startCommand(0, 1);
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        IncomingCall huawei = startedCall();
        assertEquals("P4", huawei.getCallId());
        // The call remembers which vendor delivered it.
        assertEquals(PushBrand.HUAWEI.name, huawei.getPushBrand());
    }

    @Test
    public void theCallNotificationsLinkOpensTheCallScreen() {
        // The link carries the call fields as query parameters. The community name is
        // percent-encoded UTF-8 and must show decoded as the text asserted below.
        Uri link = Uri.parse("callpush://com.oblafen.safeguard/callincoming?callid=P5&usersno=" + user.userId
                + "&deviceno=D1&communityname=%E9%98%B3%E5%85%89%E8%8A%B1%E5%9B%AD&name=1&time=" + time(0));
        Intent view = new Intent(Intent.ACTION_VIEW, link).setPackage(app.getPackageName());
        // Resolving the link through the package manager checks that the manifest's intent filter
        // sends callpush links to the call screen.
        assertEquals(CallIncomingActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        CallIncomingActivity activity = Robolectric.buildActivity(CallIncomingActivity.class, view).setup().get();
        TextView community = activity.findViewById(com.briletor.pglivemultidemoforas.R.id.tvCommunityName);
        assertEquals("阳光花园", community.getText().toString());
        // Opening the screen from the link alone also stores a local record for P5.
        assertNotNull(record("P5"));
    }

    @Test
    public void thePushTestScreenSendsThroughTheVendorApi() throws Exception {
        // Seeds the stored push tokens as they would be after a Xiaomi registration with regid-1,
        // so the test screen has a registration id to push to.
        AppManager.resetPushTokenInfoByPushRegisterSuccess("xiaomi", "regid-1", "TP-1");
        PushInfoActivity info = Robolectric.buildActivity(PushInfoActivity.class).setup().get();
        info.findViewById(R.id.btnXiaomiPushTest).performClick();
        XiaomiPushTestActivity screen = Robolectric.buildActivity(XiaomiPushTestActivity.class, shadowOf(info).getNextStartedActivity())
                .setup().get();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        screen.findViewById(R.id.btnSent).performClick();
        TextView result = screen.findViewById(R.id.tvResult);
        StandIn.await(() -> result.getText().length() > 0);
        // The server's /v2/message/regid route answers with result "ok", which the screen shows.
        // The screen's text is passed as the assertion message, so a failure prints it.
        assertTrue(result.getText().toString(), result.getText().toString().contains("ok"));
        assertTrue(server.vendorPushes.get(0).startsWith("/v2/message/regid"));
        // vendorPushes holds the route and the request body, so the body must name regid-1.
        assertTrue(server.vendorPushes.get(0).contains("regid-1"));
    }

    @Test
    public void keepAliveRestartsPushAndSetsTheNextAlarmOnlyWhileLoggedIn() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Created while a user is logged in, the service starts the TPNS service and schedules its
        // next alarm.
        Robolectric.buildService(AliveAlarmService.class).create();
        assertEquals(XGVipPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // Clearing the alarm list first means the assertion below sees only alarms that the second
        // service creates after logout.
        shadowOf(alarms).getScheduledAlarms().clear();
        AppManager.logoutClearData("test", app);
        Robolectric.buildService(AliveAlarmService.class).create();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
