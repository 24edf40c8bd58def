/*
 * Picks the login server base address: the configured test address when the service-environment
 * switch is "1", otherwise the result of CompanyentityPlugin's getDefaultLoginDomain through
 * PlugRouter.
 */
package com.melleria.sdk.env;

import com.melleria.config.ConfigService;
import com.melleria.config.entity.ServiceEnvConfig;
import com.melleria.sdk.framework.plug.PlugRouter;

/**
 * SDK 服务端地址
 */
public class UrlManager {

    /**
     * 测试环境开启（serviceEnv.envSwitch 为 "1"）时为 testBaseUrl，否则为 CompanyentityPlugin 给出的默认地址
     */
    public static String getLoginDomain() {
        ServiceEnvConfig envConfig = ConfigService.getService().getConfigInfo().getServiceEnvConfig();
        if (envConfig != null && "1".equals(envConfig.getEnvSwitch())) {
            return envConfig.getTestBaseUrl();
        }
        // Null when that plugin or function is missing or the call fails, since executeSDKFuncSync
        // returns null then.
        return (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getDefaultLoginDomain");
    }
}
