/*
 * Turns SDK events into structured MLog records under the category SDK-REPORT, each carrying one
 * JSON text under the key "report". The event helpers build their own JSON value and pass it
 * through sdkReport, so that value ends up as a JSON string nested inside the report JSON.
 */
package com.melleria.sdk.utils;

import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.log.MLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SDK 自身的数数上报：以 SDK-REPORT 记录交给 MLog，由 DataReportExporter 发往 ShushuReportPlugin
 */
public class ShushuLogHelper {
    private static final ShushuLogHelper INSTANCE = new ShushuLogHelper();
    private static final String PLUG_NAME = "ShushuReportPlugin";

    public static ShushuLogHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 一条上报记录，values[0] 为 {"plugName","eventKey","eventValue"}
     */
    public static void record(String category, String plugName, String eventKey, String eventValue) {
        Map<String, String> report = new LinkedHashMap<>();
        report.put("plugName", plugName);
        report.put("eventKey", eventKey);
        report.put("eventValue", eventValue);
        // Keys and values stay parallel: one key, one value. Example: from sdkReport with eventKey
        // "a" and eventValue "b", values[0] is
        // {"plugName":"ShushuReportPlugin","eventKey":"a","eventValue":"b"}.
        MLog.record(category, new String[]{"report"}, new String[]{GsonUtils.toJson(report)});
    }

    public void sdkReport(String eventKey, String eventValue, OptCallBack callBack) {
        record("SDK-REPORT", PLUG_NAME, eventKey, eventValue);
        if (callBack != null) {
            // The callback gets the event key on this thread right after the record reaches the
            // exporters; it does not wait for any further delivery.
            callBack.onComplete(eventKey);
        }
    }

    public void doSdkLoginResultReport(String message, String result) {
        Map<String, String> value = new LinkedHashMap<>();
        value.put("message", message);
        value.put("result", result);
        // No callback, so no caller is told when the record is made.
        sdkReport("sdk_login_result", GsonUtils.toJson(value), null);
    }

    public void logDataReportError(String source, String values, String errorMessage) {
        Map<String, String> value = new LinkedHashMap<>();
        value.put("source", source);
        value.put("values", values);
        value.put("errorMessage", errorMessage);
        // The values text is nested as a string, so its quotes are escaped again in the report.
        sdkReport("data_report_error", GsonUtils.toJson(value), null);
    }

    public void payPerfReport(String plugName, String eventName, String eventValue, String flyingResult, String errorMessage,
                              String originalEventName, String originalValue, OptCallBack callBack) {
        Map<String, String> value = new LinkedHashMap<>();
        value.put("plugName", plugName);
        value.put("eventName", eventName);
        value.put("eventValue", eventValue);
        value.put("flyingResult", flyingResult);
        value.put("errorMessage", errorMessage);
        value.put("originalEventName", originalEventName);
        value.put("originalValue", originalValue);
        // Null entries are left out of the JSON under Gson's default settings; callBack is
        // completed with "pay_perf_report".
        sdkReport("pay_perf_report", GsonUtils.toJson(value), callBack);
    }
}
