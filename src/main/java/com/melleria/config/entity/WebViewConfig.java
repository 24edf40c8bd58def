/*
 * Holds urlConfigs as one unparsed string that is null until set; this class does not check its
 * contents.
 */
package com.melleria.config.entity;

public class WebViewConfig {

    private String urlConfigs;

    public String getUrlConfigs() {
        return urlConfigs;
    }

    public void setUrlConfigs(String urlConfigs) {
        this.urlConfigs = urlConfigs;
    }
}
