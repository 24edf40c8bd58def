/*
 * Runnable that reports an event through the asynchronous "reportEvent" function with the plugin
 * name fixed to "ShushuReportPlugin".
 */
package com.pritatix.unity;

import com.melleria.MelleRiaSdk;

final class ShushuReportTask implements Runnable {
    /**
     * 游戏主界面对象
     */
    final AppActivity activity;
    final String eventKey;
    final String eventValue;

    ShushuReportTask(AppActivity activity,
                     String eventKey,
                     String eventValue) {
        this.activity = activity;
        this.eventKey = eventKey;
        this.eventValue = eventValue;
    }

    @Override
    public void run() {
        // The argument order is the same as in ReportEventTask, with the fixed plugin name in
        // place of a caller-given one.
        MelleRiaSdk.getService()
                .executeSDKFuncAsync(
                        new ShushuReportTaskCallback(this),
                        "reportEvent",
                        "ShushuReportPlugin",
                        this.eventKey,
                        this.eventValue);
    }
}
