/*
 * Holds a single string switch for real-time event reporting, null until set; ConfigConstants
 * supplies the "1" and "0" values.
 */
package com.melleria.config.entity;

public class EventConfig {

    // 是否开启实时打点上报（1：开启、0：关闭）
    private String realTimeReportSwitch;

    public String getRealTimeReportSwitch() {
        return realTimeReportSwitch;
    }

    public void setRealTimeReportSwitch(String realTimeReportSwitch) {
        this.realTimeReportSwitch = realTimeReportSwitch;
    }
}
