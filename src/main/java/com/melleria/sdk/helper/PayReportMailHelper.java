/*
 * Reports a failed charge to a log endpoint as AES-encrypted JSON. The single instance is built
 * the first time the holder class is touched. At that point the field initializers read game info,
 * language and the log host once, and the config can then override the host and turn reporting
 * off. payFailReport checks the switch, a logged-in user and a non-blank login channel, then
 * builds and encrypts the parameters and posts them asynchronously. The callback only logs the
 * outcome, and any exception is logged and swallowed, so callers get no result.
 */
package com.melleria.sdk.helper;

import android.app.Activity;

import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.base.IConfig;
import com.melleria.base.entity.PayReportConfig;
import com.melleria.base.entity.SdkDomainConfig;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.DateUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.LocalizationLanguageUtil;
import com.melleria.sdk.utils.PhoneUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PayReportMailHelper {
    private PayReportMailHelper() {
        // Field initializers run before this body, so mSdkLogosUrl already holds the plugin value
        // and is replaced only by a non-blank config value; with no config, both defaults stay.
        IConfig configService = ConfigService.getService().getConfigInfo();
        if (configService == null) {
            return;
        }

        SdkDomainConfig sdkDomainConfig = configService.getSdkDomainConfig();
        if (sdkDomainConfig != null && !PreCheck.isAnyBlankOrNull(sdkDomainConfig.getSdkLogosUrl())) {
            this.mSdkLogosUrl = sdkDomainConfig.getSdkLogosUrl();
        }

        PayReportConfig payReportConfig = configService.getPayReportConfig();
        // Reporting is turned off only when the switch is present, non-blank and not "1"; a
        // missing or blank switch keeps the default of on.
        if (payReportConfig != null && !PreCheck.isAnyBlankOrNull(payReportConfig.getReportMailSwitch()) && !"1".equals(payReportConfig.getReportMailSwitch())) {
            this.mReportSwitch = false;
        }
    }

    public static PayReportMailHelper getInstance() {
        return PayReportHelperHolder.INSTANCE;
    }

    /**
     * 充值失败上报
     */
    public void payFailReport(String pritatixNo, String reason, String content) {
        // 该开关默认为开启，关闭需后台配置
        if (!this.mReportSwitch) {
            MLog.w(TAG, "充值失败上报功能已关闭");
            return;
        }

        try {
            UserBean user = UserManager.getInstance().getLoginUser();
            if (user == null) {
                MLog.d(TAG, "用户未登录，不进行上报");
                return;
            }

            String sdkLoginChannelType = SdkConfigManager.getInstance().getLoginChannelType();
            // Uses the channel type stored on SdkConfigManager; if it was never set or is blank,
            // no report is sent.
            if (PreCheck.isAnyBlankOrNull(sdkLoginChannelType)) {
                MLog.d(TAG, "用户 登录渠道类型为空不进行上报");
                return;
            }

            String accountName = user.getUserId();
            String dateTime = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
            Activity activity = BaseManager.getInstance().getMainActivity();
            // The host string and the fixed path are joined as they are, with no separator added
            // or checked.
            String url = mSdkLogosUrl + PAY_FAIL_REPORT_API;

            Map<String, Object> paraMap = new HashMap<>();
            paraMap.put("event", CHARGE_FAIL_EVENT);
            paraMap.put("eventTime", dateTime);
            paraMap.put("game", mGame);
            paraMap.put("channelType", sdkLoginChannelType);
            paraMap.put("channelNo", mChannel);
            paraMap.put("userId", accountName);
            paraMap.put("pritatixNo", pritatixNo);
            paraMap.put("reason", reason);
            paraMap.put("model", PhoneUtil.getDeviceMODEL());
            paraMap.put("sdkVersion", mSdkVersion);
            paraMap.put("osVer", PhoneUtil.getOsVersion());
            paraMap.put("packageName", activity.getPackageName());
            // content is added only when it is non-blank; every other key is always put in the
            // map, even when its value is null.
            if (!PreCheck.isAnyBlankOrNull(content)) {
                paraMap.put("content", content);
            }

            paraMap.put("sdkLanguage", mSdkLangCode);

            MLog.d(TAG, "充值失败上报加密前》" + paraMap);
            // The whole map is serialized to JSON and then AES-encrypted, and that encrypted
            // string is sent as the request body.
            String data = AesUtil.encrypt(GsonUtils.toJson(paraMap));

            // Posted asynchronously with 5000 as both read and connect timeout, so this method
            // returns before any response arrives.
            HttpUtils.postJson().url(url).readTimeOut(REQUEST_TIME_OUT).connectTimeOut(REQUEST_TIME_OUT).json(data).enqueue(new StringCallback() {
                @Override
                protected void onSuccess(String response) {
                    MLog.d(TAG, "充值失败上报返回数据》" + response);
                }

                @Override
                protected void onFail(int code, Throwable e) {
                    MLog.e(TAG, "充值失败上报错误》" + e.getMessage());
                }
            });

        } catch (Exception e) {
            MLog.d(TAG, "payFailReport异常》" + e);
        }
    }

    private static final String TAG = "PayReportHelper";

    /**
     * 充值失败上报api
     */
    private static final String PAY_FAIL_REPORT_API = "/api/sdklog/charge_fail";

    /**
     * 充值失败上报事件
     */
    private static final String CHARGE_FAIL_EVENT = "charge_fail";

    private static final int REQUEST_TIME_OUT = 5000;

    /**
     * 是否进行充值上报，默认开启，可后台配置关闭
     */
    private boolean mReportSwitch = true;

    /**
     * Game, channel, SDK version and language are captured once when the instance is created, so
     * later changes to them do not appear in reports.
     */
    private final String mGame = ConfigService.getService().getGameInfo().getGame();

    private final String mChannel = ConfigService.getService().getGameInfo().getChannel();

    private final String mSdkVersion = ConfigService.getService().getGameInfo().getSdkVer();

    private final String mSdkLangCode = LocalizationLanguageUtil.getInstance().getCurrentLanguage();

    /**
     * String.valueOf turns a null plugin result into the text "null" instead of throwing.
     */
    private String mSdkLogosUrl = String.valueOf(PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getSdkLogosUrl"));

    /**
     * INSTANCE is created when getInstance first touches this holder, and that is when the
     * constructor reads the config.
     */
    private static class PayReportHelperHolder {
        private static final PayReportMailHelper INSTANCE = new PayReportMailHelper();
    }

}
