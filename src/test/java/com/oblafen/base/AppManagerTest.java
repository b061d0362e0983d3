/*
 * Tests AppManager's session and push bookkeeping on the stored preferences, with TestApplication
 * recording what AppManager hands back to the app. Before each test a logged-in user, a registered
 * push token, a muted upgrade URL and two call settings are stored; each test then logs out, logs
 * off, switches version or updates push state and checks what is kept and what is cleared.
 */
package com.oblafen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblafen.base.preferences.AppPreferencesHelper;
import com.oblafen.base.preferences.PhonePreferencesHelper;
import com.oblafen.base.preferences.PushTokenInfo;
import com.oblafen.base.preferences.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AppManagerTest {

    private TestApplication app;

    /**
     * Also called again in the middle of a test to restore the same starting state.
     */
    @Before
    public void logIn() {
        app = (TestApplication) RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setUserId("U42");
        user.setToken("T0K");
        user.setAccount("alice");
        user.setPhone("13800000000");
        AppPreferencesHelper.saveUserInfo(user);
        AppManager.resetPushTokenInfoByPushRegisterSuccess("xiaomi", "MI-1", "TP-1");
        AppPreferencesHelper.saveDisablePopupUpgradeApkUrl("http://x/app.apk");
        PhonePreferencesHelper.setShowEnableCallPermission(false);
        PhonePreferencesHelper.setIncomingCallAutoAnswer(true);
    }

    @Test
    public void loggedInNeedsBothTokenAndUserId() {
        assertTrue(AppManager.isLoggedIn());
        UserInfo user = AppManager.getUserInfo();
        user.setToken("");
        AppPreferencesHelper.saveUserInfo(user);
        assertFalse(AppManager.isLoggedIn());
        user.setToken("T0K");
        user.setUserId(null);
        AppPreferencesHelper.saveUserInfo(user);
        assertFalse(AppManager.isLoggedIn());
    }

    @Test
    public void logoutStopsSocketAndPushAndKeepsOnlyAccountAndPhone() {
        AppManager.logoutClearData("手动登出", app);

        // The socket is stopped with the logout reason before push is unregistered, and in that
        // order.
        assertEquals(Arrays.asList("stopSocket 手动登出", "unregisterPush"), app.calls);
        assertFalse(AppManager.isLoggedIn());
        UserInfo user = AppManager.getUserInfo();
        assertEquals("alice", user.getAccount());
        assertEquals("13800000000", user.getPhone());
        assertNull(user.getToken());
        assertNull(AppManager.getPushTokenInfo().getTpnsToken());
        // the first-run prompt comes back; the call settings stay
        assertTrue(PhonePreferencesHelper.isShowEnableCallPermission());
        assertTrue(PhonePreferencesHelper.isIncomingCallAutoAnswer());
        // A plain logout keeps the muted upgrade URL, unlike a logoff.
        assertEquals("http://x/app.apk", AppPreferencesHelper.getDisablePopupUpgradeApkUrl());
    }

    @Test
    public void logoffAndVersionSwitchForgetTheAccount() {
        // A logoff forgets the account and clears the muted upgrade URL to an empty string, but
        // keeps auto answer.
        AppManager.logoffClearData(app);
        assertNull(AppManager.getUserInfo().getAccount());
        assertEquals("", AppPreferencesHelper.getDisablePopupUpgradeApkUrl());
        assertTrue(PhonePreferencesHelper.isIncomingCallAutoAnswer());

        logIn();
        // A version switch clears even the phone number and resets auto answer to off.
        AppManager.switchVersionClearData(app);
        assertNull(AppManager.getUserInfo().getPhone());
        assertFalse(PhonePreferencesHelper.isIncomingCallAutoAnswer());
    }

    @Test
    public void loggedInElsewhereClearsTheSessionAndOpensLogin() {
        AppManager.robbedLogout(app);
        assertFalse(AppManager.isLoggedIn());
        // Only the last recorded call is checked: the session cleanup runs first and the login
        // screen is opened at the end.
        assertEquals("startLoginActivity", app.calls.get(app.calls.size() - 1));
    }

    @Test
    public void pushTokenBookkeeping() {
        // A failed upload stores its reason for the vendor token; the second token's result stays
        // null because the second token passed here is empty.
        AppManager.resetPushTokenInfoByUploadResult(false, "MI-1", "", "timeout");
        PushTokenInfo info = AppManager.getPushTokenInfo();
        assertFalse(info.isBrandUploadSucceed());
        assertEquals("timeout", info.getBrandUploadResult());
        assertNull(info.getTpnsUploadResult());

        AppManager.resetPushTokenInfoByUploadResult(true, "MI-1", "TP-1", "上传成功");
        info = AppManager.getPushTokenInfo();
        assertTrue(info.isBrandUploadSucceed() && info.isTpnsUploadSucceed());

        // A failed registration marks it as failed but keeps the earlier token.
        AppManager.resetPushTokenInfoByPushRegisterFailed("10004", "no network");
        info = AppManager.getPushTokenInfo();
        assertFalse(info.isTpnsRegisterSucceed());
        assertEquals("TP-1", info.getTpnsToken());
    }

    @Test
    public void callNotificationIdsReachTheAppAsNumbers() {
        // The id string "17" reaches the app as the number 17; an empty id produces no call at
        // all.
        AppManager.timerClearCallNotification("xiaomi", "17");
        AppManager.timerClearCallNotification("xiaomi", "");
        assertEquals(Arrays.asList("clearNotification xiaomi 17"), app.calls);
    }
}
