/*
 * Drives login, logout and account switching by calling login plugins through the router and by
 * showing dialogs through DialogStack. login remembers its callback, then either hands off to the
 * auto-login plugin when a stored user exists or lists the login plugins for the player to pick.
 * Switching account reuses the remembered callback, so the new result reaches the game's original
 * login caller. The other dialogs cover bound accounts, accounts being deleted, region limits and
 * bans.
 */
package com.melleria.sdk.base.account;

import android.app.Activity;
import android.app.AlertDialog;

import com.melleria.base.BaseManager;
import com.melleria.sdk.framework.callback.CallResult;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.utils.SeaResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号：登录、登出、切换账号，以及登录过程中的提示对话框
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    /**
     * Category that selects the login plugins, both for the entry list and for logout.
     */
    private static final String LOGIN_CATEGORY = "LOGIN_CATEGORY";

    /**
     * 最近一次登录的回调，切换账号后的登录结果也交给它
     */
    private OptCallBack mLoginCallBack;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * 有保存的登录时自动登录，否则显示登录入口
     */
    public void login(OptCallBack optCallBack) {
        // Stored before either branch, so showSwitchAccountView can later deliver results to this
        // caller.
        mLoginCallBack = optCallBack;
        if (UserManager.getInstance().getAutoLoginUser() != null) {
            // The (Object) cast passes a one-element array holding null rather than a null array.
            PlugRouter.getRouter().executeSDKFuncAsync(optCallBack, "OverseaAutoLoginPlugin", "doSdkLogin", (Object) null);
        } else {
            showLoginEntryView(BaseManager.getInstance().getMainActivity(), optCallBack);
        }
    }

    public void logout(OptCallBack optCallBack) {
        UserManager.getInstance().userLogout();
        for (Plug plug : PlugRouter.getRouter().getPlugsByCategory(LOGIN_CATEGORY)) {
            // Synchronous and without a callback, so each plugin's doSdkLogout is called before
            // the game's callback below runs.
            PlugRouter.getRouter().executeSDKFuncSync(plug.getPlugName(), "doSdkLogout");
        }
        if (optCallBack != null) {
            optCallBack.onComplete(CallResult.success(null));
        }
    }

    public void showSwitchAccountView() {
        // Logout runs first and gets null, so the game is not told of it; if login was never
        // called, the remembered callback is null.
        logout(null);
        showLoginEntryView(BaseManager.getInstance().getMainActivity(), mLoginCallBack);
    }

    public void guestLogin(OptCallBack optCallBack, boolean isSilentLogin) {
        PlugRouter.getRouter().executeSDKFuncAsync(optCallBack, "OverseaGuestLoginPlugin", "guestLogin", isSilentLogin);
    }

    /**
     * 登录入口：各登录插件按优先级排列，选中的插件执行 doSdkLogin
     */
    public void showLoginEntryView(Activity activity, OptCallBack optCallBack) {
        List<String> plugNames = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (Plug plug : PlugRouter.getRouter().getPlugsByCategory(LOGIN_CATEGORY)) {
            String label = SeaResUtil.getString(plug.getPlugName());
            plugNames.add(plug.getPlugName());
            // Both lists grow together, so the tapped index picks the plug name that matches its
            // label.
            labels.add(label.isEmpty() ? plug.getPlugName() : label);
        }
        // Not cancelable, so the player can leave the dialog only by picking a login plugin.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(SeaResUtil.getString("lt_android_login_entry_title"))
                .setItems(labels.toArray(new String[0]),
                        (d, which) -> PlugRouter.getRouter().executeSDKFuncAsync(optCallBack, plugNames.get(which), "doSdkLogin"))
                .setCancelable(false)
                .create();
        DialogStack.getInstance().show(dialog);
    }

    /**
     * 账号已绑定其他渠道：确认后回到登录入口
     */
    public void showBoundThirdChannelView(Activity activity, String bind, OptCallBack optCallBack) {
        // The tip text is the resource string followed by the bound channel; confirming reopens
        // the entry list with the same callback.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(SeaResUtil.getString("lt_android_account_bound_tip") + bind)
                .setPositiveButton(SeaResUtil.getString("lt_android_confirm"), (d, which) -> showLoginEntryView(activity, optCallBack))
                .setCancelable(false)
                .create();
        DialogStack.getInstance().show(dialog);
    }

    /**
     * 账号正在注销：确认执行 onConfirm，取消则登录失败
     */
    public void actionDeletingAccount(Activity activity, String loginAccess, String leftTime, OptCallBack optCallBack, SingleCall onConfirm) {
        String message = SeaResUtil.getString("lt_android_account_deleting_tip") + leftTime;
        // Cancel reports failure code "11000" with the shown message to the login callback;
        // confirm passes loginAccess to onConfirm and leaves the callback to it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(SeaResUtil.getString("lt_android_confirm"), (d, which) -> onConfirm.call(loginAccess))
                .setNegativeButton(SeaResUtil.getString("lt_android_cancel"),
                        (d, which) -> ChannelLoginResultProcess.getInstance().loginFailNotify("11000", message, optCallBack))
                .setCancelable(false)
                .create();
        DialogStack.getInstance().show(dialog);
    }

    /**
     * 游客地区限制
     */
    public void loginAreaStint(Activity activity, String userId) {
        showTip(activity, SeaResUtil.getString("lt_android_area_stint_tip") + userId);
    }

    /**
     * 账号封停
     */
    public void accountStopUse(Activity activity, String message, OptCallBack optCallBack) {
        showTip(activity, SeaResUtil.getString("lt_android_account_stop_tip") + message);
    }

    private void showTip(Activity activity, String message) {
        // Unlike the other dialogs, this one keeps the default cancelable setting, and its button
        // only closes it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(SeaResUtil.getString("lt_android_confirm"), null)
                .create();
        DialogStack.getInstance().show(dialog);
    }
}
