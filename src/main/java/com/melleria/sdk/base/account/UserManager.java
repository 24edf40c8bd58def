/*
 * Keeps two kinds of user: the session user, held by SdkConfigManager, and users persisted as JSON
 * in the private preferences file melleria_user under separate auto-login and guest keys. Logout
 * clears only the session, so the stored auto-login user stays and the next AccountManager.login
 * takes the auto-login path; clearLocalUserInfo removes both stored users.
 */
package com.melleria.sdk.base.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.melleria.config.ConfigService;
import com.melleria.config.entity.GameConfig;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.global.SdkConfigManager;

/**
 * 用户信息：本次会话的登录用户，以及本机保存的自动登录用户和游客
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private static final String SP_NAME = "melleria_user";
    private static final String KEY_AUTO_LOGIN_USER = "auto_login_user";
    private static final String KEY_GUEST_USER = "guest_user";

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * 本次会话的登录用户；未登录时为空的 UserBean
     */
    public UserBean getLoginUser() {
        return SdkConfigManager.getInstance().getLoginUserBean();
    }

    /**
     * 登录成功：设为会话用户，并保存为下次的自动登录用户
     */
    public void saveLoginUser(UserBean user) {
        SdkConfigManager.getInstance().setLoginUserBean(user);
        // Passing null clears both the session user and the stored auto-login entry.
        save(KEY_AUTO_LOGIN_USER, user);
    }

    public UserBean getAutoLoginUser() {
        return load(KEY_AUTO_LOGIN_USER);
    }

    /**
     * 本机保存的游客，没有时为 null
     */
    public UserBean loadLocalUser() {
        return load(KEY_GUEST_USER);
    }

    public void saveGuestUser(UserBean guest) {
        save(KEY_GUEST_USER, guest);
    }

    /**
     * 新游客的注册信息：当前游戏、渠道与媒体，用户名和密码为空
     */
    public UserBean createRegisterInfo() {
        // Only game, channel and media are copied; user id, token and timestamp have no setters
        // and stay null.
        GameConfig game = ConfigService.getService().getGameInfo();
        UserBean user = new UserBean();
        user.setGame(game.getGame());
        user.setChannelNo(game.getChannel());
        user.setMedia(game.getMedia());
        return user;
    }

    /**
     * 清除本机保存的游客与自动登录用户
     */
    public void clearLocalUserInfo() {
        sp().edit().remove(KEY_GUEST_USER).remove(KEY_AUTO_LOGIN_USER).apply();
    }

    /**
     * 结束本次会话，本机保存的用户不变
     */
    public void userLogout() {
        SdkConfigManager.getInstance().setLoginUserBean(null);
    }

    private void save(String key, UserBean user) {
        // A null user removes the key, so the matching load returns null afterwards; apply updates
        // the in-memory preferences at once and writes to disk later.
        if (user == null) {
            sp().edit().remove(key).apply();
        } else {
            sp().edit().putString(key, GsonUtils.toJson(user)).apply();
        }
    }

    private UserBean load(String key) {
        String json = sp().getString(key, null);
        return json == null ? null : GsonUtils.fromJson(json, UserBean.class);
    }

    private SharedPreferences sp() {
        // Uses the host context, so these methods work only after init has set it.
        return BaseFramework.getInstance().getHostContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
