/*
 * Checks that ConfigService reads each config section from the SDK's config file through its
 * getter, returning null for a section the file lacks. It also checks that game info falls back to
 * empty values when the host context is missing and is read again on a later call, once the SDK
 * has started.
 */
package com.melleria.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melleria.TestSdk;
import com.melleria.config.entity.GameConfig;
import com.melleria.sdk.framework.BaseFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric provides the Android context from which the SDK reads its config file.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigServiceTest {

    @Test
    public void sectionIsReadThroughItsGetterFromTheConfigFile() {
        TestSdk.startSdk();
        IConfig config = ConfigService.getService().getConfigInfo();
        assertEquals("1", config.getServiceEnvConfig().getEnvSwitch());
        assertEquals("0", config.getBackupDomainsConfig().getOpenSwitch());
        assertEquals("helper@melleria.com", config.getCustomerServiceConfig().getEmail());
        // A section that the file does not hold.
        assertNull(config.getArmsConfig());
    }

    @Test
    public void gameInfoFallsBackWhenUnreadableAndRetriesOnTheNextCall() {
        // With no host context the game info cannot be read, which forces the fallback path.
        BaseFramework.getInstance().setHostContext(null);
        GameConfig fallback = ConfigService.getService().getGameInfo();
        assertEquals("", fallback.getGame());
        assertEquals("", fallback.getChannel());

        // Starting the SDK restores a context, and the next getGameInfo call reads the file
        // instead of reusing the fallback.
        TestSdk.startSdk();
        GameConfig game = ConfigService.getService().getGameInfo();
        assertEquals("1001", game.getGame());
        assertEquals("310001", game.getChannel());
        assertEquals("official", game.getMedia());
    }
}
