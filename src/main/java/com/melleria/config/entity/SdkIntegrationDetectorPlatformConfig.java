/*
 * Holds the "tsPlatform" section's switches and tuning values as strings and turns the two
 * switches into booleans. isOpen and isTimerOpen use opposite defaults, so an empty config leaves
 * the detector on but its timer off.
 */
package com.melleria.config.entity;

import com.melleria.base.utils.PreCheck;
import com.melleria.config.constant.ConfigConstants;

/**
 * tsPlatform 配置
 */
public class SdkIntegrationDetectorPlatformConfig {

    private String openSwitch;
    private String timerSwitch;
    private String interval;
    private String batchSize;
    private String threshold;

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getTimerSwitch() {
        return timerSwitch;
    }

    public void setTimerSwitch(String timerSwitch) {
        this.timerSwitch = timerSwitch;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(String batchSize) {
        this.batchSize = batchSize;
    }

    // 未配置开关时视为开启
    public boolean isOpen(){
        // Open when PreCheck.isAnyBlank reports the switch blank or when it equals "1". So "1" is
        // open, "0" is closed, and any other non-blank text such as "2" is also closed.
        return PreCheck.isAnyBlank(openSwitch) || ConfigConstants.CONFIG_OPEN.equals(openSwitch);
    }

    /**
     * Only an exact "1" turns the timer on; null, "" and "0" all leave it off.
     */
    public boolean isTimerOpen(){
        return ConfigConstants.CONFIG_OPEN.equals(timerSwitch);
    }
}
