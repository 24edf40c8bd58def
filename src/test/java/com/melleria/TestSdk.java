package com.melleria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.melleria.base.utils.ResUtil;
import com.melleria.config.task.ConfigRequest;
import com.melleria.sdk.plug.event.AnalyticsPlug;
import com.melleria.server.AccountServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: start the SDK the way the game does, wait for main-thread callbacks, read what
 * reached Unity.
 */
public final class TestSdk {

    private TestSdk() {
    }

    public static Activity startSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelleRiaSdk.getService().init(activity);
        return activity;
    }

    /**
     * Starts the account server's stand-in where the SDK config's serviceEnv points, with the
     * SDK's AES key.
     */
    public static AccountServer startAccountServer() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        String baseUrl;
        try (Reader reader = new InputStreamReader(app.getAssets().open(ConfigRequest.CONFIG_FILE), StandardCharsets.UTF_8)) {
            baseUrl = JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("serviceEnv").get("testBaseUrl").getAsString();
        }
        AccountServer server = new AccountServer(URI.create(baseUrl).getPort(), ResUtil.getString(app, "melleria_aes_key"));
        server.start();
        return server;
    }

    /**
     * Runs the main looper until the condition holds (10 s at most).
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The texts sent to the Unity object "MelleRiaSdk" through the given method, oldest first.
     */
    public static List<String> unityMessages(String method) {
        return logged("Unity", "MelleRiaSdk." + method + ": ");
    }

    /**
     * The values that an analytics stand-in's function received for the event, oldest first
     * (plugFunction as "FirebasePlugin.eventReport").
     */
    public static List<String> analyticsReceived(String plugFunction, String eventName) {
        return logged(AnalyticsPlug.TAG, plugFunction + " " + eventName + ": ");
    }

    private static List<String> logged(String tag, String prefix) {
        List<String> texts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                texts.add(item.msg.substring(prefix.length()));
            }
        }
        return texts;
    }

    /**
     * The newest shown SDK dialog other than the progress dialog.
     */
    public static AlertDialog awaitDialog() {
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String awaitUnityMessage(String method) {
        idleUntil(() -> !unityMessages(method).isEmpty());
        List<String> messages = unityMessages(method);
        return messages.get(messages.size() - 1);
    }
}
