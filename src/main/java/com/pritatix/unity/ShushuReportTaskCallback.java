/*
 * Reports this task's event outcome to Unity on "ReportEventCallBack", the same method
 * ReportEventTaskCallback uses. Success sends the result as text, and failure sends the
 * throwable's message.
 */
package com.pritatix.unity;

import com.melleria.sdk.framework.callback.OptCallBack;
import com.unity3d.player.UnityPlayer;

final class ShushuReportTaskCallback implements OptCallBack<Object> {
    final ShushuReportTask task;

    ShushuReportTaskCallback(ShushuReportTask task) {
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
