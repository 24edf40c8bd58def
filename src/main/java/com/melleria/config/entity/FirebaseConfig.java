/*
 * Holds the Firebase section: a push switch, the push binding URL, and a separate switch for
 * sending reports through ShuShu, all as raw strings. The two switches are independent, and each
 * is null until set.
 */
package com.melleria.config.entity;

public class FirebaseConfig {
    // 是否开启Firebase推送（1：开启、0：关闭）
    private String fcmSwitch;
    // Firebase推送绑定地址
    private String pushBindUrl;
    // 是否打开Firebase借用数数上传功能（1：开启、0：关闭）
    private String reportToShushuSwitch;

    public String getFcmSwitch() {
        return fcmSwitch;
    }

    public void setFcmSwitch(String fcmSwitch) {
        this.fcmSwitch = fcmSwitch;
    }

    public String getPushBindUrl() {
        return pushBindUrl;
    }

    public void setPushBindUrl(String pushBindUrl) {
        this.pushBindUrl = pushBindUrl;
    }

    public String getReportToShushuSwitch() {
        return reportToShushuSwitch;
    }

    public void setReportToShushuSwitch(String reportToShushuSwitch) {
        this.reportToShushuSwitch = reportToShushuSwitch;
    }
}
