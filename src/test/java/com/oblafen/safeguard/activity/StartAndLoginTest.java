/*
 * Walks the start and login flows against the PlatformServer. The splash screen opens login or the
 * main screen, depending on whether a user is logged in. Login checks the phone and password
 * first, then shows an authorisation page whose bridge call completes the session. Register and
 * reset share one password form, which setPassword fills after reading back the code the server
 * sent. Each test checks what the server holds, and the login test also checks what AppManager
 * stores.
 */
package com.oblafen.safeguard.activity;

import static com.oblafen.StandIn.click;
import static com.oblafen.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.oblafen.StandIn;
import com.oblafen.base.AppManager;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.fragment.ResetPasswordFragment;
import com.oblafen.standin.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.tencent.smtt.sdk.WebView;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void theLauncherOpensLoginWithoutAUserAndTheMainScreenWithOne() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no logged-in user, the splash goes to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        PlatformServer.User user = StandIn.logIn("13800000030");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen's intent names the splash in its Referer extra.
        assertEquals(SplashActivity.class.getName(), main.getStringExtra("Referer"));

        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Starting the main screen opens the socket for that user.
        StandIn.await(() -> server.isConnected(user.userId));
    }

    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The WebView that shows the authorisation page (the X5 view runs on the system WebView here). */
    private static android.webkit.WebView pageView(LoginActivity login) {
        // The login page's custom view holds the SDK WebView, whose getView is the system WebView
        // the shadow can inspect.
        com.oblafen.base.view.CustomWebView page = login.findViewById(R.id.customWebView);
        WebView x5 = page.findViewById(R.id.webView);
        return (android.webkit.WebView) x5.getView();
    }

    @Test
    public void loginWithPhoneAndPasswordThenTheAuthorisationPage() throws Exception {
        PlatformServer.User user = server.addUser("13800000031", "abc123", "王先生");
        LoginActivity login = loginScreen();

        type(login, R.id.etPhone, "");
        click(login.findViewById(R.id.btnLogin));
        // An empty phone is stopped on the device with a toast and no request.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.etPhone, "13800000031");
        type(login, R.id.etPassword, "wrong1");
        click(login.findViewById(R.id.btnLogin));
        // A wrong password reaches the server once but adds no fragment, so the authorisation page
        // is not shown.
        StandIn.await(() -> server.requests.size() == 1);
        assertTrue(login.getSupportFragmentManager().getFragments().isEmpty());

        type(login, R.id.etPassword, "abc123");
        click(login.findViewById(R.id.btnLogin));
        // The right password moves on to the authorisation fragment, which loads the server's
        // authorize page with type 0 and the new token.
        StandIn.await(() -> login.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginAuthFragment);
        android.webkit.WebView page = pageView(login);
        assertEquals(server.url() + "/authorize?type=0&token=" + user.token, shadowOf(page).getLastLoadedUrl());

        Object bridge = shadowOf(page).getJavascriptInterface("android");
        // Calling AuthSuccess on the bridge with the server's authorize data, as the page would,
        // completes the login. The session then holds the user's id, token and socket URL, and the
        // main screen starts.
        bridge.getClass().getMethod("AuthSuccess", String.class).invoke(bridge, server.authorizeData(user.token));
        StandIn.await(() -> AppManager.isLoggedIn());
        assertEquals(user.userId, AppManager.getUserId());
        assertEquals(user.token, AppManager.getUserToken());
        assertEquals(server.websocketUrl(), AppManager.getUserInfo().getWebsocketUrl());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private static View page(LoginActivity login) {
        // Returns the current fragment's view, looked up on each call because the fragment changes
        // between steps.
        return login.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /** The password form of registering and of resetting: an SMS code, then the new password twice. */
    private void setPassword(LoginActivity login, String phone, String password) throws Exception {
        // Both flows end on ResetPasswordFragment; the code must be requested and sent before it
        // can be typed.
        StandIn.await(() -> login.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ResetPasswordFragment);
        click(page(login).findViewById(R.id.btnGetCheckCode));
        StandIn.await(() -> server.smsCodes.containsKey(phone));
        ((EditText) page(login).findViewById(R.id.etNewPwd)).setText(password);
        ((EditText) page(login).findViewById(R.id.etConfirmPwd)).setText(password);
        ((EditText) page(login).findViewById(R.id.etCheckCode)).setText(server.smsCodes.get(phone));
        click(page(login).findViewById(R.id.btnSubmit));
    }

    @Test
    public void registerAPhoneWithAnSmsCode() throws Exception {
        LoginActivity login = loginScreen();
        // Register opens a page for the phone and the privacy box, and next moves on to the
        // password form.
        click(login.findViewById(R.id.tvRegister));
        ((EditText) page(login).findViewById(R.id.etPhone)).setText("13800000032");
        ((CheckBox) page(login).findViewById(R.id.chbPrivacy)).setChecked(true);
        click(page(login).findViewById(R.id.btnNext));
        setPassword(login, "13800000032", "new123");
        StandIn.await(() -> server.users.containsKey("13800000032"));
        // The server stores the lowercase MD5 of the password.
        assertEquals(PlatformServer.md5("new123").toLowerCase(), server.users.get("13800000032").passwordHash);
        // On success, the register pages are popped back to the login form.
        StandIn.await(() -> login.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    @Test
    public void resetAForgottenPasswordWithAnSmsCode() throws Exception {
        PlatformServer.User user = server.addUser("13800000033", "abc123", "赵先生");
        LoginActivity login = loginScreen();
        // The phone typed on the login form carries over to the reset flow, since setPassword
        // waits for a code sent to that phone.
        type(login, R.id.etPhone, "13800000033");
        click(login.findViewById(R.id.tvForgetPassword));
        setPassword(login, "13800000033", "xyz789");
        StandIn.await(() -> PlatformServer.md5("xyz789").toLowerCase().equals(user.passwordHash));
    }
}
