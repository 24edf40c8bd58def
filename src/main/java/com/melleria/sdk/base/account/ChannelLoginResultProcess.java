/*
 * Turns a login channel's outcome into what the game receives: success stores the user and reports
 * it, failure reports a code and message.
 */
package com.melleria.sdk.base.account;

import android.app.Activity;

import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.CallResult;
import com.melleria.sdk.framework.callback.OptCallBack;

import java.util.Map;

/**
 * 各登录渠道的结果处理
 */
public class ChannelLoginResultProcess {
    private static final ChannelLoginResultProcess INSTANCE = new ChannelLoginResultProcess();

    public static ChannelLoginResultProcess getInstance() {
        return INSTANCE;
    }

    /**
     * 保存登录用户，并把它交给游戏
     */
    public void onLoginSuccess(Activity activity, Map<String, Object> userMap, OptCallBack optCallBack) {
        // Goes through a JSON round trip, so map keys must match UserBean fields; the user is
        // saved before the callback, so the session user is already set when the game hears of it.
        UserBean user = GsonUtils.fromJson(GsonUtils.toJson(userMap), UserBean.class);
        UserManager.getInstance().saveLoginUser(user);
        if (optCallBack != null) {
            optCallBack.onComplete(CallResult.success(user));
        }
    }

    public void loginFailNotify(String code, String message, OptCallBack optCallBack) {
        if (optCallBack != null) {
            optCallBack.onComplete(CallResult.failure(code, message));
        }
    }
}
