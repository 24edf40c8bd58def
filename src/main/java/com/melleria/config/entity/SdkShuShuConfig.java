/*
 * Holds the "sdkShuShu" section: the on switch, the ShuShu address and app id, and the queue's
 * tuning values, all as raw strings that read null until set.
 */
package com.melleria.config.entity;

/**
 * Each tuning value sits beside its own switch: threshold with thresholdSwitch and flushInterval
 * with timerSwitch, while backgroundSwitch stands alone. None of the numbers are parsed or
 * range-checked here.
 */
public class SdkShuShuConfig {
    // 是否开启（1：开启、0：关闭）
    private String openSwitch;
    // 数数地址
    private String url;
    // 数数APPID账号
    private String appId;

    //数数上传的条数阈值。
    private String threshold;

    //数数存储队列数量阈值开关。
    private String thresholdSwitch;

    //数数上传的批量条数。
    private String batchSize;

    //数数存储队列定时器阈值。
    private String flushInterval;

    //数数存储队列定时器开关。
    private String timerSwitch;

    //数数存储队列后台事件开关。
    private String backgroundSwitch;


    /**
     * The accessors appear in a different order from the fields, so find a member by name rather
     * than by position.
     */
    public String getTimerSwitch() {
        return timerSwitch;
    }

    public void setTimerSwitch(String timerSwitch) {
        this.timerSwitch = timerSwitch;
    }

    public String getBackgroundSwitch() {
        return backgroundSwitch;
    }

    public void setBackgroundSwitch(String backgroundSwitch) {
        this.backgroundSwitch = backgroundSwitch;
    }

    public String getThresholdSwitch() {
        return thresholdSwitch;
    }

    public void setThresholdSwitch(String thresholdSwitch) {
        this.thresholdSwitch = thresholdSwitch;
    }

    /**
     * batchSize is the count per upload and threshold the queued count; both stay as text, so "0",
     * negative or non-numeric values pass through unchanged.
     */
    public String getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(String batchSize) {
        this.batchSize = batchSize;
    }

    public String getFlushInterval() {
        return flushInterval;
    }

    public void setFlushInterval(String flushInterval) {
        this.flushInterval = flushInterval;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
