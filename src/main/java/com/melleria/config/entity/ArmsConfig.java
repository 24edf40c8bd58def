/*
 * Carries the arms section's switch, report address and app id as raw strings with no parsing or
 * defaults, so every field reads null until set.
 */
package com.melleria.config.entity;

public class ArmsConfig {
    // 是否开启（1：开启、0：关闭）
    private String openSwitch;
    // 配置上报地址
    private String configAddress;
    // 应用编号
    private String appId;

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getConfigAddress() {
        return configAddress;
    }

    public void setConfigAddress(String configAddress) {
        this.configAddress = configAddress;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
