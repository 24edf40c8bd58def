/*
 * Process-wide holder for the host application's Context through one eagerly created instance;
 * getHostContext returns null until setHostContext has been called.
 */
package com.melleria.sdk.framework;

import android.content.Context;

/**
 * 持有宿主（Application）的 Context
 */
public class BaseFramework {
    private static final BaseFramework INSTANCE = new BaseFramework();

    private Context mHostContext;

    public static BaseFramework getInstance() {
        return INSTANCE;
    }

    public Context getHostContext() {
        return mHostContext;
    }

    public void setHostContext(Context hostContext) {
        this.mHostContext = hostContext;
    }
}
