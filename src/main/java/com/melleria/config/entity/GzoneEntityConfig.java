/*
 * Holds the "viConfig" section for the general registration gateway as raw strings with no
 * parsing. It carries a switch, a privacy URL, an app key and secret, a timeout, and the OTP,
 * table, query and upload URLs. Every field is null until set, and no unit is given for the
 * timeout.
 */
package com.melleria.config.entity;

/**
 * 通用的注册的实体
 */
public class GzoneEntityConfig {
    // 注册网关的开启与关闭
    private String openSwitch;
    // 通用注册隐私协议域名
    private String privacyUrl;
    // 通用注册 AppKey
    private String registAppKey;
    // 通用注册 秘钥
    private String registAppSecret;
    // 通用注册 超时时间
    private String registTimeout;
    // OTP模式的通用注册 域名
    private String otpRegistTableUrl;

    // 已废弃 通用注册 域名
    private String registTableUrl;
    // 通用注册 定制查询域名
    private String registQueryUrl;
    // 通用注册 定制上传
    private String registUploadUrl;

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getRegistAppKey() {
        return registAppKey;
    }

    public void setRegistAppKey(String registAppKey) {
        this.registAppKey = registAppKey;
    }

    /**
     * The secret is returned as stored; toString is not overridden, so printing the object shows
     * no field values.
     */
    public String getRegistAppSecret() {
        return registAppSecret;
    }

    public void setRegistAppSecret(String registAppSecret) {
        this.registAppSecret = registAppSecret;
    }

    /**
     * The timeout stays as text, so any caller must parse it and handle null or non-numeric values
     * itself.
     */
    public String getRegistTimeout() {
        return registTimeout;
    }

    public void setRegistTimeout(String registTimeout) {
        this.registTimeout = registTimeout;
    }

    public void setOtpRegistTableUrl(String otpRegistTableUrl) {
        this.otpRegistTableUrl = otpRegistTableUrl;
    }

    public String getOtpRegistTableUrl() {
        return otpRegistTableUrl;
    }

    /**
     * Only the getter is marked deprecated, not the setter, so the field can still be filled while
     * reads draw a compiler deprecation warning.
     */
    @Deprecated
    public String getRegistTableUrl() {
        return registTableUrl;
    }

    public void setRegistTableUrl(String registTableUrl) {
        this.registTableUrl = registTableUrl;
    }

    public String getRegistQueryUrl() {
        return registQueryUrl;
    }

    public void setRegistQueryUrl(String registQueryUrl) {
        this.registQueryUrl = registQueryUrl;
    }

    public String getRegistUploadUrl() {
        return registUploadUrl;
    }

    public void setRegistUploadUrl(String registUploadUrl) {
        this.registUploadUrl = registUploadUrl;
    }


}
