/*
 * Tests how SdkConfigManager derives customer-service and mainland-intercept settings from the SDK
 * config JSON. useConfig starts the SDK and then replaces its config object, so each assertion
 * reads the JSON passed just before it. Missing sections, a blank switch and URLs without "http"
 * fall back to defaults. A missing email is taken from a registered CompanyentityPlugin's
 * getDefaultHelperEmail function.
 */
package com.melleria.sdk.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.melleria.TestSdk;
import com.melleria.base.BaseManager;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigManagerTest {

    @APlug
    public static class CompanyentityPlugin extends Plug {
        @APlugFunc
        public String getDefaultHelperEmail() {
            return "default@company.test";
        }
    }

    private final SdkConfigManager manager = SdkConfigManager.getInstance();

    /**
     * The config is set after startSdk, so it replaces whatever the SDK loaded from its file.
     */
    private static void useConfig(String json) {
        TestSdk.startSdk();
        BaseManager.getInstance().setConfig(JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    public void valuesComeFromTheConfig() {
        useConfig("{\"customerService\":{\"openSwitch\":\"0\",\"email\":\"cs@game.test\"},"
                + "\"mainlandIntercept\":{\"url\":\"http://check.test\",\"backupURL\":\"https://backup.test\","
                + "\"gameSwitch\":\"1\",\"sdkSwitch\":\"0\"}}");
        // openSwitch "0" turns customer service off.
        assertFalse(manager.isSupportCustomerService());
        assertEquals("cs@game.test", manager.getHelperEmail());
        assertEquals("http://check.test", manager.getMainlandCheckUrl());
        assertEquals("https://backup.test", manager.getMainlandCheckBackupUrl());
        // gameSwitch "1" gives true and sdkSwitch "0" gives false; with no section these come out
        // the other way round, as the next test shows.
        assertTrue(manager.isGameCanControlIntercept());
        assertFalse(manager.isSdkOpenMainlandIntercept());
    }

    @Test
    public void missingSectionsGiveTheDefaults() {
        useConfig("{}");
        assertTrue(manager.isSupportCustomerService());
        // No email in the config and no plugin registered at this point in the test give null.
        assertNull(manager.getHelperEmail());
        assertEquals("https://zh.wikipedia.org", manager.getMainlandCheckUrl());
        assertEquals("https://www.google.com.hk/", manager.getMainlandCheckBackupUrl());
        assertFalse(manager.isGameCanControlIntercept());
        assertTrue(manager.isSdkOpenMainlandIntercept());

        // The plugin's email stands in for a missing one; URLs without "http" give the defaults.
        PlugRouter.getRouter().register(new CompanyentityPlugin());
        // A blank openSwitch still counts as enabled, "check.test" lacks the "http" prefix, and
        // backupURL is the literal text "null"; all three fall back to the defaults.
        useConfig("{\"customerService\":{\"openSwitch\":\" \"},"
                + "\"mainlandIntercept\":{\"url\":\"check.test\",\"backupURL\":\"null\"}}");
        assertTrue(manager.isSupportCustomerService());
        assertEquals("default@company.test", manager.getHelperEmail());
        assertEquals("https://zh.wikipedia.org", manager.getMainlandCheckUrl());
        assertEquals("https://www.google.com.hk/", manager.getMainlandCheckBackupUrl());
    }
}
