/*
 * Robolectric tests of the incoming-call screen against the server from StandIn. Each test
 * announces a call on the server and stores its CallRecord, starts the screen through
 * CallIncomingActivity.start and builds it from the intent captured there, then clicks buttons and
 * waits on the main looper until the server's call state, the views or the stored record reach the
 * expected result. The cases cover answering with video and opening the door, ringing and
 * declining, a pushed call the platform no longer holds, an unanswered call, auto answer,
 * audio-only answering, a waiting second call, the floating window and the order of the records
 * list.
 */
package com.oblafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.view.WindowManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briletor.android.livemulti.pgLibLiveMultiRender;
import com.briletor.pglivemultidemoforas.R;
import com.oblafen.AnswerType;
import com.oblafen.StandIn;
import com.oblafen.base.TestApplication;
import com.oblafen.base.database.DatabaseManager;
import com.oblafen.base.database.table.CallRecord;
import com.oblafen.base.preferences.PhonePreferencesHelper;
import com.oblafen.bean.IncomingCall;
import com.oblafen.manager.CallAudioManager;
import com.oblafen.safeguard.activity.CallRecordActivity;
import com.oblafen.standin.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CallIncomingActivityTest {

    private PlatformServer server;
    private PlatformServer.User user;
    private Application app;

    /**
     * Audio recording is granted so the screen can answer, and the ring is turned off so that only
     * the ring test plays it.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        server = StandIn.server();
        user = StandIn.logIn("13800000010");
        PhonePreferencesHelper.enableIncomingRing(false);
    }

    /**
     * Announces the call on the server with device id "D" plus the call id and stores the matching
     * record; blockingAwait makes the insert finish before the screen opens and looks for it.
     */
    private IncomingCall call(String callId, String messageType) {
        server.announceCall(user.userId, callId, "D" + callId);
        // Timestamp to the millisecond, e.g. 20240101120000123 for 12:00:00.123; two calls made 5
        // ms apart therefore get different values.
        String now = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        IncomingCall call = new IncomingCall("socket", messageType, user.userId, callId, now, "D" + callId, "阳光花园", "1号门口机", "");
        DatabaseManager.getAppDatabase().callRecordDao().insertWhenNotExist(new CallRecord(callId, "socket", messageType,
                user.userId, now, "D" + callId, "阳光花园", "1号门口机")).blockingAwait();
        return call;
    }

    /**
     * Under Robolectric, start only records the intent, so it is taken back out and the screen is
     * built from it; setup runs it through create, start and resume.
     */
    private ActivityController<CallIncomingActivity> open(IncomingCall call) {
        CallIncomingActivity.start(app, call);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CallIncomingActivity.class, intent).setup();
    }

    private CallRecord record(String callId) {
        return DatabaseManager.getAppDatabase().callRecordDao().findById(callId);
    }

    /**
     * Fails if the button is hidden, so a click on a view the user could not see cannot pass; the
     * one-second idle gets past the click throttle.
     */
    private void click(CallIncomingActivity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isShown());
        // clicks are throttled against the time since boot, which starts near zero here
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
    }

    @Test
    public void acceptWithVideoShowsTheDoorOpensItAndHangsUp() throws Exception {
        AtomicInteger played = new AtomicInteger();
        // Counts the bytes written to any AudioTrack, to show that the door's audio is being
        // played.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        CallIncomingActivity activity = open(call("C1", "socket")).get();
        click(activity, R.id.btnAccept);
        StandIn.await(() -> activity.findViewById(R.id.layoutOpenDoor) != null && activity.findViewById(R.id.layoutOpenDoor).isShown());
        // The accept must have reached the server before the door controls are checked.
        assertEquals("agreed", server.calls.get("C1").state);
        // One child in the remote video container means the video renderer was attached.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.remoteVideoView)).getChildCount());
        assertEquals(AnswerType.ANSWER_SUCCEED.mValue, record("C1").getAnswerType());
        // the door's audio reaches the speaker in 8 kHz packets
        StandIn.await(() -> played.get() >= 640);

        click(activity, R.id.btnOpenDoor);
        StandIn.await(() -> "开门成功".equals(((TextView) activity.findViewById(R.id.toastView)).getText().toString()));
        click(activity, R.id.btnHangup);
        StandIn.await(activity::isFinishing);
        // After hanging up, the server's call is closed and the record notes that the door was
        // opened.
        StandIn.await(() -> "closed".equals(server.calls.get("C1").state) && record("C1").isDoorOpened());
        assertTrue(record("C1").isConnected());
    }

    @Test
    public void aCallRingsAndVibratesUntilItIsDeclined() throws Exception {
        // Turned on for this test only, so the ring and vibration can be checked.
        PhonePreferencesHelper.enableIncomingRing(true);
        Uri ring = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.call_incoming_ring);
        // Registers the ring resource with the shadow media player (800 ms long, no preparation
        // delay), without which the player could not be prepared with that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(800, 0));
        CallIncomingActivity activity = open(call("C2", "socket")).get();
        // A condition that is always true runs the main looper once, so the ring and vibration can
        // start before the checks.
        StandIn.await(() -> true);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(ringer(activity).isPlaying());

        click(activity, R.id.btnDecline);
        StandIn.await(activity::isFinishing);
        assertFalse(shadowOf(vibrator).isVibrating());
        StandIn.await(() -> "rejected".equals(server.calls.get("C2").state));
        StandIn.await(() -> AnswerType.DECLINE.mValue.equals(record("C2").getAnswerType()));
    }

    /**
     * Reads the ring player through the fragment's callAudioManager field and its mRingerPlayer
     * field; renaming either field breaks this test.
     */
    private static MediaPlayer ringer(CallIncomingActivity activity) throws Exception {
        Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Field audio = fragment.getClass().getDeclaredField("callAudioManager");
        audio.setAccessible(true);
        Field player = CallAudioManager.class.getDeclaredField("mRingerPlayer");
        player.setAccessible(true);
        return (MediaPlayer) player.get(audio.get(fragment));
    }

    @Test
    public void aPushedCallThatThePlatformNoLongerHoldsEnds() throws Exception {
        // Type "message" marks a pushed call; removing it from the server makes the platform
        // answer that the call is no longer valid.
        IncomingCall pushed = call("C3", "message");
        server.calls.remove("C3");
        CallIncomingActivity activity = open(pushed).get();
        StandIn.await(activity::isFinishing);
        // The validity check must be the first request the screen sends for a pushed call.
        assertTrue(server.requests.get(0).startsWith("/api/message/validcall"));
        StandIn.await(() -> AnswerType.ANSWER_FAILED.mValue.equals(record("C3").getAnswerType()));
        assertEquals("通话已失效", record("C3").getAnswerReason());
    }

    @Test
    public void aCallNobodyAnswersTimesOut() throws Exception {
        IncomingCall late = call("C4", "socket");
        // The clock moves 61 seconds between creating the call and opening the screen, so the
        // screen finds it already expired.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        CallIncomingActivity activity = open(late).get();
        StandIn.await(activity::isFinishing);
        StandIn.await(() -> AnswerType.TIMEOUT_INVALID.mValue.equals(record("C4").getAnswerType()));
    }

    @Test
    public void autoAnswerTakesTheCallWithVideo() throws Exception {
        PhonePreferencesHelper.setIncomingCallAutoAnswer(true);
        CallIncomingActivity activity = open(call("C5", "socket")).get();
        StandIn.await(() -> "agreed".equals(server.calls.get("C5").state));
        // Auto answer must reach the same state as a manual video answer, with the door controls
        // shown.
        StandIn.await(() -> activity.findViewById(R.id.layoutOpenDoor) != null && activity.findViewById(R.id.layoutOpenDoor).isShown());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.remoteVideoView)).getChildCount());
    }

    @Test
    public void anAudioOnlyCallEndsWhenTheDoorHangsUp() throws Exception {
        CallIncomingActivity activity = open(call("C6", "socket")).get();
        // Audio-only answering attaches no video renderer and stores its own answer reason.
        click(activity, R.id.btnSwitchAudio);
        StandIn.await(() -> activity.findViewById(R.id.layoutOpenDoor) != null && activity.findViewById(R.id.layoutOpenDoor).isShown());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.remoteVideoView)).getChildCount());
        assertEquals("语音接听", record("C6").getAnswerReason());

        // Simulates the door ending the call; the assertion requires the event to be accepted.
        assertTrue(pgLibLiveMultiRender.doorEvent("Notify", "{\"callevent\":\"terminate\"}"));
        StandIn.await(activity::isFinishing);
        StandIn.await(() -> record("C6").isConnected());
        // The call counts as connected even though the door was never opened.
        assertFalse(record("C6").isDoorOpened());
    }

    @Test
    public void aSecondCallWaitsInTheListAndCanBeDeclinedThere() throws Exception {
        ActivityController<CallIncomingActivity> controller = open(call("C7", "socket"));
        // The second call reaches the open screen through newIntent, which puts it in the waiting
        // list instead of replacing the first call.
        CallIncomingActivity.start(app, call("C8", "socket"));
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        CallIncomingActivity activity = controller.get();
        ListView waiting = activity.findViewById(R.id.lvWaitingCalls);
        assertEquals(1, waiting.getAdapter().getCount());

        // The row is built straight from the adapter because the list is never laid out in this
        // test.
        View row = waiting.getAdapter().getView(0, null, waiting);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.findViewById(R.id.btnDecline).performClick();
        assertEquals(0, waiting.getAdapter().getCount());
        StandIn.await(() -> "rejected".equals(server.calls.get("C8").state));
        // Declining the waiting call leaves the first call announced and the screen open.
        assertEquals("announced", server.calls.get("C7").state);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingTheScreenShowsTheFloatingCallWindow() throws Exception {
        // Overlay permission is granted so that stopping the screen can show the floating call
        // window.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<CallIncomingActivity> controller = open(call("C9", "socket"));
        controller.pause().stop();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View floating = floatingView(windowManager);
        assertEquals("来电中", ((TextView) floating.findViewById(R.id.tvMessage)).getText().toString());
        controller.start();
        // Starting the screen again removes the floating window.
        assertEquals(null, floatingView(windowManager));
    }

    private static View floatingView(WindowManager windowManager) {
        // Searches every view the shadow window manager holds for a CallFloatingView and returns
        // null when none is found.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews())
            if (view instanceof CallFloatingView)
                return view;
        return null;
    }

    @Test
    public void everyCallLandsInTheRecordsListNewestFirst() throws Exception {
        call("R1", "socket");
        // Keeps the two timestamps apart at millisecond precision, so R2 is the newer record.
        Thread.sleep(5);
        call("R2", "message");
        CallRecordActivity records = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(com.oblafen.safeguard.R.id.rlvCallRecord);
        StandIn.await(() -> list.getAdapter().getItemCount() >= 2);
        // The RecyclerView creates no child views until it is measured and laid out; the
        // 10000-pixel height leaves room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        TextView first = list.getChildAt(0).findViewById(com.oblafen.safeguard.R.id.callId);
        assertEquals("R2", first.getText().toString());
    }
}
