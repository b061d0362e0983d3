package com.oblafen;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.oblafen.base.constant.PlatformConfig;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.preferences.AppPreferencesHelper;
import com.oblafen.base.preferences.UserInfo;
import com.oblafen.standin.PlatformServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The tests' platform: one stand-in server for the test run, its state cleared for each test,
 * and the app's address settings pointed at it.
 */
public final class StandIn {

    private static PlatformServer server;

    public static PlatformServer server() throws Exception {
        // The server is started once per test run. Its address does not change, so the properties
        // are set only once.
        if (server == null) {
            server = new PlatformServer().start();
            // The address settings point at the server before the platform API is initialised
            // below.
            System.setProperty(PlatformConfig.KEY_PLATFORM_URL, server.url());
            System.setProperty(HttpManager.KEY_VENDOR_API_URL, server.url());
        }
        // Cleared on every call, so a test never sees users or calls left by an earlier one.
        server.reset();
        HttpManager.initializatePlatformApi();
        return server;
    }

    /** A user that the platform knows and the app has stored as logged in, as after login. */
    public static PlatformServer.User logIn(String phone) throws Exception {
        // The phone must have more than 7 characters. "13800000010" gives the name "住户0010".
        PlatformServer.User user = server.addUser(phone, "abc123", "住户" + phone.substring(7));
        // The token is derived from the phone, e.g. "T13800000010". Token and user id are both
        // set, which isLoggedIn needs.
        user.token = "T" + phone;
        UserInfo info = new UserInfo();
        info.setUserId(user.userId);
        info.setUsername(user.username);
        info.setPersonNo(user.personNo);
        info.setWebsocketUrl(server.websocketUrl());
        info.setAccount(phone);
        info.setPhone(phone);
        info.setToken(user.token);
        AppPreferencesHelper.saveUserInfo(info);
        return user;
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The looper runs before the first check, so even a condition that already holds
            // drains posted work once.
            ShadowLooper.idleMainLooper();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not reached");
            // Wall-clock sleeps let the server and background threads move on between looper runs.
            Thread.sleep(10);
        }
    }

    /** Clicks a view and runs what the click posts. */
    public static void click(View view) {
        // clicks are throttled against the time since boot, which starts near zero here
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        // Runs what the click posted, so its effects are visible on return.
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
