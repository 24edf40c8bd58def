/*
 * Runnable that passes the stored data string unchanged as the only argument of an asynchronous
 * "pay" call. PayTaskCallback handles the outcome.
 */
package com.pritatix.unity;

import com.melleria.MelleRiaSdk;

/**
 * 支付的操作
 */
final class PayTask implements Runnable {
    final AppActivity activity;
    private final String data;

    PayTask(AppActivity activity, String data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        MelleRiaSdk.getService().executeSDKFuncAsync(new PayTaskCallback(this), "pay", this.data);
    }
}
