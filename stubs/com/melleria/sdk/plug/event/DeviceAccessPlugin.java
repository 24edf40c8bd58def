/*
 * Stand-in for the device-access plugin (a module that these sources do not hold): the device
 * values that every reported game event carries, read from android.os.Build.
 */
package com.melleria.sdk.plug.event;

import android.os.Build;

import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;

import java.util.HashMap;
import java.util.Map;

public class DeviceAccessPlugin extends Plug {

    @APlugFunc
    public Map<String, Object> getFilterReportBaseInfoMap() {
        Map<String, Object> values = new HashMap<>();
        values.put("device_model", Build.MODEL);
        values.put("os_version", Build.VERSION.RELEASE);
        return values;
    }
}
