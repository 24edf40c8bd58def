/*
 * Runnable that reports an event through the SDK service's asynchronous "reportEvent" function.
 * ReportEventTaskCallback handles the reply.
 */
package com.pritatix.unity;

import com.melleria.MelleRiaSdk;

final class ReportEventTask implements Runnable {
    /**
     * 游戏主界面对象
     */
    final AppActivity activity;
    /**
     * 插件名称
     */
    final String plugName;
    /**
     * 事件参数
     */
    final String eventKey;
    final String eventValue;

    ReportEventTask(AppActivity activity,
                    String plugName,
                    String eventKey,
                    String eventValue) {
        this.activity = activity;
        this.plugName = plugName;
        this.eventKey = eventKey;
        this.eventValue = eventValue;
    }

    @Override
    public void run() {
        // Arguments follow "reportEvent" in a fixed order: plugin name, event key, event value.
        // ShushuReportTask uses the same order but fixes the plugin name.
        MelleRiaSdk.getService()
                .executeSDKFuncAsync(
                        new ReportEventTaskCallback(this),
                        "reportEvent",
                        this.plugName,
                        this.eventKey,
                        this.eventValue);
    }
}
