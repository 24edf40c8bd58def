/*
 * Sends text logs straight to Logcat and structured records to every registered Exporter; the
 * exporter set is shared by all threads and copied on each add.
 */
package com.melleria.sdk.log;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * SDK 日志：文本日志写到 Logcat，分类记录交给各个 Exporter
 */
public class MLog {
    private static final String TAG = "MelleriaSDK";
    private static final Set<Exporter> EXPORTERS = new CopyOnWriteArraySet<>();

    /**
     * 同一个 Exporter 只添加一次
     */
    public static void addExporter(Exporter exporter) {
        // Duplicates are decided by equals; an exporter added while a record is being delivered
        // misses that record, since iteration walks a snapshot.
        EXPORTERS.add(exporter);
    }

    /**
     * 一条分类记录：keys 与 values 一一对应
     */
    public static void record(String category, String[] keys, String[] values) {
        // Taken once so every exporter gets the same timestamp and the same keys and values
        // arrays.
        long time = System.currentTimeMillis();
        for (Exporter exporter : EXPORTERS) {
            exporter.log(Log.INFO, category, keys, values, time);
        }
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable throwable) {
        // String.valueOf keeps a null throwable from failing; the message then reads "null".
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
