/*
 * Supplies device identifiers and a mainland-area flag. startUserAreaCheck queues a network probe
 * on a single background thread and stores its Future; getUserArea blocks on that Future, giving
 * "1" when no check was started or the check failed.
 */
package com.melleria.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.http.HttpClient;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.log.MLog;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 设备与地区信息
 */
public class PhoneUtil {
    /**
     * One thread, so repeated checks run one after another in call order.
     */
    private static final ExecutorService AREA_CHECKER = Executors.newSingleThreadExecutor();
    private static volatile Future<String> sUserArea;

    /**
     * 开始大陆拦截检测，结果由 getUserArea 给出
     */
    public static void startUserAreaCheck() {
        // Each call replaces the stored Future; earlier checks still run but nobody reads their
        // results.
        sUserArea = AREA_CHECKER.submit(() -> {
            SdkConfigManager manager = SdkConfigManager.getInstance();
            if (!manager.isSdkOpenMainlandIntercept()) {
                return "1";
            }
            // || short-circuits: the backup url is probed only when the main one does not answer
            // 200.
            return answers(manager.getMainlandCheckUrl()) || answers(manager.getMainlandCheckBackupUrl()) ? "1" : "0";
        });
    }

    /**
     * "0"：受限地区（SDK 开启拦截且两个检测网址都不通）；"1"：其他。检测进行中时等待其结果
     */
    public static String getUserArea() {
        Future<String> userArea = sUserArea;
        if (userArea == null) {
            return "1";
        }
        try {
            // Blocks the caller until the check ends; each probe can wait 5000 ms to connect and
            // 5000 ms on a read.
            return userArea.get();
        } catch (Exception e) {
            MLog.e(e);
            return "1";
        }
    }

    /**
     * Only exactly 200 counts; any other status, a null or bad url, or a timeout gives false.
     */
    private static boolean answers(String url) {
        try {
            return HttpClient.getDefault()
                             .newCall(HttpUtils.get().url(url).connectTimeOut(5000).readTimeOut(5000).build())
                             .execute()
                             .getResponseCode() == 200;
        } catch (Exception e) {
            MLog.d("PhoneUtil", "mainland check " + url + " failed: " + e);
            return false;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 设备唯一标识：Android ID，没有时为本机保存的随机 UUID
     */
    public static String getUniqueSerial(Context context) {
        String androidId = getAndroidId(context);
        if (!PreCheck.isAnyBlankOrNull(androidId)) {
            return androidId;
        }
        // The fallback UUID lives in private preferences, so it stays the same across launches
        // until app data is cleared.
        SharedPreferences sp = context.getSharedPreferences("melleria_device", Context.MODE_PRIVATE);
        String serial = sp.getString("serial", null);
        if (serial == null) {
            serial = UUID.randomUUID().toString();
            // apply writes to disk in the background; the in-memory value is visible at once.
            sp.edit().putString("serial", serial).apply();
        }
        return serial;
    }
}
