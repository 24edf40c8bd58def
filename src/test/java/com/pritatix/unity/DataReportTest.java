package com.pritatix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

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

@RunWith(RobolectricTestRunner.class)
public class DataReportTest {

    /**
     * Static because the router holds the plugin instance; setUp clears it so each test sees only
     * its own checks.
     */
    static final List<String> PAY_CHECKS = new ArrayList<>();
    /**
     * FlyingPayPerfPlugin's answer; null answers with an error.
     */
    static String payCheckAnswer;

    @APlug
    public static class FlyingPayPerfPlugin extends Plug {
        @APlugFunc
        public void check(OptCallBack cb, String userId, String price, String currency, String timestamp) {
            PAY_CHECKS.add(price + " " + currency);
            // Read now, so an answer posted to the looper keeps the value set for this call even
            // when the test changes payCheckAnswer before idling.
            String answer = payCheckAnswer;
            // Answers later on the main thread, as a server's answer comes.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (answer == null) {
                    cb.onError(new IllegalStateException("pay check unavailable"));
                } else {
                    cb.onComplete(answer);
                }
            });
        }
    }

    private AppActivity game;

    @Before
    public void setUp() {
        // Registered before startSdk so that the SDK can find the pay check plugin by name.
        PlugRouter.getRouter().register(new FlyingPayPerfPlugin());
        TestSdk.startSdk();
        game = new AppActivity();
        PAY_CHECKS.clear();
    }

    /**
     * The one value that the stand-in's function received for the event.
     */
    private static JsonObject onlyEvent(String plugFunction, String eventName) {
        List<String> values = TestSdk.analyticsReceived(plugFunction, eventName);
        // Exactly one value per event and function, so a duplicate report also fails the test.
        assertEquals(1, values.size());
        return JsonParser.parseString(values.get(0)).getAsJsonObject();
    }

    private static String text(JsonObject json, String name) {
        return json.get(name).getAsString();
    }

    @Test
    public void reportEventTaskReachesTheNamedPluginWithThePublicParameters() {
        new ReportEventTask(game, "AppsflyerLogPlugin", "Register", "{\"level\":\"1\"}").run();
        assertEquals("{\"status\":\"1\",\"message\":\"success\"}", TestSdk.awaitUnityMessage("ReportEventCallBack"));

        JsonObject value = onlyEvent("AppsflyerLogPlugin.eventReport", "Register");
        assertEquals("1", text(value, "level"));
        // ReportEventTask adds type "2" for Register; CompleteTutorial gets "6" and a rewritten
        // purchase gets "5".
        assertEquals("2", text(value, "type"));
        assertEquals("com.pritatix.unity", text(value, "package_name"));
        // A named plugin receives the event alone; Firebase is reached only through "all".
        assertTrue(TestSdk.analyticsReceived("FirebasePlugin.eventReport", "Register").isEmpty());
        // The marketing copy goes to Shushu.
        JsonObject marketing = onlyEvent("ShushuReportPlugin.sdkReport", "sdkMarketing");
        assertEquals("AppsflyerLogPlugin", text(marketing, "marketPluginName"));
        assertEquals("Register", text(marketing, "marketEventName"));
    }

    @Test
    public void allReachesAppsflyerAndFirebaseAndShushuGetsPayChannel() {
        new ReportEventTask(game, "all", "CompleteTutorial", "{\"level\":\"3\"}").run();
        assertEquals("{\"status\":\"1\",\"message\":\"success\"}", TestSdk.awaitUnityMessage("ReportEventCallBack"));
        for (String plugFunction : new String[]{"AppsflyerLogPlugin.eventReport", "FirebasePlugin.eventReport"}) {
            JsonObject value = onlyEvent(plugFunction, "CompleteTutorial");
            assertEquals("3", text(value, "level"));
            assertEquals("6", text(value, "type"));
            assertEquals("official", text(value, "media"));
            assertEquals("310001", text(value, "channel"));
            assertTrue(value.has("userId"));
            assertEquals(Build.MODEL, text(value, "device_model"));
            assertEquals(Build.VERSION.RELEASE, text(value, "os_version"));
        }
        // Game events sent through ReportEventTask are not copied to Shushu's gameReport.
        assertTrue(TestSdk.analyticsReceived("ShushuReportPlugin.gameReport", "CompleteTutorial").isEmpty());

        new ShushuReportTask(game, "Purchase", "{\"price\":\"100\"}").run();
        new ShushuReportTask(game, "AddCart", "{}").run();
        new ShushuReportTask(game, " ", "{}").run();
        JsonObject purchase = onlyEvent("ShushuReportPlugin.gameReport", "Purchase");
        assertEquals("googlePlay", text(purchase, "pay_channel"));
        // pay_channel is added, but ShushuReportTask adds no type.
        assertFalse(purchase.has("type"));
        assertEquals("googlePlay", text(onlyEvent("ShushuReportPlugin.gameReport", "AddCart"), "pay_channel"));
        // An event name of a single space is treated as blank and not sent.
        assertTrue(TestSdk.analyticsReceived("ShushuReportPlugin.gameReport", " ").isEmpty());
        // ShushuReportTask never triggers the pay check, not even for Purchase.
        assertTrue(PAY_CHECKS.isEmpty());
    }

    @Test
    public void purchaseGoesThroughThePayCheck() {
        String purchase = "{\"price\":\"1999\",\"currency\":\"USD\",\"orderId\":\"o-1\"}";
        payCheckAnswer = "{\"status\":\"1\",\"eventKey\":\"af_purchase\",\"price\":\"4.99\",\"currency\":\"EUR\",\"flyingResult\":\"ok\"}";
        new ReportEventTask(game, "AppsflyerLogPlugin", "Purchase", purchase).run();
        // The plugin's answer is posted to the main looper, so nothing is reported until the
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The check receives the price divided by 100: 1999 becomes "19.99".
        assertEquals(List.of("19.99 USD"), PAY_CHECKS);
        JsonObject rewritten = onlyEvent("AppsflyerLogPlugin.eventReport", "af_purchase");
        // The answer's "4.99" is multiplied back by 100 to "499", the eventKey becomes the event
        // name, and the original price and currency are kept as lt fields.
        assertEquals("499", text(rewritten, "price"));
        assertEquals("EUR", text(rewritten, "currency"));
        assertEquals("1999", text(rewritten, "ltOriginalPrice"));
        assertEquals("USD", text(rewritten, "ltOriginalCurrency"));
        assertEquals("5", text(rewritten, "type"));
        // The check's flyingResult is forwarded to Shushu under pay_perf_report.
        assertEquals("ok", text(onlyEvent("ShushuReportPlugin.sdkReport", "pay_perf_report"), "flyingResult"));
        // The SDK recorded no order under that id.
        assertEquals("fetchOrderInfoByIdFailed", text(onlyEvent("ShushuReportPlugin.sdkReport", "data_report_error"), "source"));

        // Any other status, an empty answer or an error reports the original event.
        String[] answers = {"{\"status\":\"0\",\"eventKey\":\"af_purchase\"}", "", null};
        // Reports accumulate across passes, so pass i expects i + 1 original Purchase events and
        // reads the newest one.
        for (int i = 0; i < answers.length; i++) {
            payCheckAnswer = answers[i];
            new ReportEventTask(game, "AppsflyerLogPlugin", "Purchase", purchase).run();
            shadowOf(Looper.getMainLooper()).idle();
            List<String> originals = TestSdk.analyticsReceived("AppsflyerLogPlugin.eventReport", "Purchase");
            assertEquals(i + 1, originals.size());
            JsonObject original = JsonParser.parseString(originals.get(i)).getAsJsonObject();
            assertEquals("1999", text(original, "price"));
            assertEquals("USD", text(original, "currency"));
        }
    }

    @Test
    public void blankSdkAndFlyingRecordsAreDropped() {
        // Both an empty event name and the JSON text "null" are dropped before reaching Shushu.
        ShushuLogHelper.getInstance().sdkReport("", "{\"a\":\"1\"}", null);
        ShushuLogHelper.getInstance().sdkReport("login_ltsdk", "null", null);
        assertTrue(TestSdk.analyticsReceived("ShushuReportPlugin.sdkReport", "").isEmpty());
        assertTrue(TestSdk.analyticsReceived("ShushuReportPlugin.sdkReport", "login_ltsdk").isEmpty());
        ShushuLogHelper.getInstance().sdkReport("login_ltsdk", "{\"a\":\"1\"}", null);
        assertEquals("1", text(onlyEvent("ShushuReportPlugin.sdkReport", "login_ltsdk"), "a"));

        // A record whose JSON is blank, or whose event name is blank, is not forwarded to the
        // named plugin.
        ShushuLogHelper.record("FLYING-REPORT", "FirebasePlugin", "first_pay", " ");
        ShushuLogHelper.record("FLYING-REPORT", "FirebasePlugin", " ", "{\"a\":\"1\"}");
        assertTrue(TestSdk.analyticsReceived("FirebasePlugin.eventReport", " ").isEmpty());
        assertTrue(TestSdk.analyticsReceived("FirebasePlugin.eventReport", "first_pay").isEmpty());
        ShushuLogHelper.record("FLYING-REPORT", "FirebasePlugin", "first_pay", "{\"a\":\"1\"}");
        assertEquals("1", text(onlyEvent("FirebasePlugin.eventReport", "first_pay"), "a"));
    }
}
