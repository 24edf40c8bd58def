/*
 * Holds the mainland check URLs and the two intercept switches ("1" on, "0" off) as strings.
 */
package com.melleria.config.entity;

public class MainlandInterceptConfig {

    // 大陆拦截检测网址
    private String url;
    // 大陆拦截检测备用网址
    private String backupURL;
    // 游戏是否可控制大陆拦截
    private String gameSwitch;
    // SDK 是否拦截
    private String sdkSwitch;

    public String getUrl() {
        return url;
    }

    public String getBackupURL() {
        return backupURL;
    }

    public String getGameSwitch() {
        return gameSwitch;
    }

    public String getSdkSwitch() {
        return sdkSwitch;
    }
}
