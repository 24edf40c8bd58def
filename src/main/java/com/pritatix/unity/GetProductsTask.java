/*
 * Runnable that asks the SDK service to run "getProductByIds" asynchronously with the stored
 * parameter string. GetProductsTaskCallback handles the outcome.
 */
package com.pritatix.unity;

import com.melleria.MelleRiaSdk;

final class GetProductsTask implements Runnable {
    final AppActivity activity;
    /**
     * Package-private so that GetProductsTaskCallback can read it when the reply arrives.
     */
    final String callback;
    private final String params;

    GetProductsTask(AppActivity activity, String cbName, String params) {
        this.activity = activity;
        this.callback = cbName;
        this.params = params;
    }

    @Override
    public void run() {
        MelleRiaSdk.getService()
                .executeSDKFuncAsync(new GetProductsTaskCallback(this), "getProductByIds", this.params);
    }
}
