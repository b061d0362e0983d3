/*
 * Tests BaseActivity.checkNewVersion against the version that the StandIn server offers. Each
 * check clears the stored version info, runs the check and waits until the answer is stored, then
 * reads whatever activity the check started. A newer version opens UpgradeActivity with the
 * server's apk URL unless that URL was muted and the check is silent; a version that is not newer
 * opens nothing and shows a toast.
 */
package com.oblafen.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.oblafen.StandIn;
import com.oblafen.base.BaseApplication;
import com.oblafen.base.TestApplication;
import com.oblafen.base.preferences.AppPreferencesHelper;
import com.oblafen.standin.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class VersionCheckTest {

    private PlatformServer server;
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        StandIn.logIn("13800000003");
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Clearing the stored info first makes the wait end on this check's answer, not on an earlier
     * one; the result is null when nothing was started.
     */
    private Intent checkAndGetStarted(boolean silent) throws Exception {
        BaseApplication.setPlatformNewVersionInfo(null);
        activity.checkNewVersion("test", silent);
        // the answer is kept before the choice is made, in the same callback
        StandIn.await(() -> BaseApplication.getPlatformNewVersionInfo() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aNewerVersionIsOfferedUnlessMutedForSilentChecks() throws Exception {
        server.offerVersion(291, "V2.2.1", "修复问题");
        Intent upgrade = checkAndGetStarted(false);
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        // The apk URL is formed from the server address and the offered version code, here 291.
        assertEquals(server.url() + "/download/app-291.apk", upgrade.getStringExtra("apkUrl"));
        assertEquals(291, BaseApplication.getPlatformNewVersionInfo().getVersionCode());

        // Muting this exact URL keeps a silent check from starting anything, while a check that is
        // not silent still offers the upgrade.
        AppPreferencesHelper.saveDisablePopupUpgradeApkUrl(server.url() + "/download/app-291.apk");
        assertNull(checkAndGetStarted(true));
        assertEquals(UpgradeActivity.class.getName(), checkAndGetStarted(false).getComponent().getClassName());
    }

    @Test
    public void theCurrentVersionIsNotOffered() throws Exception {
        server.offerVersion(290, "V2.2.0", "");
        // This version is not treated as newer, so nothing is started and a toast is shown
        // instead.
        assertNull(checkAndGetStarted(false));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
