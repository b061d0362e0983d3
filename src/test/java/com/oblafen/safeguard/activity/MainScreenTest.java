/*
 * Runs MainActivity with a logged-in user and checks its two tabs: the portal page in the home tab
 * and the profile in the mine tab. It also checks the JavaScript bridge named android that the
 * page calls into. portal digs the system WebView out of the home fragment's wrapping view, so the
 * shadow can report loaded URLs, the bridge and the WebViewClient. call invokes bridge methods by
 * reflection, as the page would. The main screen opens the static socket client, so each test ends
 * by stopping it.
 */
package com.oblafen.safeguard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.oblafen.StandIn;
import com.oblafen.base.AppManager;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.fragment.HomeFragment;
import com.oblafen.safeguard.fragment.MineFragment;
import com.oblafen.safeguard.websocket.WebSocketManager;
import com.oblafen.standin.PlatformServer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The main screen: its two tabs, the portal and its calls into the app, the profile. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private PlatformServer server;
    private PlatformServer.User user;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        user = StandIn.logIn("13800000050");
        // Creating the main screen loads the portal in the home tab.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopSocket() {
        WebSocketManager.stop("test over");
    }

    private android.webkit.WebView portal() {
        // When the screen starts, the home fragment is the one in the container.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        com.tencent.smtt.sdk.WebView x5 = home.getView().findViewById(R.id.webView);
        return (android.webkit.WebView) x5.getView();
    }

    private Object bridge() {
        return shadowOf(portal()).getJavascriptInterface("android");
    }

    private Object call(String method, Class<?>[] types, Object... args) throws Exception {
        // Looks the method up on the bridge's runtime class, so types must match its parameters
        // exactly.
        return bridge().getClass().getMethod(method, types).invoke(bridge(), args);
    }

    @Test
    public void theTabsShowThePortalAndTheProfile() {
        // The portal loads the server's home page.
        assertEquals(server.url() + "/home", shadowOf(portal()).getLastLoadedUrl());
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.main_bottom_nav_mine);
        ShadowLooper.idleMainLooper();
        MineFragment mine = null;
        // The mine fragment is searched for among all fragments, since more than one may be
        // attached.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MineFragment)
                mine = (MineFragment) f;
        assertTrue(mine.isVisible());
        assertEquals(user.username, ((TextView) mine.getView().findViewById(R.id.tvUserName)).getText().toString());
        // The ID line is prefixed with a full-width colon.
        assertEquals("ID：" + user.userId, ((TextView) mine.getView().findViewById(R.id.tvUserId)).getText().toString());

        // Recreated, as after a rotation, the screen shows one tab, not a new one over the restored.
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        ShadowLooper.idleMainLooper();
        int shown = 0;
        for (androidx.fragment.app.Fragment f : recreated.getSupportFragmentManager().getFragments())
            if (f.isVisible())
                shown++;
        assertEquals(1, shown);
    }

    @Test
    public void thePortalAsksForTheVersionLocationAndShare() throws Exception {
        // GetVersion returns a JSON string with code 1 and the version name in data.
        JSONObject version = new JSONObject((String) call("GetVersion", new Class<?>[0]));
        assertEquals(1, version.getInt("code"));
        assertEquals("V2.2.0", version.getString("data"));

        Application app = RuntimeEnvironment.getApplication();
        // Grants the location permissions and enables the network provider so that GetLocation can
        // ask for updates. Idling the looper lets that request register before a fix is simulated.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        call("GetLocation", new Class<?>[0]);
        ShadowLooper.idleMainLooper();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(121.47);
        here.setLatitude(31.23);
        shadowOf(locations).simulateLocation(here);
        // The answer goes back into the page as a javascript: URL that calls SetLocation with the
        // longitude, the latitude and a sign.
        StandIn.await(() -> String.valueOf(shadowOf(portal()).getLastLoadedUrl()).startsWith("javascript:SetLocation("));
        String sent = shadowOf(portal()).getLastLoadedUrl();
        assertTrue(sent, sent.contains("121.47") && sent.contains("31.23") && sent.contains("sign"));

        // Share starts a chooser from the application that wraps a send intent, and the link ends
        // up in the shared text.
        call("Share", new Class<?>[]{String.class, String.class, String.class}, "通知", "停水通知", "http://portal.example/n/1");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://portal.example/n/1"));
    }

    @Test
    public void thePortalsNoLoginPageLogsOut() {
        android.webkit.WebView portal = portal();
        // true means the client handles this URL itself; reaching the server's login page logs the
        // app out once the looper runs.
        assertTrue(shadowOf(portal).getWebViewClient().shouldOverrideUrlLoading(portal, server.url() + "/login?expired=1"));
        ShadowLooper.idleMainLooper();
        assertFalse(AppManager.isLoggedIn());
    }

    @Test
    public void aTappedPortalLinkOpensASubPage() {
        android.webkit.WebView portal = portal();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A link inside the portal is taken over and opened as a sub page in PlatformWebActivity,
        // at the same URL, rather than in the portal.
        assertTrue(shadowOf(portal).getWebViewClient().shouldOverrideUrlLoading(portal, server.url() + "/notice/7"));
        Intent sub = shadowOf(main).getNextStartedActivity();
        assertEquals(PlatformWebActivity.class.getName(), sub.getComponent().getClassName());
        PlatformWebActivity page = Robolectric.buildActivity(PlatformWebActivity.class, sub).setup().get();
        assertEquals(server.url() + "/notice/7", page.getCurrentPageMainUrl());
    }

    @Test
    public void pullingThePortalDownReloadsIt() {
        int before = shadowOf(portal()).getReloadInvocations();
        SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // autoRefresh with no delay starts the pull-to-refresh, and one second of looper time lets
        // it reach the portal, which must be reloaded exactly once.
        refresh.autoRefresh(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(before + 1, shadowOf(portal()).getReloadInvocations());
    }
}
