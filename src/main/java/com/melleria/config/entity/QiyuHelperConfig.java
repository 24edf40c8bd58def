/*
 * Holds the "qiyuHelperPlug" section: an on switch, two notice-display flags, a screen orientation
 * and an app key, all as raw strings that read null until set.
 */
package com.melleria.config.entity;

public class QiyuHelperConfig {
    // 是否开启（1：开启、0：关闭）
    private String openSwitch;
    // 是否显示公告栏
    private String showServerPushNotice;
    // 启动游戏是否显示公告栏
    private String showNoticeBackground;
    // 横竖屏
    private String screenOrientation;
    // AppKey
    private String key;

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getShowNoticeBackground() {
        return showNoticeBackground;
    }

    public void setShowNoticeBackground(String showNoticeBackground) {
        this.showNoticeBackground = showNoticeBackground;
    }

    public String getShowServerPushNotice() {
        return showServerPushNotice;
    }

    public void setShowServerPushNotice(String showServerPushNotice) {
        this.showServerPushNotice = showServerPushNotice;
    }

    /**
     * The orientation is kept as an uninterpreted string; this class accepts any text.
     */
    public String getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
