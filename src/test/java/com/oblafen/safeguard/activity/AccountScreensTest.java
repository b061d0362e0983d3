/*
 * Drives the Mine tab's screens end to end under Robolectric against the PlatformServer. Each test
 * starts with a logged-in user, opens a screen, types and clicks through StandIn, and confirms
 * dialogs. It then waits on both the server's state and the app's session. The tests cover log
 * out, the version check, changing the phone and the password, closing the account, feedback
 * threads, the about page with its agreement WebView, and the platform switch. When a screen
 * launches another, the test follows it by reading the started intents off the shadow activity.
 */
package com.oblafen.safeguard.activity;

import static com.oblafen.StandIn.click;
import static com.oblafen.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblafen.StandIn;
import com.oblafen.base.AppManager;
import com.oblafen.base.BaseApplication;
import com.oblafen.base.activity.UpgradeActivity;
import com.oblafen.base.dialog.ProgressTipDialog;
import com.oblafen.base.type.VersionType;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.fragment.MineFragment;
import com.oblafen.standin.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The Mine tab's screens: log out, account and security, feedback, about us, version info. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The shared platform server and the user logged in before each test; tests assert on their
     * fields after the app has called the server.
     */
    private PlatformServer server;
    private PlatformServer.User user;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        user = StandIn.logIn("13800000060");
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Builds the activity through create, start and resume, so its views exist when the test
        // reads them.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Confirms the dialog on screen. */
    private static void confirm() {
        // Clicks the positive button of the most recently shown dialog, so it must be called right
        // after the action that opens the confirmation.
        click(ShadowDialog.getLatestDialog().findViewById(com.oblafen.base.R.id.btnPositive));
    }

    private static String tip() {
        // Returns the message of a ProgressTipDialog when that is the latest dialog, and otherwise
        // an empty string, so polling on it keeps waiting while another dialog is up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressTipDialog
                ? ((TextView) dialog.findViewById(com.oblafen.base.R.id.tvMessage)).getText().toString() : "";
    }

    @Test
    public void logOutFromTheMineTab() throws Exception {
        MainActivity main = open(MainActivity.class);
        MineFragment mine = new MineFragment();
        // The fragment is added by hand with commitNow, so its view exists at once without a tab
        // selection.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mine).commitNow();
        click(mine.getView().findViewById(R.id.btnLogout));
        confirm();
        // The logout must clear the user's token on the server and also end the local session.
        StandIn.await(() -> user.token == null);
        StandIn.await(() -> !AppManager.isLoggedIn());
        Intent next;
        // Skips other started activities until the login screen's intent; the loop stops with next
        // at that intent or null.
        while ((next = shadowOf(main).getNextStartedActivity()) != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName()))
            ;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Runs pending main-thread work, so the main screen's finish takes effect.
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void checkingForANewVersionFromTheMineTab() throws Exception {
        server.offerVersion(300, "V3.0.0", "新版本");
        MainActivity main = open(MainActivity.class);
        MineFragment mine = new MineFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mine).commitNow();
        // Clears any cached new-version info, so the wait below passes only once this click has
        // fetched it again.
        BaseApplication.setPlatformNewVersionInfo(null);
        click(mine.getView().findViewById(R.id.layoutVersion));
        StandIn.await(() -> BaseApplication.getPlatformNewVersionInfo() != null);
        Intent next;
        // Finds the upgrade screen's intent; its name extra must carry the version name the server
        // offered.
        while ((next = shadowOf(main).getNextStartedActivity()) != null && !next.getComponent().getClassName().equals(UpgradeActivity.class.getName()))
            ;
        assertEquals("V3.0.0", next.getStringExtra("name"));
    }

    @Test
    public void changeThePhoneWithAnSmsCode() throws Exception {
        ChangePhoneActivity screen = open(ChangePhoneActivity.class);
        // The current phone shown is the logged-in user's.
        assertEquals("13800000060", ((TextView) screen.findViewById(R.id.tvSrcPhone)).getText().toString());
        type(screen, R.id.etNewPhone, "13900000061");
        click(screen.findViewById(R.id.btnTimes));
        // The server keeps the code it sent for each phone, so the test reads the code back and
        // types it in.
        StandIn.await(() -> server.smsCodes.containsKey("13900000061"));
        type(screen, R.id.etPhoneCheckCode, server.smsCodes.get("13900000061"));
        click(screen.findViewById(R.id.btnSubmit));
        confirm();
        // After confirmation, the server's user has the new phone.
        StandIn.await(() -> "13900000061".equals(user.phone));
        // the new phone is kept for the next login, and the session ends
        StandIn.await(() -> !AppManager.isLoggedIn());
        assertEquals("13900000061", AppManager.getUserInfo().getPhone());
    }

    @Test
    public void changeThePasswordOnlyWithTheRightOldOne() throws Exception {
        ChangePwdActivity screen = open(ChangePwdActivity.class);
        type(screen, R.id.et_src_password, "wrong1");
        type(screen, R.id.et_new_password, "new456");
        type(screen, R.id.et_confirm_password, "new456");
        click(screen.findViewById(R.id.btnSubmit));
        // A wrong old password must fail, with the server's message shown in the tip dialog.
        StandIn.await(() -> "原密码错误".equals(tip()));

        // Only the old password field changes here; the new and confirm fields keep new456 from
        // the first attempt.
        type(screen, R.id.et_src_password, "abc123");
        click(screen.findViewById(R.id.btnSubmit));
        // The server stores an MD5 of the password, compared here without regard to case.
        StandIn.await(() -> PlatformServer.md5("new456").equalsIgnoreCase(user.passwordHash));
    }

    @Test
    public void closeTheAccount() throws Exception {
        AccountLogoffActivity screen = open(AccountLogoffActivity.class);
        // The title names the account's phone.
        assertTrue(((TextView) screen.findViewById(R.id.tvTipTitle)).getText().toString().contains("13800000060"));
        RadioGroup reasons = screen.findViewById(R.id.radiogroupReason);
        ((RadioButton) reasons.getChildAt(1)).setChecked(true);
        click(screen.findViewById(R.id.btnLogoff));
        confirm();
        // Closing the account removes the user from the server and ends the session, and the
        // stored phone is cleared, whereas a phone change keeps it.
        StandIn.await(() -> !server.users.containsKey("13800000060"));
        StandIn.await(() -> !AppManager.isLoggedIn());
        assertNull(AppManager.getUserInfo().getPhone());
    }

    @Test
    public void sendFeedbackThenReadAndReplyToItsThread() throws Exception {
        FeedbackActivity feedback = open(FeedbackActivity.class);
        type(feedback, R.id.etSuggestText, "电梯经常停运");
        click(feedback.findViewById(R.id.btnSubmit));
        // The server records one feedback thread, and the screen's list then refreshes to one
        // entry.
        StandIn.await(() -> server.feedback.size() == 1);
        ListView list = feedback.findViewById(R.id.lvFeedbackList);
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // The single thread's key, used below to count its messages.
        String no = server.feedback.keySet().iterator().next();
        // Clicking the entry starts the thread screen, and the test builds that activity from the
        // started intent.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent thread = shadowOf(feedback).getNextStartedActivity();
        MyIdeaActivity idea = Robolectric.buildActivity(MyIdeaActivity.class, thread).setup().get();
        assertEquals("电梯经常停运", ((TextView) idea.findViewById(R.id.tvContentText)).getText().toString());
        type(idea, R.id.etSuggestText, "已经修好了，谢谢");
        click(idea.findViewById(R.id.btnSubmit));
        // The reply is added to the same thread, making two messages, and the thread screen's list
        // shows both.
        StandIn.await(() -> server.feedback.get(no).size() == 2);
        ListView replies = idea.findViewById(R.id.lvFeedbackList);
        StandIn.await(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 2);
    }

    @Test
    public void aboutUsOpensTheAgreementAndShowsTheNewVersion() throws Exception {
        server.offerVersion(300, "V3.0.0", "新版本");
        AboutUsActivity about = open(AboutUsActivity.class);
        // When opened, the about screen checks for a new version on its own and shows the offered
        // name.
        StandIn.await(() -> ((TextView) about.findViewById(R.id.tvNewVersion)).getText().toString().contains("V3.0.0"));
        click(about.findViewById(R.id.rowAgreement));
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement opens in WebViewActivity at a fixed URL that carries a version suffix.
        assertEquals("http://app.example/agr/user_proto.html?v2.1", agreement.getDataString());

        // A redirect inside the agreement, which no touch started, stays in its page.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, agreement).setup().get();
        android.view.ViewGroup custom = page.findViewById(R.id.webView);
        // The outer view wraps the SDK WebView, whose own id is also webView, so the lookup goes
        // one level into the first child. Its getView gives the system WebView, whose client the
        // shadow exposes.
        com.tencent.smtt.sdk.WebView x5 = custom.getChildAt(0).findViewById(R.id.webView);
        android.webkit.WebView view = (android.webkit.WebView) x5.getView();
        // false means the page loads the redirect itself instead of handing it off, and no new
        // activity is started.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://app.example/agr/user_proto_v3.html"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theVersionSwitchClearsTheSessionAndStoresTheOtherPlatform() throws Exception {
        VersionInfoActivity screen = open(VersionInfoActivity.class);
        // The switch asks for confirmation; once confirmed, the stored version type becomes Debug
        // and the session is cleared.
        click(screen.findViewById(R.id.switchDebug));
        confirm();
        StandIn.await(() -> AppManager.getVersionType() == VersionType.Debug);
        assertFalse(AppManager.isLoggedIn());
    }
}
