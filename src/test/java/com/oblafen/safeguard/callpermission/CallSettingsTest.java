/*
 * Robolectric tests that build the settings screens, press their views and then read back what the
 * shadows recorded: the class or action of the next started intent, the auto-answer preference,
 * the vibrator, and a private ringer field inside the call screen's fragment. Before every test,
 * setUp starts the server through StandIn and logs in a fresh user, whose id addresses the
 * incoming call in the ring test. The vendor-guide test fakes Build's manufacturer and brand, then
 * reads which guide CallPermissionActivity.start launched. Each started intent is read only once,
 * so every read has to follow the click that caused it, in order.
 */
package com.oblafen.safeguard.callpermission;

import static com.oblafen.StandIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.Switch;

import com.oblafen.StandIn;
import com.oblafen.activity.CallIncomingActivity;
import com.oblafen.base.preferences.PhonePreferencesHelper;
import com.oblafen.bean.IncomingCall;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.activity.CallRecordActivity;
import com.oblafen.safeguard.activity.CallSettingsActivity;
import com.oblafen.safeguard.activity.IncomingReminderActivity;
import com.oblafen.safeguard.activity.pushtest.PushInfoActivity;
import com.oblafen.standin.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Call settings: the hub, ring and vibrate, auto-answer, and the per-vendor permission guide. */
@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {

    private Application app;
    private PlatformServer.User user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIn.server();
        user = StandIn.logIn("13800000070");
    }

    /**
     * Pops the oldest intent the activity started and gives its component's class name, or null
     * when nothing was started. Because it pops, a click that started two screens would shift
     * every later assertion by one.
     */
    private static String next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void theHubOpensItsScreensAndSwitchesAutoAnswer() {
        CallSettingsActivity hub = Robolectric.buildActivity(CallSettingsActivity.class).setup().get();
        click(hub.findViewById(R.id.layoutIncomingReminder));
        assertEquals(IncomingReminderActivity.class.getName(), next(hub));
        click(hub.findViewById(R.id.layoutCallRecord));
        assertEquals(CallRecordActivity.class.getName(), next(hub));
        click(hub.findViewById(R.id.layoutPush));
        assertEquals(PushInfoActivity.class.getName(), next(hub));
        click(hub.findViewById(R.id.layoutCallPermission));
        assertEquals(CallPermissionOtherActivity.class.getName(), next(hub));

        // A freshly logged-in user starts with auto-answer off. setChecked fires the switch's
        // change listener at once, so the preference is already written when the next assertion
        // reads it.
        assertFalse(PhonePreferencesHelper.isIncomingCallAutoAnswer());
        ((Switch) hub.findViewById(R.id.switchAutoAnswer)).setChecked(true);
        assertTrue(PhonePreferencesHelper.isIncomingCallAutoAnswer());
    }

    @Test
    public void ringAndVibrateOffKeepACallSilent() throws Exception {
        // Both switches are turned off before any call arrives, so the call screen started below
        // is created with ring and vibrate already off.
        IncomingReminderActivity reminder = Robolectric.buildActivity(IncomingReminderActivity.class).setup().get();
        ((Switch) reminder.findViewById(R.id.switchIncomingSound)).setChecked(false);
        ((Switch) reminder.findViewById(R.id.switchIncomingVibrate)).setChecked(false);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A 17-digit time stamp (4+2+2+2+2+2+3 digits) of the present moment, so the call carries
        // the current time.
        String now = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        // start records its intent on the application shadow instead of opening a screen, so the
        // next line builds the activity by hand from that recorded intent, which carries the
        // IncomingCall.
        CallIncomingActivity.start(app, new IncomingCall("socket", "socket", user.userId, "Q1", now, "D1", "阳光花园", "1号门口机", ""));
        CallIncomingActivity call = Robolectric.buildActivity(CallIncomingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs the tasks the screen posted to the main looper, so its fragment has finished
        // starting before the checks.
        ShadowLooper.idleMainLooper();
        // A visible accept button shows the screen reached its incoming state, so the missing
        // vibration and ringer below come from the switches and not from a screen that never got
        // that far.
        assertTrue(call.findViewById(com.briletor.pglivemultidemoforas.R.id.btnAccept).isShown());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        Object fragment = call.getSupportFragmentManager().findFragmentById(com.briletor.pglivemultidemoforas.R.id.fragment_container);
        // Reflection reads the fragment's private callAudioManager and then that object's
        // mRingerPlayer, where null means no ringtone player was set up. Renaming either field
        // makes getDeclaredField throw NoSuchFieldException and fails the test.
        java.lang.reflect.Field audio = fragment.getClass().getDeclaredField("callAudioManager");
        audio.setAccessible(true);
        java.lang.reflect.Field ringer = audio.get(fragment).getClass().getDeclaredField("mRingerPlayer");
        ringer.setAccessible(true);
        assertNull(ringer.get(audio.get(fragment)));
    }

    /**
     * Sets manufacturer and brand to the same maker, so the result holds whichever of the two
     * CallPermissionActivity reads. It then returns the class of the guide that start launched
     * from the given activity.
     */
    private String guideFor(Activity from, String maker) {
        ShadowBuild.setManufacturer(maker);
        ShadowBuild.setBrand(maker);
        CallPermissionActivity.start(from);
        return next(from);
    }

    @Test
    public void eachMakerGetsItsOwnGuide() {
        CallSettingsActivity hub = Robolectric.buildActivity(CallSettingsActivity.class).setup().get();
        // The makers are spelled as the phones report them, mixed case included.
        assertEquals(CallPermissionHuaweiActivity.class.getName(), guideFor(hub, "HUAWEI"));
        assertEquals(CallPermissionXiaomiActivity.class.getName(), guideFor(hub, "Xiaomi"));
        assertEquals(CallPermissionOppoActivity.class.getName(), guideFor(hub, "OPPO"));
        assertEquals(CallPermissionVivoActivity.class.getName(), guideFor(hub, "vivo"));
        assertEquals(CallPermissionMeizuActivity.class.getName(), guideFor(hub, "Meizu"));
        // A maker with no guide of its own falls through to the generic guide, the same screen the
        // hub's permission row opens.
        assertEquals(CallPermissionOtherActivity.class.getName(), guideFor(hub, "Google"));
    }

    @Test
    public void theGuidesButtonsOpenTheVendorsSettingsScreens() {
        CallPermissionXiaomiActivity xiaomi = Robolectric.buildActivity(CallPermissionXiaomiActivity.class).setup().get();
        // The startup button targets the vendor's autostart screen by component name. Robolectric
        // only records the intent, so the test checks just its class name.
        click(xiaomi.findViewById(R.id.btnStartup));
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", next(xiaomi));
        click(xiaomi.findViewById(R.id.btnLockedShow));
        assertEquals("miui.intent.action.APP_PERM_EDITOR", shadowOf(xiaomi).getNextStartedActivity().getAction());

        CallPermissionOppoActivity oppo = Robolectric.buildActivity(CallPermissionOppoActivity.class).setup().get();
        click(oppo.findViewById(R.id.btnStartup));
        assertEquals("com.coloros.safecenter.startupapp.StartupAppListActivity", next(oppo));

        CallPermissionOtherActivity other = Robolectric.buildActivity(CallPermissionOtherActivity.class).setup().get();
        click(other.findViewById(R.id.btnBackgroundPopup));
        // The generic guide's popup button asks for the system screen where drawing over other
        // apps is allowed.
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(other).getNextStartedActivity().getAction());
    }
}
