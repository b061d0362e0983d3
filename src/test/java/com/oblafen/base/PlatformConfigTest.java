/*
 * Tests PlatformConfig's address building and page matching. The platform URL system property is
 * cleared before each test and put back afterward, since StandIn sets it for other tests. The
 * tests cover the default platform, the address for the debug version type, the property
 * overriding both, and matching pages by path.
 */
package com.oblafen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblafen.base.constant.PlatformConfig;
import com.oblafen.base.preferences.AppPreferencesHelper;
import com.oblafen.base.type.VersionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PlatformConfigTest {

    private String setting;

    @Before
    public void clearSetting() {
        // clearProperty returns the earlier value, which the After method puts back.
        setting = System.clearProperty(PlatformConfig.KEY_PLATFORM_URL);
    }

    @After
    public void restoreSetting() {
        if (setting != null)
            System.setProperty(PlatformConfig.KEY_PLATFORM_URL, setting);
        else
            System.clearProperty(PlatformConfig.KEY_PLATFORM_URL);
    }

    @Test
    public void eachVersionTypeHasItsPlatformAndTheSettingOverridesBoth() {
        // With no property set, the default platform is used.
        assertEquals("http://portal.example", PlatformConfig.getPlatformUrl());
        AppPreferencesHelper.setVersionType(VersionType.Debug);
        assertEquals("http://debug.portal.example/home", PlatformConfig.getMainHomeUrl());

        System.setProperty(PlatformConfig.KEY_PLATFORM_URL, "http://127.0.0.1:8080");
        // The token is inserted as passed, so a value that is already URL-encoded keeps its "%2B".
        assertEquals("http://127.0.0.1:8080/authorize?type=0&token=a%2Bb",
                String.format(PlatformConfig.getLoginAuthUrlFormat(), 0, "a%2Bb"));
    }

    @Test
    public void pagesAreRecognisedByPathWithoutQueryOrTrailingSlash() {
        // Matching ignores the query and a trailing slash but needs the whole path, so
        // "/login/sms" is not the login page.
        assertTrue(PlatformConfig.isNoLoginPageUrl("http://portal.example/login/?from=home"));
        assertFalse(PlatformConfig.isNoLoginPageUrl("http://portal.example/login/sms"));
        // The scheme's case does not matter, and "/homework" does not match "/home".
        assertTrue(PlatformConfig.isMainHomePageUrl("HTTP://portal.example/home"));
        assertFalse(PlatformConfig.isMainHomePageUrl("http://portal.example/homework"));
    }
}
