/*
 * Stand-in for the Shushu analytics plugin (an outside service that these sources do not hold):
 * the game's and the SDK's events it receives are written to android.util.Log
 * (AnalyticsPlug.received), and a given callback is answered with success.
 */
package com.melleria.sdk.plug.event;

import com.melleria.sdk.framework.callback.CallResult;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;

@APlug(category = "EVENT_CATEGORY")
public class ShushuReportPlugin extends Plug {

    @APlugFunc
    public void gameReport(OptCallBack cb, String eventName, String eventValue) {
        report(cb, "gameReport", eventName, eventValue);
    }

    @APlugFunc
    public void sdkReport(OptCallBack cb, String eventKey, String eventValue) {
        report(cb, "sdkReport", eventKey, eventValue);
    }

    private void report(OptCallBack cb, String function, String eventName, String eventValue) {
        AnalyticsPlug.received(getPlugName(), function, eventName, eventValue);
        if (cb != null) {
            cb.onComplete(CallResult.success(null));
        }
    }
}
