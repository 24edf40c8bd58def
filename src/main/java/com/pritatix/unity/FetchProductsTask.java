/*
 * Runnable that asks the SDK service to run "fetchProductsByIds" asynchronously with the stored
 * parameter string. FetchProductsTaskCallback handles the outcome by reading this task's callback
 * name.
 */
package com.pritatix.unity;

import com.melleria.MelleRiaSdk;

final class FetchProductsTask implements Runnable {
    final AppActivity activity;
    /**
     * Package-private so that FetchProductsTaskCallback can read it when the reply arrives.
     */
    final String callback;
    private final String params;

    FetchProductsTask(AppActivity activity, String cbName, String params) {
        this.activity = activity;
        this.callback = cbName;
        this.params = params;
    }

    @Override
    public void run() {
        MelleRiaSdk.getService()
                .executeSDKFuncAsync(new FetchProductsTaskCallback(this), "fetchProductsByIds", this.params);
    }
}
