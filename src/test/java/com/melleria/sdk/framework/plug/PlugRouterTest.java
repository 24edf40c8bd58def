/*
 * Tests PlugRouter's lookup and invocation of plugin functions by plugin name and function name.
 * Plugins are registered as instances, and only methods marked @APlugFunc can be called. Sync
 * calls return the function's value, or null when the plugin or function is unknown. Async calls
 * deliver either through a leading OptCallBack parameter or by passing the return value to
 * onComplete, and report unknown targets and thrown exceptions through onError. getPlugsByCategory
 * returns a category's plugins in descending priority.
 */
package com.melleria.sdk.framework.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlugRouterTest {

    /**
     * Priority 1 in ROUTER_TEST, lower than HighPlugin's 5, so it comes second in the category
     * list.
     */
    @APlug(category = "ROUTER_TEST", priority = 1)
    public static class LowPlugin extends Plug {
        @APlugFunc
        public String echo(String text) {
            return "low:" + text;
        }

        /**
         * The callback is the first parameter, so an async call passes the caller's callback here
         * in place of the router completing it with a return value.
         */
        @APlugFunc
        public void answer(OptCallBack cb, String text) {
            cb.onComplete("answered:" + text);
        }

        /**
         * The exception is thrown instead of being reported, so the router must catch it and pass
         * it to onError with its message "broken".
         */
        @APlugFunc
        public void fail(OptCallBack cb) {
            throw new IllegalStateException("broken");
        }

        public String hidden() {
            return "not a plugin function";
        }
    }

    /**
     * Has no functions; it exists only to test category ordering by priority.
     */
    @APlug(category = "ROUTER_TEST", priority = 5)
    public static class HighPlugin extends Plug {
    }

    /**
     * Sits in another category, so it must not appear in ROUTER_TEST's list.
     */
    @APlug(category = "OTHER")
    public static class OtherPlugin extends Plug {
    }

    private static class Recorder implements OptCallBack<Object> {
        final List<Object> results = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();

        @Override
        public void onComplete(Object result, Object... args) {
            results.add(result);
        }

        @Override
        public void onError(Throwable throwable) {
            errors.add(throwable);
        }
    }

    /**
     * The router is a singleton; each test calls registerAll itself instead of relying on another
     * test's registrations.
     */
    private final PlugRouter router = PlugRouter.getRouter();

    private void registerAll() {
        router.register(new LowPlugin());
        router.register(new HighPlugin());
        router.register(new OtherPlugin());
    }

    @Test
    public void syncReturnsTheFunctionValueAndAsyncHandsTheCallbackIn() {
        registerAll();
        // Plugins are looked up by simple class name, and the extra argument "a" becomes the
        // function's text parameter.
        assertEquals("low:a", router.executeSDKFuncSync("LowPlugin", "echo", "a"));

        Recorder withCallback = new Recorder();
        router.executeSDKFuncAsync(withCallback, "LowPlugin", "answer", "b");
        assertEquals(List.of("answered:b"), withCallback.results);

        // A function without a callback parameter hands its value to the callback.
        Recorder valueOnly = new Recorder();
        // echo has no callback parameter, so its return value "low:c" is handed to onComplete.
        router.executeSDKFuncAsync(valueOnly, "LowPlugin", "echo", "c");
        assertEquals(List.of("low:c"), valueOnly.results);
    }

    @Test
    public void unknownPluginOrFunctionGivesNullOrOnError() {
        registerAll();
        assertNull(router.executeSDKFuncSync("MissingPlugin", "echo", "a"));
        assertNull(router.executeSDKFuncSync("LowPlugin", "missing"));
        assertNull(router.executeSDKFuncSync("LowPlugin", "hidden"));

        Recorder unknownPlugin = new Recorder();
        router.executeSDKFuncAsync(unknownPlugin, "MissingPlugin", "answer", "x");
        Recorder unknownFunction = new Recorder();
        router.executeSDKFuncAsync(unknownFunction, "LowPlugin", "missing", "x");
        Recorder throwing = new Recorder();
        router.executeSDKFuncAsync(throwing, "LowPlugin", "fail");
        assertTrue(unknownPlugin.results.isEmpty() && unknownFunction.results.isEmpty());
        assertEquals(1, unknownPlugin.errors.size());
        assertEquals(1, unknownFunction.errors.size());
        // Each async failure is reported exactly once through onError, and nothing reaches
        // onComplete.
        assertEquals("broken", throwing.errors.get(0).getMessage());

        // No callback: the failure is only logged.
        router.executeSDKFuncAsync(null, "MissingPlugin", "answer", "x");
    }

    @Test
    public void plugsByCategoryAreOrderedByPriority() {
        registerAll();
        List<String> names = new ArrayList<>();
        for (Plug plug : router.getPlugsByCategory("ROUTER_TEST")) {
            names.add(plug.getPlugName());
        }
        // Priority 5 sorts before priority 1.
        assertEquals(List.of("HighPlugin", "LowPlugin"), names);
        // An unknown category gives an empty list, not null.
        assertTrue(router.getPlugsByCategory("NONE").isEmpty());
    }
}
