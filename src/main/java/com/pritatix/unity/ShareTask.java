/*
 * Runnable that calls the SDK service's asynchronous "share" function. ShareTaskCallback handles
 * the outcome using this task's callback name.
 */
package com.pritatix.unity;

import com.melleria.MelleRiaSdk;

final class ShareTask implements Runnable {
    /**
     * 游戏主界面对象
     */
    final AppActivity activity;
    final String callback;
    final String json;
    final String platform;

    ShareTask(AppActivity activity, String cbName, String platform, String json) {
        this.activity = activity;
        this.callback = cbName;
        this.platform = platform;
        this.json = json;
    }

    @Override
    public void run() {
        // The platform goes before the json, which is the order run passes them. This order
        // differs from the field declarations.
        MelleRiaSdk.getService()
                .executeSDKFuncAsync(new ShareTaskCallback(this), "share", this.platform, this.json);
    }
}
