/*
 * Robolectric test that starts the test SDK, registers two small plugins with the SDK's plugin
 * router, and then runs the Unity bridge's tasks against them. It checks results in two ways:
 * plugin calls recorded in the shared static CALLS list, and Unity messages that
 * TestSdk.awaitUnityMessage waits for by callback name. setUp runs before every test, so each test
 * begins with an empty list, a started SDK and freshly registered plugins.
 */
package com.pritatix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melleria.MelleRiaSdk;
import com.melleria.TestSdk;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    /**
     * Static so the plugin instances built in setUp can record calls where the tests can read
     * them; setUp clears it, so the exact-list assertion only sees the current test's calls.
     */
    static final List<String> CALLS = new ArrayList<>();

    @APlug
    public static class CSPlugin extends Plug {
        @APlugFunc
        public void showServiceCenter() {
            CALLS.add("showServiceCenter");
        }
    }

    @APlug
    public static class StorePlugin extends Plug {
        @APlugFunc
        public void fetchProductsByIds(OptCallBack cb, String ids) {
            cb.onComplete("products:" + ids);
        }

        @APlugFunc
        public void greet(OptCallBack cb, String name) {
            cb.onComplete("hello " + name);
        }
    }

    private AppActivity activity;

    @Before
    public void setUp() {
        // Clearing first keeps an entry from an earlier test out of the
        // List.of("showServiceCenter") comparison.
        CALLS.clear();
        TestSdk.startSdk();
        PlugRouter.getRouter().register(new CSPlugin());
        PlugRouter.getRouter().register(new StorePlugin());
        activity = new AppActivity();
    }

    @Test
    public void tasksReachTheSdkAndItsPlugins() {
        new ShowServiceCenterTask(activity).run();
        assertEquals(List.of("showServiceCenter"), CALLS);

        // fetchProductsByIds echoes the ids, so "p1,p2" comes back under the callback name
        // "OnProducts" as "products:p1,p2".
        new FetchProductsTask(activity, "OnProducts", "p1,p2").run();
        assertEquals("products:p1,p2", TestSdk.awaitUnityMessage("OnProducts"));
    }

    @Test
    public void pluginFunctionAnswersThroughItsCallback() {
        // InvokePluginTask's plugin and method come from AppActivity's native lookups; this is
        // the call it then makes for a named plugin and function with a parameter.
        InvokePluginTask task = new InvokePluginTask(activity, "StorePlugin", "Ann", "OnGreet");
        MelleRiaSdk.getService().executeSDKFuncAsync(new InvokePluginTaskWithParamCallback(task), "StorePlugin", "greet", "Ann");
        assertEquals("hello Ann", TestSdk.awaitUnityMessage("OnGreet"));
    }

    @Test
    public void functionThatNoPluginOffersReachesTheErrorText() {
        // No registered plugin offers pay, so the error text reaches Unity under PayCallBack.
        new PayTask(activity, "{\"productId\":\"gold\"}").run();
        assertEquals("pay is not available", TestSdk.awaitUnityMessage("PayCallBack"));
        // The synchronous form only logs it.
        assertNull(MelleRiaSdk.getService().executeSDKFuncSync("showAccountCenter"));
    }

    @Test
    public void callbacksWithAnEmptyNameSendNothing() {
        new ShareTask(activity, "", "facebook", "{}").run();
        new FetchProductsTask(activity, null, "p1").run();
        new GetProductsTask(activity, "OnGet", "p1").run();
        // Waiting for OnGet ensures its message has been sent before the log is counted.
        TestSdk.awaitUnityMessage("OnGet");
        // The UnityPlayer stub logs each message once under the tag "Unity". A count of one means
        // only OnGet was sent: the empty name and the null name sent nothing.
        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
    }
}
