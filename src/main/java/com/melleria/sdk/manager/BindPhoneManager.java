/*
 * Holds a lazily created singleton that opens a bind-phone web page and handles its result. The
 * switch, page URL and language code are read once, in the constructor, so later changes to the
 * config or the language are not picked up. openBindPhoneView only opens the page when the switch
 * is on and a user is logged in, and it reports each open attempt. bindPhoneResult parses the
 * result string, reports it, and passes it on status "1" to the callback stored by
 * setBindCallback.
 */
package com.melleria.sdk.manager;

import com.melleria.base.ConfigService;
import com.melleria.base.IConfig;
import com.melleria.base.entity.BindPhoneConfig;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.js.BindPhoneObject;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.LocalizationLanguageUtil;
import com.melleria.sdk.utils.ShushuLogHelper;
import com.melleria.sdk.webview.WebViewManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏绑定手机号工具类
 */
public class BindPhoneManager {
    private static final String TAG = "PhoneBindHelper";

    // 开关是否打开
    private boolean mOpenSwitch = false;
    /**
     * Empty until the constructor fills it, either from the config or, when the config has no
     * address, from the plugin.
     */
    private String mBindPhoneUrl = "";
    /**
     * Fixed at construction and sent as "lang" on every open.
     */
    private String mSdkLangCode;

    /**
     * Null until setBindCallback is called; a success result then only logs.
     */
    private OptCallBack mBindPhoneCallback;

    private BindPhoneManager() {
        IConfig configInfo = ConfigService.getService().getConfigInfo();
        // 从配置中获取绑定手机号相关的开关和地址
        if (configInfo != null) {
            BindPhoneConfig bindPhoneConfig = configInfo.getBindPhoneConfig();
            if (bindPhoneConfig != null) {
                String openSwitch = bindPhoneConfig.getOpenSwitch();
                // Only the exact value "1" turns the switch on. Any other value, a blank value or
                // missing config leaves it false.
                if (!PreCheck.isAnyBlankOrNull(openSwitch) && "1".equals(openSwitch)) {
                    mOpenSwitch = true;
                }
                mBindPhoneUrl = bindPhoneConfig.getUrl();
            }
        }
        mSdkLangCode = LocalizationLanguageUtil.getInstance().getCurrentLanguage();
        // The plugin fallback also applies when a config exists but its URL is blank.
        if (PreCheck.isAnyBlankOrNull(mBindPhoneUrl)) {
            // 配置中没有地址时，从插件获取默认地址
            mBindPhoneUrl = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getBindPhonelUrl");
        }
    }

    /**
     * 获取单例
     * @return 单例对象
     */
    public static BindPhoneManager getInstance() {
        // The holder class is initialised on the first call, so the constructor runs once, on
        // whichever thread calls first.
        return BindPhoneHelperHolder.INSTANCE;
    }

    /**
     * 是否可以开启绑定手机号功能
     * @return 开关是否打开
     */
    public boolean isCanOpenBindPhone() {
        return mOpenSwitch;
    }

    /**
     * 设置接入方的绑定结果回调
     * @param callback 回调
     */
    public void setBindCallback(OptCallBack callback) {
        mBindPhoneCallback = callback;
    }

    /**
     * 绑定手机号结果
     * @param result 结果
     */
    public void bindPhoneResult(String result) {
        MLog.d(TAG, "绑定手机号结果: " + result);
        // A null or blank result counts as a failure and is reported with an empty result; the
        // game callback is not called.
        if (PreCheck.isAnyBlankOrNull(result)) {
            bindPhoneResultReport("fail", "");
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            String status = json.optString("status");
            // Any other status counts as a failure, including a missing one, which optString turns
            // into an empty string. Text that is not JSON is caught below and is also reported as
            // a failure.
            if ("1".equals(status)) {
                // 成功
                bindPhoneResultReport("success", result);
                // The raw result string, not the parsed object, goes to the game.
                notifyGameBindPhoneSuccess(result);
            } else {
                bindPhoneResultReport("fail", result);
            }
        } catch (JSONException e) {
            bindPhoneResultReport("fail", result);
        }
    }

    /**
     * 通知接入方绑定手机号成功
     * @param param 绑定结果
     */
    public void notifyGameBindPhoneSuccess(String param) {
        if (mBindPhoneCallback == null) {
            MLog.d(TAG, "绑定手机号传入回调为空");
            return;
        }
        mBindPhoneCallback.onComplete(param);
    }

    /**
     * 打开绑定手机号界面
     */
    public void openBindPhoneView() {
        try {
            // The switch is checked before the login, so a closed switch is reported even when no
            // one is logged in.
            if (!mOpenSwitch) {
                MLog.d(TAG, "打开绑定手机号功能关闭");
                showViewEventReport("打开失败", "开关关闭");
                return;
            }
            UserBean userInfo = UserManager.getInstance().getLoginUser();
            if (userInfo == null || PreCheck.isAnyBlankOrNull(userInfo.getUserId())) {
                MLog.w(TAG, "用户未登录，不打开绑定手机号界面");
                showViewEventReport("打开失败", "用户未登录，不打开手机号绑定界面");
                return;
            }
            // These fields reach the page as one JSON string under the "params" key of the launch
            // map.
            JSONObject paramJson = new JSONObject();
            paramJson.put("cur_game", ConfigService.getService().getGameInfo().getGame());
            paramJson.put("user_id", userInfo.getUserId());
            paramJson.put("token", userInfo.getToken());
            paramJson.put("channel_no", ConfigService.getService().getGameInfo().getChannel());
            paramJson.put("lang", mSdkLangCode);
            MLog.d(TAG, "打开手机号绑定地址》" + mBindPhoneUrl);

            // 参数部分
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("url", mBindPhoneUrl); // 地址
            paramMap.put("screenOrientation", "1");
            paramMap.put("params", paramJson.toString()); // Json的参数

            // The callback reports only whether the page opened. It does not carry the binding
            // outcome.
            WebViewManager.getInstance().launch(GsonUtils.toJson(paramMap), new OptCallBack<String>() {
                @Override
                public void onComplete(String result, Object... args) {
                    MLog.d(TAG, "打开绑定手机号页面完成》" + result);
                    showViewEventReport("打开成功", "");
                }

                @Override
                public void onError(Throwable throwable) {
                    MLog.d(TAG, "打开绑定手机号页面错误》" + throwable.getMessage());
                    showViewEventReport("打开失败", throwable.getMessage());
                }
            }, BindPhoneObject.class.getName());

        } catch (Exception e) {
            MLog.d(TAG, "打开手机号绑定页面异常：" + e);
        }
    }

    /**
     * 展示绑定手机号上报
     */
    private void showViewEventReport(String elementName, String failReason) {
        JSONObject eventValue = new JSONObject();
        // If a put fails, the event is still sent with whatever fields were added.
        try {
            eventValue.put("element_name", elementName);
            eventValue.put("fail_reason", failReason);
        } catch (JSONException e) {
            MLog.d(TAG, "上报数数组装参数异常》" + e);
        }

        ShushuLogHelper.getInstance().sdkReport("showBindPhoneView", eventValue.toString(), null);
    }

    /*
     * 绑定结果上报
     */
    private void bindPhoneResultReport(String elementName, String result) {
        // Same report shape as the open event, but under "bindPhoneResult" with the raw result
        // string.
        JSONObject eventValue = new JSONObject();
        try {
            eventValue.put("element_name", elementName);
            eventValue.put("result", result);
        } catch (JSONException e) {
            MLog.d(TAG, "上报数数组装参数异常》" + e);
        }

        ShushuLogHelper.getInstance().sdkReport("bindPhoneResult", eventValue.toString(), null);
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first accessed, inside getInstance.
     */
    private static class BindPhoneHelperHolder {
        private static final BindPhoneManager INSTANCE = new BindPhoneManager();
    }
}
