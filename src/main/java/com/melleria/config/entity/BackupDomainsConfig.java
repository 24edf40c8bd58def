/*
 * The "backupDomains" section that DomainRaceHelper races over: the switch ("1" on), the business
 * master domain, and the config and business backup domains, each a JSON array in a string.
 */
package com.melleria.config.entity;

public class BackupDomainsConfig {

    private String openSwitch;
    private String defaultMasterUrl;
    private String sdkConfigBackupDomains;
    private String businessBackupDomains;

    public String getOpenSwitch() {
        return openSwitch;
    }

    public String getDefaultMasterUrl() {
        return defaultMasterUrl;
    }

    public String getSdkConfigBackupDomains() {
        return sdkConfigBackupDomains;
    }

    public String getBusinessBackupDomains() {
        return businessBackupDomains;
    }
}
