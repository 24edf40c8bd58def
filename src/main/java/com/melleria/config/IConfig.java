/*
 * Declares one getter per config section, each tagged with a @config key string.
 * ConfigService.getConfigInfo asks BaseManager for an implementation of this interface, and
 * callers read every section through it. The keys follow no single naming scheme and often differ
 * from the getter and type names, so find a section by its annotation value.
 */
package com.melleria.config;

import com.melleria.config.entity.AccountConfig;
import com.melleria.config.entity.AdjustLogConfig;
import com.melleria.config.entity.AgentConfig;
import com.melleria.config.entity.AihelpConfig;
import com.melleria.config.entity.AliLogConfig;
import com.melleria.config.entity.AppsflyerConfig;
import com.melleria.config.entity.AptoidePayConfig;
import com.melleria.config.entity.ArmsConfig;
import com.melleria.config.entity.AudioConfig;
import com.melleria.config.entity.BackupDomainsConfig;
import com.melleria.config.entity.BirthyearConfig;
import com.melleria.config.entity.CloudTranslateConfig;
import com.melleria.config.entity.CommunityConfig;
import com.melleria.config.entity.CustomerServiceConfig;
import com.melleria.config.entity.EpicGameConfig;
import com.melleria.config.entity.EuropeCmpConfig;
import com.melleria.config.entity.EventConfig;
import com.melleria.config.entity.FirebaseConfig;
import com.melleria.config.entity.FlyingAdLogConfig;
import com.melleria.config.entity.FlyingKeySendBackConfig;
import com.melleria.config.entity.FlyingPayPerfConfig;
import com.melleria.config.entity.GameShuShuConfig;
import com.melleria.config.entity.GooglePlayPayConfig;
import com.melleria.config.entity.GzoneEntityConfig;
import com.melleria.config.entity.IPResolutionConfig;
import com.melleria.config.entity.IpDetectorConfig;
import com.melleria.config.entity.LocalizationConfig;
import com.melleria.config.entity.LogConfig;
import com.melleria.config.entity.MainlandInterceptConfig;
import com.melleria.config.entity.MarketingConfig;
import com.melleria.config.entity.OfficialAdConfig;
import com.melleria.config.entity.OneStorePayConfig;
import com.melleria.config.entity.PrivacyConfig;
import com.melleria.config.entity.QiyuHelperConfig;
import com.melleria.config.entity.SdkDomainConfig;
import com.melleria.config.entity.SdkIntegrationDetectorPlatformConfig;
import com.melleria.config.entity.SdkShuShuConfig;
import com.melleria.config.entity.ServiceEnvConfig;
import com.melleria.config.entity.SilentLoginConfig;
import com.melleria.config.entity.StorePLugConfig;
import com.melleria.config.entity.WebViewConfig;
import com.melleria.sdk.framework.config.annotation.config;

/**
 * 配置接口，所有配置信息统一调用此接口获取，添加新的配置时在此加入一条记录
 */
public interface IConfig {

    /**
     * 用户中心插件配置
     *
     * @return 配置信息
     */
    @config("account")
    AccountConfig getAccountConfig();

    /**
     * The key "adjust" maps to AdjustLogConfig; the Log suffix appears only in the type and getter
     * names.
     */
    @config("adjust")
    AdjustLogConfig getAdjustLogConfig();

    @config("agent")
    AgentConfig getAgentConfig();

    /**
     * Keys for helper plugins carry a Plug suffix, as in "aiHelpPlug" here and "qiyuHelperPlug"
     * further down, while their types drop it.
     */
    @config("aiHelpPlug")
    AihelpConfig getAihelpConfig();

    @config("aliLog")
    AliLogConfig getAliLogConfig();


    @config("appsflyer")
    AppsflyerConfig getAppsflyerConfig();

    @config("aptoidePay")
    AptoidePayConfig getAptoidePayConfig();

    @config("arms")
    ArmsConfig getArmsConfig();

    @config("audio")
    AudioConfig getAudioConfig();

    @config("backupDomains")
    BackupDomainsConfig getBackupDomainsConfig();

    @config("birthyear")
    BirthyearConfig getBirthyearConfig();

    @config("cloudTranslate")
    CloudTranslateConfig getCloudTranslateConfig();

    @config("community")
    CommunityConfig getCommunityConfig();

    @config("customerService")
    CustomerServiceConfig getCustomerServiceConfig();

    @config("epicGame")
    EpicGameConfig getEpicGameConfig();

    /**
     * The short key "cmp" backs EuropeCmpConfig and getEuropeCmpConfig.
     */
    @config("cmp")
    EuropeCmpConfig getEuropeCmpConfig();

    @config("event")
    EventConfig getEventConfig();


    @config("firebase")
    FirebaseConfig getFirebaseConfig();


    /**
     * The bare key "flying" maps to FlyingAdLogConfig, while the other flying sections use longer
     * keys.
     */
    @config("flying")
    FlyingAdLogConfig getFlyingAdLogConfig();

    @config("flyingKeySendBack")
    FlyingKeySendBackConfig getFlyingKeySendBackConfig();

    /**
     * The key "flyingPurchasePerf" pairs with FlyingPayPerfConfig; the type says Pay where the key
     * says Purchase.
     */
    @config("flyingPurchasePerf")
    FlyingPayPerfConfig getFlyingPayPerfConfig();

    @config("gameShuShu")
    GameShuShuConfig getGameShuShuConfig();

    @config("googlePlayPay")
    GooglePlayPayConfig getGooglePlayPayConfig();

    /**
     * The key "viConfig" shares no word with GzoneEntityConfig or its getter.
     */
    @config("viConfig")
    GzoneEntityConfig getGzoneEntityConfig();

    /**
     * "IPResolution" starts with upper case while the next key, "ipDetector", is lower camel case;
     * the key strings must be written exactly as shown here.
     */
    @config("IPResolution")
    IPResolutionConfig getIPResolutionConfig();

    @config("ipDetector")
    IpDetectorConfig getIpDetectorConfig();

    @config("localization")
    LocalizationConfig getLocalizationConfig();

    /**
     * Here the key itself ends in Config: "logConfig".
     */
    @config("logConfig")
    LogConfig getLogConfig();

    @config("mainlandIntercept")
    MainlandInterceptConfig getMainlandInterceptConfig();

    @config("marketing")
    MarketingConfig getMarketingConfig();

    /**
     * The getter name adds Sea, which appears in neither the key "officialAd" nor the type
     * OfficialAdConfig.
     */
    @config("officialAd")
    OfficialAdConfig getOfficialSeaAdConfig();

    @config("onestorePay")
    OneStorePayConfig getOneStorePayConfig();

    @config("privacy")
    PrivacyConfig getPrivacyConfig();

    @config("qiyuHelperPlug")
    QiyuHelperConfig getQiyuHelperConfig();

    @config("sdkDomain")
    SdkDomainConfig getSdkDomainConfig();

    /**
     * The key "tsPlatform" backs SdkIntegrationDetectorPlatformConfig, whose isOpen treats a blank
     * switch as on.
     */
    @config("tsPlatform")
    SdkIntegrationDetectorPlatformConfig getSdkIntegrationDetectorPlatformConfig();

    @config("sdkShuShu")
    SdkShuShuConfig getSdkShuShuConfig();

    @config("serviceEnv")
    ServiceEnvConfig getServiceEnvConfig();

    @config("silentLogin")
    SilentLoginConfig getSilentLoginConfig();

    /**
     * StorePLugConfig and its getter keep the capital L, while the key is "storePlug".
     */
    @config("storePlug")
    StorePLugConfig getStorePLugConfig();

    @config("webview")
    WebViewConfig getWebViewConfig();

}
