/*
 * Holds the switch for moving to the test environment and that environment's base URL as strings.
 * "1" means switch and "0" means stay, and both fields read null until set.
 */
package com.melleria.config.entity;

public class ServiceEnvConfig {

    // 切换测试环境（1：是、0：否）
    private String envSwitch;
    // 测试环境地址
    private String testBaseUrl;

    public String getEnvSwitch() {
        return envSwitch;
    }

    public void setEnvSwitch(String envSwitch) {
        this.envSwitch = envSwitch;
    }

    public String getTestBaseUrl() {
        return testBaseUrl;
    }

    public void setTestBaseUrl(String testBaseUrl) {
        this.testBaseUrl = testBaseUrl;
    }
}
