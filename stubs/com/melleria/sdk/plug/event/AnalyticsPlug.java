/*
 * Base of the stand-ins for the analytics services' plugins (outside services that these sources
 * do not hold): each event a stand-in receives is written to android.util.Log with the tag
 * "Analytics", as "<plugin>.<function> <event>: <value>".
 */
package com.melleria.sdk.plug.event;

import android.util.Log;

import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;

public abstract class AnalyticsPlug extends Plug {
    public static final String TAG = "Analytics";

    static void received(String plugName, String function, String eventName, String eventValue) {
        Log.i(TAG, plugName + "." + function + " " + eventName + ": " + eventValue);
    }

    @APlugFunc
    public void eventReport(String eventName, String eventValue) {
        received(getPlugName(), "eventReport", eventName, eventValue);
    }
}
