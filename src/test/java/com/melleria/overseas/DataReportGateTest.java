package com.melleria.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melleria.MelleRiaSdk;
import com.melleria.TestSdk;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.utils.ShushuLogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataReportGateTest {

    static final List<String> EVENTS = new ArrayList<>();

    /**
     * A reporting plugin outside EVENT_CATEGORY.
     */
    @APlug
    public static class AppsflyerLogPlugin extends Plug {
        @APlugFunc
        public void eventReport(String eventName, String eventValue) {
            EVENTS.add(eventName);
        }
    }

    @Test
    public void withNoEventPluginNothingPasses() {
        PlugRouter.getRouter().register(new AppsflyerLogPlugin());
        TestSdk.startSdk();
        List<Object> answers = new ArrayList<>();
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object result, Object... args) {
                answers.add(result);
            }

            @Override
            public void onError(Throwable throwable) {
                answers.add(throwable);
            }
        }, "reportEvent", "AppsflyerLogPlugin", "login", "{}");
        ShushuLogHelper.record("FLYING-REPORT", "AppsflyerLogPlugin", "first_pay", "{}");

        assertEquals(List.of("{\"status\":\"1\",\"message\":\"success\"}"), answers);
        assertTrue(EVENTS.isEmpty());
    }
}
