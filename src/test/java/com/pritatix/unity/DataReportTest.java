package com.pritatix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melleria.TestSdk;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.utils.ShushuLogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DataReportTest {

    /**
     * Every event a reporting plugin received: plugin, event name, event value.
     */
    static final List<String[]> EVENTS = new ArrayList<>();
    static final List<String> PAY_CHECKS = new ArrayList<>();
    /**
     * FlyingPayPerfPlugin's answer; null answers with an error.
     */
    static String payCheckAnswer;

    public abstract static class ReportPlugin extends Plug {
        @APlugFunc
        public void eventReport(String eventName, String eventValue) {
            EVENTS.add(new String[]{getPlugName(), eventName, eventValue});
        }

        @APlugFunc
        public String getProjectId() {
            return getPlugName() + "-project";
        }
    }

    @APlug(category = "EVENT_CATEGORY")
    public static class AppsflyerLogPlugin extends ReportPlugin {
    }

    @APlug(category = "EVENT_CATEGORY")
    public static class FirebasePlugin extends ReportPlugin {
    }

    @APlug(category = "EVENT_CATEGORY")
    public static class AdjustLogPlugin extends ReportPlugin {
    }

    @APlug(category = "EVENT_CATEGORY")
    public static class ShushuReportPlugin extends ReportPlugin {
        @APlugFunc
        public void gameReport(OptCallBack cb, String eventName, String eventValue) {
            eventReport("game:" + eventName, eventValue);
        }

        @APlugFunc
        public void sdkReport(OptCallBack cb, String eventKey, String eventValue) {
            eventReport("sdk:" + eventKey, eventValue);
        }
    }

    @APlug
    public static class DeviceAccessPlugin extends Plug {
        @APlugFunc
        public Map<String, Object> getFilterReportBaseInfoMap() {
            return Map.of("os", "android");
        }
    }

    @APlug
    public static class FlyingPayPerfPlugin extends Plug {
        @APlugFunc
        public void check(OptCallBack cb, String userId, String price, String currency, String timestamp) {
            PAY_CHECKS.add(price + " " + currency);
            if (payCheckAnswer == null) {
                cb.onError(new IllegalStateException("pay check unavailable"));
            } else {
                cb.onComplete(payCheckAnswer);
            }
        }
    }

    private AppActivity game;

    @Before
    public void setUp() {
        for (Plug plug : new Plug[]{new AppsflyerLogPlugin(), new FirebasePlugin(), new AdjustLogPlugin(),
                new ShushuReportPlugin(), new DeviceAccessPlugin(), new FlyingPayPerfPlugin()}) {
            PlugRouter.getRouter().register(plug);
        }
        TestSdk.startSdk();
        game = new AppActivity();
        EVENTS.clear();
        PAY_CHECKS.clear();
    }

    private static List<String[]> eventsOf(String plugName) {
        return EVENTS.stream().filter(event -> event[0].equals(plugName)).collect(Collectors.toList());
    }

    private static JsonObject onlyEvent(String plugName, String eventName) {
        List<String[]> events = eventsOf(plugName).stream().filter(event -> event[1].equals(eventName)).collect(Collectors.toList());
        assertEquals(1, events.size());
        return JsonParser.parseString(events.get(0)[2]).getAsJsonObject();
    }

    private static String text(JsonObject json, String name) {
        return json.get(name).getAsString();
    }

    @Test
    public void reportEventTaskReachesTheNamedPluginWithThePublicParameters() {
        new ReportEventTask(game, "AppsflyerLogPlugin", "Register", "{\"level\":\"1\"}").run();
        assertEquals("{\"status\":\"1\",\"message\":\"success\"}", TestSdk.awaitUnityMessage("ReportEventCallBack"));

        JsonObject value = onlyEvent("AppsflyerLogPlugin", "Register");
        assertEquals("1", text(value, "level"));
        assertEquals("official", text(value, "media"));
        assertEquals("310001", text(value, "channel"));
        assertEquals("2", text(value, "type"));
        assertEquals("com.pritatix.unity", text(value, "package_name"));
        assertEquals("android", text(value, "os"));
        assertTrue(eventsOf("FirebasePlugin").isEmpty());
        // The marketing copy goes to Shushu with the named plugin's project id.
        JsonObject marketing = onlyEvent("ShushuReportPlugin", "sdk:sdkMarketing");
        assertEquals("AppsflyerLogPlugin-project", text(marketing, "marketProjectId"));
    }

    @Test
    public void allReachesOnlyAppsflyerAndFirebaseAndShushuGetsPayChannel() {
        new ReportEventTask(game, "all", "CompleteTutorial", "{}").run();
        assertEquals("6", text(onlyEvent("AppsflyerLogPlugin", "CompleteTutorial"), "type"));
        assertEquals("6", text(onlyEvent("FirebasePlugin", "CompleteTutorial"), "type"));
        assertTrue(eventsOf("AdjustLogPlugin").isEmpty());

        new ShushuReportTask(game, "Purchase", "{\"price\":\"100\"}").run();
        new ShushuReportTask(game, "AddCart", "{}").run();
        JsonObject purchase = onlyEvent("ShushuReportPlugin", "game:Purchase");
        assertEquals("googlePlay", text(purchase, "pay_channel"));
        assertFalse(purchase.has("type"));
        assertEquals("googlePlay", text(onlyEvent("ShushuReportPlugin", "game:AddCart"), "pay_channel"));
        assertTrue(PAY_CHECKS.isEmpty());
    }

    @Test
    public void purchaseGoesThroughThePayCheck() {
        String purchase = "{\"price\":\"1999\",\"currency\":\"USD\",\"orderId\":\"o-1\"}";
        payCheckAnswer = "{\"status\":\"1\",\"eventKey\":\"af_purchase\",\"price\":\"4.99\",\"currency\":\"EUR\",\"flyingResult\":\"ok\"}";
        new ReportEventTask(game, "AppsflyerLogPlugin", "Purchase", purchase).run();
        assertEquals(List.of("19.99 USD"), PAY_CHECKS);
        JsonObject rewritten = onlyEvent("AppsflyerLogPlugin", "af_purchase");
        assertEquals("499", text(rewritten, "price"));
        assertEquals("EUR", text(rewritten, "currency"));
        assertEquals("1999", text(rewritten, "ltOriginalPrice"));
        assertEquals("USD", text(rewritten, "ltOriginalCurrency"));
        assertEquals("5", text(rewritten, "type"));
        assertEquals("ok", text(onlyEvent("ShushuReportPlugin", "sdk:pay_perf_report"), "flyingResult"));
        // The SDK recorded no order under that id.
        assertEquals("fetchOrderInfoByIdFailed", text(onlyEvent("ShushuReportPlugin", "sdk:data_report_error"), "source"));

        // Any other status, or an error, reports the original event.
        for (String answer : new String[]{"{\"status\":\"0\",\"eventKey\":\"af_purchase\"}", null}) {
            EVENTS.clear();
            payCheckAnswer = answer;
            new ReportEventTask(game, "AppsflyerLogPlugin", "Purchase", purchase).run();
            JsonObject original = onlyEvent("AppsflyerLogPlugin", "Purchase");
            assertEquals("1999", text(original, "price"));
            assertEquals("USD", text(original, "currency"));
        }
    }

    @Test
    public void blankSdkAndFlyingRecordsAreDropped() {
        ShushuLogHelper.getInstance().sdkReport("", "{\"a\":\"1\"}", null);
        ShushuLogHelper.getInstance().sdkReport("login_ltsdk", "null", null);
        assertTrue(EVENTS.isEmpty());
        ShushuLogHelper.getInstance().sdkReport("login_ltsdk", "{\"a\":\"1\"}", null);
        assertEquals("1", text(onlyEvent("ShushuReportPlugin", "sdk:login_ltsdk"), "a"));

        ShushuLogHelper.record("FLYING-REPORT", "FirebasePlugin", "first_pay", " ");
        ShushuLogHelper.record("FLYING-REPORT", "FirebasePlugin", " ", "{\"a\":\"1\"}");
        assertTrue(eventsOf("FirebasePlugin").isEmpty());
        ShushuLogHelper.record("FLYING-REPORT", "FirebasePlugin", "first_pay", "{\"a\":\"1\"}");
        assertEquals("1", text(onlyEvent("FirebasePlugin", "first_pay"), "a"));
    }
}
