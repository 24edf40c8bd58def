/*
 * Holds SDK session state for the whole process and reads remote switches for customer service and
 * mainland interception. Each switch reader fetches the current config from ConfigService on every
 * call. It falls back to a fixed default when the config, its section or the field is missing or
 * blank, or when reading throws. Session values such as the login user, channel type, init time
 * and device info are plain fields. PayReportMailHelper reads the channel type set here, and
 * YdTokenHelper reads the device info.
 */
package com.melleria.sdk.global;

import com.melleria.config.ConfigService;
import com.melleria.config.IConfig;
import com.melleria.config.constant.ConfigConstants;
import com.melleria.config.entity.CustomerServiceConfig;
import com.melleria.config.entity.MainlandInterceptConfig;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.bean.DeviceInfoBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.MLog;

public class SdkConfigManager {

    /**
     * Creates the single instance on the first call and stores it in the holder's field, so later
     * calls return that same object.
     */
    public static SdkConfigManager getInstance() {
        if (SdkConfigManagerHolder.sInstance == null) {
            SdkConfigManagerHolder.sInstance = new SdkConfigManager();
        }

        return SdkConfigManagerHolder.sInstance;
    }

    /**
     * 客服是否开启
     */
    public boolean isSupportCustomerService() {
        try {
            CustomerServiceConfig config = ConfigService.getService().getConfigInfo().getCustomerServiceConfig();
            // Defaults to open: a missing section or a blank switch leaves CONFIG_OPEN in place,
            // so customer service is off only when the config gives an explicit non-open value.
            String openSwitch = ConfigConstants.CONFIG_OPEN;
            if (config != null && !PreCheck.isAnyBlankOrNull(config.getOpenSwitch())) {
                openSwitch = config.getOpenSwitch();
            }

            return ConfigConstants.CONFIG_OPEN.equals(openSwitch);
        } catch (Exception e) {
            MLog.e(e);
        }

        // Reached only when reading the config throws; the error is logged and customer service is
        // reported as on, the same default used for missing config.
        return true;
    }

    /**
     * Helper的邮箱
     */
    public String getHelperEmail() {
        // The plugin's default email is fetched before the try block, so it is the answer when the
        // config has no customer-service section, has a blank email, or throws.
        String result = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getDefaultHelperEmail");

        try {
            CustomerServiceConfig config = ConfigService.getService().getConfigInfo().getCustomerServiceConfig();
            if (config == null) {
                return result;
            }

            String email = config.getEmail();
            if (!PreCheck.isAnyBlankOrNull(email)) {
                result = email;
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return result;
    }

    /**
     * 大陆拦截网址
     */
    public String getMainlandCheckUrl() {
        try {
            IConfig configService = ConfigService.getService().getConfigInfo();
            if (configService != null) {
                MainlandInterceptConfig interceptConfig = configService.getMainlandInterceptConfig();
                if (interceptConfig != null) {
                    String url = interceptConfig.getUrl();
                    // A URL is accepted only if it is non-blank and contains the substring http
                    // anywhere, so both http and https addresses pass; otherwise the built-in
                    // address below is returned.
                    if (!PreCheck.isAnyBlankOrNull(url) && url.contains("http")) {
                        return url;
                    }
                }
            }
        } catch (Exception exception) {
            MLog.e("SdkConfigManager_getMainlandCheckUrl:", exception);
        }

        return "https://zh.wikipedia.org";
    }

    /**
     * 大陆拦截backup网址
     */
    public String getMainlandCheckBackupUrl() {
        try {
            IConfig configService = ConfigService.getService().getConfigInfo();
            if (configService != null) {
                MainlandInterceptConfig interceptConfig = configService.getMainlandInterceptConfig();
                if (interceptConfig != null) {
                    String url = interceptConfig.getBackupURL();
                    // Same acceptance rule as the primary URL, applied to the backup field, with
                    // its own built-in fallback.
                    if (!PreCheck.isAnyBlankOrNull(url) && url.contains("http")) {
                        return url;
                    }
                }
            }
        } catch (Exception exception) {
            MLog.e("SdkConfigManager_getMainlandCheckBackupUrl:", exception);
        }

        return "https://www.google.com.hk/";
    }

    public void setLoginUserBean(UserBean userBean) {
        // The user is stored in a static field, so every instance shares it and it is not tied to
        // this object.
        SdkConfigManager.mUserBean = userBean;
    }

    public UserBean getLoginUserBean() {
        // Never returns null: when no user has been set, an empty UserBean is created and kept
        // until setLoginUserBean replaces it.
        if (mUserBean == null) {
            mUserBean = new UserBean();
        }

        return mUserBean;
    }

    public long getInitTime() {
        return mInitTime;
    }

    public void setInitTime(long initTime) {
        this.mInitTime = initTime;
    }

    public String getLoginIsAuto() {
        return mLoginIsAuto;
    }

    public void setLoginIsAuto(String loginIsAuto) {
        this.mLoginIsAuto = loginIsAuto;
    }

    public String getLoginChannelType() {
        return mLoginChannelType;
    }

    public void setLoginChannelType(String loginChannelType) {
        this.mLoginChannelType = loginChannelType;
    }

    public String getInitLanguageCode() {
        return mInitLanguageCode;
    }

    public void setInitLanguageCode(String initLanguageCode) {
        this.mInitLanguageCode = initLanguageCode;
    }

    public String getSwitchFromSolo() {
        return mSwitchFromSolo;
    }

    public void setSwitchFromSolo(String switchFromSolo) {
        this.mSwitchFromSolo = switchFromSolo;
    }

    public boolean isThisTimeShowSeaPolicy() {
        return mIsShowSeaPolicy;
    }

    public void setThisTimeShowSeaPolicy(boolean showSeaPolicy) {
        this.mIsShowSeaPolicy = showSeaPolicy;
    }

    public void setDeviceInfoBean(DeviceInfoBean deviceInfoBean) {
        this.mDeviceInfoBean = deviceInfoBean;
    }

    public DeviceInfoBean getDeviceInfoBean() {
        return mDeviceInfoBean;
    }

    /**
     * 游戏是否可控制大陆拦截
     */
    public boolean isGameCanControlIntercept() {
        try {
            IConfig configService = ConfigService.getService().getConfigInfo();
            MainlandInterceptConfig interceptConfig = null;

            if (configService != null) {
                interceptConfig = configService.getMainlandInterceptConfig();
            }

            // Starts as an empty string, so missing config never equals CONFIG_OPEN and the method
            // returns false; the game gets control only when the switch is explicitly open.
            String gameSwitch = "";
            if (interceptConfig != null) {
                gameSwitch = interceptConfig.getGameSwitch();
            }

            if (ConfigConstants.CONFIG_OPEN.equals(gameSwitch)) {
                return true;
            }
        } catch (Exception exception) {
            MLog.e(exception);
        }

        return false;

    }

    /**
     * SDK是否拦截
     */
    public boolean isSdkOpenMainlandIntercept() {
        try {
            IConfig configService = ConfigService.getService().getConfigInfo();
            MainlandInterceptConfig interceptConfig = null;

            if (configService != null) {
                interceptConfig = configService.getMainlandInterceptConfig();
            }

            // Opposite default to the game switch: interception stays on unless the SDK switch is
            // exactly CONFIG_CLOSE, and it also stays on when the config is missing or reading
            // throws.
            String sdkSwitch = "";
            if (interceptConfig != null) {
                sdkSwitch = interceptConfig.getSdkSwitch();
            }

            if (ConfigConstants.CONFIG_CLOSE.equals(sdkSwitch)) {
                return false;
            }
        } catch (Exception exception) {
            MLog.e(exception);
        }

        return true;
    }

    /**
     * Holds the instance that getInstance creates on demand; the field stays null until the first
     * call.
     */
    private static class SdkConfigManagerHolder {
        private static SdkConfigManager sInstance;
    }

    private static UserBean mUserBean;
    private DeviceInfoBean mDeviceInfoBean;
    /**
     * Stays zero until setInitTime is called.
     */
    private long mInitTime = 0;
    /**
     * The auto-login flag and switch-from-solo start as empty strings, while channel type and init
     * language code stay null until they are set.
     */
    private String mLoginIsAuto = "", mLoginChannelType;
    private String mInitLanguageCode, mSwitchFromSolo = "";
    /**
     * 本次是否显示SeaPolicy
     */
    private boolean mIsShowSeaPolicy = false;

}
