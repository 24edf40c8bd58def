/*
 * Holds the switch that forwards marketing events to Shushu; only "0" turns it off.
 */
package com.melleria.config.entity;

public class MarketingConfig {

    private String reportToShushuSwitch;

    public String getReportToShushuSwitch() {
        return reportToShushuSwitch;
    }
}
