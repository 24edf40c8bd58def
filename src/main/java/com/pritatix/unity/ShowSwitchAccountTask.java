/*
 * Runnable that runs "showSwitchAccountView" synchronously through the SDK service, ignores the
 * returned value, and sends nothing to Unity.
 */
package com.pritatix.unity;

import com.melleria.MelleRiaSdk;

final class ShowSwitchAccountTask implements Runnable {
    final AppActivity activity;

    ShowSwitchAccountTask(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MelleRiaSdk.getService().executeSDKFuncSync("showSwitchAccountView");
    }
}
