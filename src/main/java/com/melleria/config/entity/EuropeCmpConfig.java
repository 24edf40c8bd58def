/*
 * Holds the CMP section's switch, iphelperos domain, CMP id and CMP domain as raw strings that are
 * null until set; only toString adds behavior.
 */
package com.melleria.config.entity;

public class EuropeCmpConfig {
    // 是否开启（1：开启、0：关闭）
    private String openSwitch;
    // iphelperos地址
    private String iphelperosDomain;
    // cmp ID
    private String codeId;
    // cmp域名
    private String domain;


    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getIphelperosDomain() {
        return iphelperosDomain;
    }

    public void setIphelperosDomain(String iphelperosDomain) {
        this.iphelperosDomain = iphelperosDomain;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Lists the fields in declaration order and prints unset ones as null inside the quotes, e.g.
     * an empty object gives EuropeCmpConfig{openSwitch='null', iphelperosDomain='null',
     * codeId='null', domain='null'}.
     */
    @Override
    public String toString() {
        return "EuropeCmpConfig{" +
                "openSwitch='" + openSwitch + '\'' +
                ", iphelperosDomain='" + iphelperosDomain + '\'' +
                ", codeId='" + codeId + '\'' +
                ", domain='" + domain + '\'' +
                '}';
    }
}
