/*
 * Reports an event report's outcome to Unity on the fixed method "ReportEventCallBack" of
 * CallBackObject. ShushuReportTaskCallback uses the same method name, so Unity cannot tell from
 * the method which task replied.
 */
package com.pritatix.unity;

import com.melleria.sdk.framework.callback.OptCallBack;
import com.unity3d.player.UnityPlayer;

final class ReportEventTaskCallback implements OptCallBack<Object> {
    final ReportEventTask task;

    ReportEventTaskCallback(ReportEventTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(final Object result, final Object... args) {
        UnityPlayer.UnitySendMessage(
                AppActivity.CallBackObject,
                "ReportEventCallBack",
                String.valueOf(result));
    }

    @Override
    public void onError(final Throwable throwable) {
        UnityPlayer.UnitySendMessage(
                AppActivity.CallBackObject,
                "ReportEventCallBack",
                String.valueOf(throwable.getMessage()));
    }
}
