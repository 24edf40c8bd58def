/*
 * Runnable that resolves a plugin name into a plugin and method name through the activity's native
 * lookups, then invokes it through the SDK service. There are three paths: a fixed synchronous
 * call for one plugin, an async call that carries the parameter string, and an async call without
 * it. Async outcomes go to InvokePluginTaskWithParamCallback or InvokePluginTaskCallback, and both
 * send to this task's callback name.
 */
package com.pritatix.unity;

import android.text.TextUtils;

import com.melleria.MelleRiaSdk;
import com.unity3d.player.UnityPlayer;

final class InvokePluginTask implements Runnable {
    final AppActivity activity;
    final String plugName;
    final String param;
    final String callback;

    InvokePluginTask(AppActivity activity, String plugName, String param, String callback) {
        this.activity = activity;
        this.plugName = plugName;
        this.param = param;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both lookups take the raw plugin name. Their results, not plugName itself, are what
        // reach the SDK.
        String validPlugName = this.activity.getFirstMethodByPluginName(this.plugName);

        String methodName = this.activity.getSecondMethodByPluginName(this.plugName);

        // If either lookup gives null or "", Unity receives the fixed string "方法不存在" on the
        // callback method and no SDK call is made.
        if (TextUtils.isEmpty(validPlugName) || TextUtils.isEmpty(methodName)) {
            UnityPlayer.UnitySendMessage(AppActivity.CallBackObject, this.callback, "方法不存在");
            return;
        }

        // PolicyPlugin 同步调用，不回调 Unity
        if (validPlugName.equals("PolicyPlugin")) {
            MelleRiaSdk.getService()
                    .executeSDKFuncSync(
                            validPlugName,
                            methodName);
        } else if (!TextUtils.isEmpty(this.param)) {
            MelleRiaSdk.getService()
                    .executeSDKFuncAsync(
                            new InvokePluginTaskWithParamCallback(this),
                            validPlugName,
                            methodName,
                            this.param);
        } else {
            MelleRiaSdk.getService()
                    .executeSDKFuncAsync(
                            new InvokePluginTaskCallback(this),
                            validPlugName,
                            methodName);
        }
    }
}
