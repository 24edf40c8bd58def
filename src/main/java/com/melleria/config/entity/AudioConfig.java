/*
 * Holds the audio section as five raw strings: an on/off switch, an upload key, the recognition
 * app id, and the upload and translation service domains. Nothing is validated or defaulted, so
 * unset values read null and callers must interpret the switch themselves.
 */
package com.melleria.config.entity;

public class AudioConfig {
    // 是否开启（1：开启、0：关闭）
    private String openSwitch;
    // 上传服务 Apikey
    private String key;
    // 语音识别 取用AppId
    private String appId;
    // 语音识别上传 服务域名
    private String uploadUrl;
    // 语音翻译 服务域名
    private String translationUrl;

    public String getTranslationUrl() {
        return translationUrl;
    }

    public void setTranslationUrl(String translationUrl) {
        this.translationUrl = translationUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
