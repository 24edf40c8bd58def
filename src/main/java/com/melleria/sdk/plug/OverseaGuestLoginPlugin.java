/*
 * Logs a player in as a guest, creating a new guest account when no local user is stored, and
 * passes the server's answer to the SDK's login result handlers. doSdkLogin and doSdkSwitchAccount
 * both enter guestLogin non-silently. guestLogin either sends the request at once or first asks
 * the player through a tip dialog. doGuestLogin then posts the encrypted guest data and branches
 * on the response status. Success merges server data into the guest record, and the record is
 * saved for a first-time guest; statuses 11000 and 10001 restart the flow through
 * AccountManager.guestLogin with the same silent flag. doSdkLogout and all lifecycle hooks are
 * empty.
 */
package com.melleria.sdk.plug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import com.melleria.base.BaseManager;
import com.melleria.config.ConfigService;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.ResUtil;
import com.melleria.base.utils.StringUtil;
import com.melleria.sdk.base.account.AccountManager;
import com.melleria.sdk.base.account.ChannelLoginResultProcess;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.BaseResponseBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.LTThread;
import com.melleria.sdk.http.Request;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.overseaui.view.OverseaShowTipDialogManager;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ProgressUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 国际版游客登陆
 */
@APlug(category = "LOGIN_CATEGORY", priority = 3)
public class OverseaGuestLoginPlugin extends Plug {

    /**
     * 切换账号走游客登陆请求
     */
    @APlugFunc
    public void doSdkSwitchAccount(final OptCallBack optCallBack) {
        // Switching account takes the same non-silent guest path as a fresh login, so with no
        // stored user the player is asked before a guest is created.
        guestLogin(optCallBack, false);
    }

    /**
     * sdk 登陆请求
     */
    @APlugFunc
    public void doSdkLogin(final OptCallBack optCallBack) {
        guestLogin(optCallBack, false);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void initOnApplication(Application app) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * sdk 登出
     */
    @APlugFunc
    public void doSdkLogout() {

    }

    /**
     * Chooses which guest record to send. With a stored local user it logs in with that user at
     * once. With none, a silent call creates registration info and sends immediately, while a
     * non-silent call shows the create-guest tip and waits for the player's choice.
     */
    @APlugFunc
    public void guestLogin(final OptCallBack optCallBack, boolean isSilentLogin) {
        MLog.d("MelleriaSDKLogin", "游客插件 guestLogin isSilentLogin：" + isSilentLogin);
        UserBean localGuestUser = UserManager.getInstance()
                                             .loadLocalUser();
        Activity activity = BaseManager.getInstance()
                                       .getMainActivity();
        if (localGuestUser == null) {
            if (isSilentLogin) {
                UserBean tempGuestInfo = UserManager.getInstance()
                                                    .createRegisterInfo();
                MLog.d("MelleriaSDKLogin", "无感登录 guestLogin register guest");
                doGuestLogin(activity, optCallBack, tempGuestInfo, isSilentLogin);
            } else {
                // Registration info is created only inside right(), so nothing is created when the
                // other button is pressed; left() does nothing, and both return false. The
                // SingleCall, when the dialog manager invokes it, pops the top dialog and opens
                // the login entry view.
                OverseaShowTipDialogManager.getInstance()
                                           .showCreateGuestTip(activity, new OverseaShowTipDialogManager.DClickListener() {
                                               @Override
                                               public boolean right() {
                                                   UserBean tempGuestInfo = UserManager.getInstance()
                                                                                       .createRegisterInfo();
                                                   MLog.d("MelleriaSDKLogin", "guestLogin register guest");
                                                   doGuestLogin(activity, optCallBack, tempGuestInfo, isSilentLogin);
                                                   return false;
                                               }

                                               @Override
                                               public boolean left() {
                                                   return false;
                                               }
                                           }, new SingleCall() {
                                               @Override
                                               public void call(Object o) {
                                                   DialogStack.getInstance()
                                                              .pop(activity);
                                                   AccountManager.getInstance()
                                                                 .showLoginEntryView(activity, optCallBack);
                                               }
                                           });
            }
            return;
        }
        doGuestLogin(activity, optCallBack, localGuestUser, isSilentLogin);
    }

    /**
     * Posts the guest data and handles the answer for both a first registration and a stored
     * guest's later logins; isFirst tells the two apart.
     */
    private void doGuestLogin(Activity activity, OptCallBack optCallBack, UserBean tempGuestInfo, boolean isSilentLogin) {
        ProgressUtil.show(activity, SeaResUtil.getString("lt_android_wait_login_msg"), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // os is the number 1 rather than a string, which is why the map holds Object values;
        // serial comes from PhoneUtil for this activity, and the remaining fields come from the
        // guest record.
        Map<String, Object> map = new HashMap<>();
        map.put("area", PhoneUtil.getUserArea());
        map.put("game", tempGuestInfo.getGame());
        map.put("channelNo", tempGuestInfo.getChannelNo());
        map.put("media", tempGuestInfo.getMedia());
        map.put("serial", PhoneUtil.getUniqueSerial(activity));
        map.put("username", tempGuestInfo.getUsername());
        map.put("userpwd", tempGuestInfo.getUserpwd());
        map.put("os", 1);
        MLog.d("MelleriaSDKLogin", "guestLogin 登录前本地游客信息: " + GsonUtils.toJson(tempGuestInfo));
        // True when the guest record has no username. Below, this flag decides whether a region
        // check replaces the success report and whether the returned guest is saved.
        boolean isFirst = PreCheck.isAnyBlankOrNull(tempGuestInfo.getUsername());
        String json = GsonUtils.toJson(map);
        MLog.d("MelleriaSDKLogin", "guestLogin: " + json);
        String encrypt = AesUtil.encrypt(json);

        String domainLogin = UrlManager.getLoginDomain();
        String url = domainLogin + "/sdk/login/v3/guest_login.do";
        // The encrypted JSON is the POST body; callbacks run on the main thread, and read and
        // connect timeouts are each 15 × 1000 ms = 15 s.
        Request.Builder builder = HttpUtils.postJson()
                                           .url(url)
                                           .json(encrypt)
                                           .callbackThread(LTThread.MAIN)
                                           .readTimeOut(15 * 1000)
                                           .connectTimeOut(15 * 1000);
        // The start report is sent before the request, so it exists even when the call fails.
        HashMap<String, String> requestStartReport = new HashMap<>();
        requestStartReport.put("element_name", "sdk_login_request_start");
        requestStartReport.put("url", url);
        requestStartReport.put("params", GsonUtils.toJson(builder.getParams()));
        ShushuLogHelper.getInstance()
                       .sdkReport("login_ltsdk", GsonUtils.toJson(requestStartReport), null);
        DomainRaceHelper.getInstance()
                        .supportBackupDomainsRequestForBusiness(builder, new Callback() {
                            @Override
                            public void onFailure(Call call, Throwable e) {
                                // On a transport failure the dialog is closed here, because the
                                // response handler never runs, and a -3 failure tagged [-104] is
                                // reported.
                                ProgressUtil.dismiss();
                                String msg = SeaResUtil.getString("lt_android_data_format_msg") + "[-104]";
                                if (PreCheck.isAnyBlank(msg)) {
                                    msg = ResUtil.getString(activity, "lt_data_format_msg");
                                }
                                ChannelLoginResultProcess.getInstance()
                                                         .loginFailNotify("-3", msg, optCallBack);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                // The body is read once and logged before parsing, so the log
                                // keeps it even when parsing later throws.
                                String result = response.string();
                                MLog.d("MelleriaSDKLogin", "onResponse: " + result);
                                try {
                                    // Dismissal is inside the try, so an exception from it skips
                                    // the status handling and ends in the code-2 [-204] failure.
                                    ProgressUtil.dismiss();
                                    BaseResponseBean data = GsonUtils.fromJson(result, BaseResponseBean.class);
                                    // A body that parses to null becomes a -3 data-format failure
                                    // tagged [-201].
                                    if (null == data) {
                                        String msg = SeaResUtil.getString("lt_android_data_format_msg") + "[-201]";
                                        if (PreCheck.isAnyBlank(msg)) {
                                            msg = ResUtil.getString(activity, "lt_data_format_msg");
                                        }
                                        ChannelLoginResultProcess.getInstance()
                                                                 .loginFailNotify("-3", msg, optCallBack);
                                        return;
                                    }
                                    String status = data.getStatus();
                                    if ("0".equals(status)) {
                                        String encryptedData = data.getEncryptedData();
                                        String decrypted = AesUtil.decrypt(encryptedData);
                                        Map<String, String> loginData = GsonUtils.gson()
                                                                                 .fromJson(decrypted, Map.class);
                                        // A success payload that parses to null becomes a -3
                                        // failure tagged [-202].
                                        if (loginData == null) {
                                            ChannelLoginResultProcess.getInstance()
                                                                     .loginFailNotify("-3",
                                                                                      SeaResUtil.getString("lt_android_data_format_msg") + "[-202]", optCallBack);
                                            return;
                                        }
                                        MLog.d("MelleriaSDKLogin", "服务端返回成功解密数据: " + decrypted);
                                        // isGuest is set to "1" before merging so the reported
                                        // user is marked as a guest; the server fields then
                                        // overwrite the guest record's values on any shared key.
                                        loginData.put("isGuest", "1");
                                        Map<String, Object> fromUser = GsonUtils.fromJson(GsonUtils.toJson(tempGuestInfo), Map.class);
                                        fromUser.putAll(loginData);
                                        // A first-time guest whose device area is "0" gets the
                                        // region restriction view with the new userId instead of a
                                        // success report; every other success goes to
                                        // onLoginSuccess.
                                        if (isFirst && "0".equals(PhoneUtil.getUserArea())) {
                                            AccountManager.getInstance()
                                                          .loginAreaStint(activity, (String) fromUser.get("userId"));
                                        } else {
                                            MLog.d("MelleriaSDKLogin", "guestLogin 成功后保的map: " + GsonUtils.toJson(fromUser));
                                            ChannelLoginResultProcess.getInstance()
                                                                     .onLoginSuccess(activity, fromUser, optCallBack);
                                        }
                                        // The server data becomes a UserBean carrying the
                                        // configured game and channel. It is saved only for a
                                        // first-time guest, including in the region-restricted
                                        // branch above; a stored guest's saved record is left
                                        // unchanged.
                                        UserBean guestUser = optMap(loginData);
                                        if (isFirst) {
                                            MLog.d("MelleriaSDKLogin", "guestLogin 成功后保的游客信息: " + GsonUtils.toJson(guestUser));
                                            UserManager.getInstance()
                                                       .saveGuestUser(guestUser);
                                        }
                                        return;
                                    } else if ("10023".equals(status)) {
                                        //账号冲突
                                        String encryptedData = data.getEncryptedData();
                                        // The decrypted bind value is handed to the bound
                                        // third-party channel view, and no failure is reported for
                                        // this status.
                                        String decrypted = AesUtil.decrypt(encryptedData);
                                        Map<String, String> conflictInfo = GsonUtils.gson()
                                                                                    .fromJson(decrypted, Map.class);
                                        String bind = conflictInfo.get("bind");
                                        AccountManager.getInstance()
                                                      .showBoundThirdChannelView(activity, bind, optCallBack);
                                        return;
                                    } else if ("11000".equals(status)) {
                                        //账号正在注销
                                        String decrypted = AesUtil.decrypt(data.getEncryptedData());
                                        // The deletion flow receives loginAccess and leftTime in
                                        // plain notation, e.g. "1.5E2" becomes "150". Its
                                        // SingleCall restarts guest login through AccountManager
                                        // with the same silent flag.
                                        Map<String, Object> deletingInfo = GsonUtils.gson()
                                                                                    .fromJson(decrypted, Map.class);
                                        String loginAccess = (String) deletingInfo.get("loginAccess");
                                        Object leftTime = deletingInfo.get("leftTime");
                                        BigDecimal left = new BigDecimal(StringUtil.getString(leftTime));
                                        String leftTimeText = left.toPlainString();
                                        AccountManager.getInstance()
                                                      .actionDeletingAccount(activity, loginAccess, leftTimeText, optCallBack, new SingleCall() {
                                                          @Override
                                                          public void call(Object o) {
                                                              AccountManager.getInstance()
                                                                            .guestLogin(optCallBack, isSilentLogin);
                                                          }
                                                      });
                                        return;
                                    } else if ("10001".equals(status)) {
                                        // The stored user info is cleared first, then guest login
                                        // restarts through AccountManager with the same silent
                                        // flag.
                                        ShushuLogHelper.getInstance()
                                                       .doSdkLoginResultReport("游客登录失败，清空本地数据，无感切游客登录，status：" + status, "{\"status\":" + status + ",\"message\":\"游客登录失败，清空本地数据，无感切游客登录" + "\"}");
                                        UserManager.getInstance()
                                                   .clearLocalUserInfo();
                                        AccountManager.getInstance()
                                                      .guestLogin(optCallBack, isSilentLogin);
                                        return;
                                    } else if ("70024".equals(status)) {
                                        //游客地区限制
                                        String encryptedData = data.getEncryptedData();
                                        String decrypted = AesUtil.decrypt(encryptedData);
                                        Map<String, String> areaInfo = GsonUtils.gson()
                                                                                .fromJson(decrypted, Map.class);
                                        // Area data that parses to null becomes a -3 failure
                                        // tagged [-203].
                                        if (areaInfo == null) {
                                            ChannelLoginResultProcess.getInstance()
                                                                     .loginFailNotify("-3",
                                                                                      SeaResUtil.getString("lt_android_data_format_msg") + "[-203]", optCallBack);
                                            return;
                                        }
                                        // For a guest record with no username, the username and
                                        // password from the response are set on the built user and
                                        // saved. The region restriction view then opens with the
                                        // server's userId. No return follows, so the generic
                                        // failure below is also sent.
                                        UserBean userBean = optMap(areaInfo);
                                        if (PreCheck.isAnyBlankOrNull(tempGuestInfo.getUsername())) {
                                            userBean.setUsername(StringUtil.getString(areaInfo.get("username")));
                                            userBean.setUserpwd(StringUtil.getString(areaInfo.get("userpwd")));
                                            UserManager.getInstance()
                                                       .saveGuestUser(userBean);
                                        }
                                        AccountManager.getInstance()
                                                      .loginAreaStint(activity, areaInfo.get("userId"));
                                    }
                                    // Unhandled statuses end here, as does 70024 after its view.
                                    // With no localized template, the server message is sent with
                                    // the raw status as the code. Otherwise "XXX" is replaced with
                                    // the login word and the server message is appended, e.g. "XXX
                                    // failed", "Login" and "busy" give "Login failed(busy)", still
                                    // sent under the raw status.
                                    String errorCodeString = SeaResUtil.getErrorCodeString(status);
                                    if (PreCheck.isAnyBlankOrNull(errorCodeString)) {
                                        ChannelLoginResultProcess.getInstance()
                                                                 .loginFailNotify(status, data.getMessage(), optCallBack);
                                        return;
                                    }
                                    String loginText = SeaResUtil.getString("lt_android_login_login_text");
                                    String replaceString = errorCodeString;
                                    if (!PreCheck.isAnyBlank(loginText)) {
                                        replaceString = errorCodeString.replace("XXX", loginText);
                                    }
                                    replaceString = replaceString + "(" + data.getMessage() + ")";
                                    ChannelLoginResultProcess.getInstance()
                                                             .loginFailNotify(status, replaceString, optCallBack);
                                } catch (Exception e) {
                                    // Any exception in parsing, decryption or branching, including
                                    // a leftTime that is not a number, ends as code 2 with the
                                    // login-error text tagged [-204].
                                    ChannelLoginResultProcess.getInstance()
                                                             .loginFailNotify("2",
                                                                              SeaResUtil.getString("lt_android_login_error_msg") + "(exception)[-204]", optCallBack);
                                    MLog.e(e);
                                }
                            }
                        });
    }

    /**
     * Converts the server's string map into a UserBean by a JSON round trip, then overwrites game
     * and channel from the current game config. Any exception, such as a missing game config, is
     * logged and null is returned, so callers can receive null.
     */
    private UserBean optMap(Map<String, String> map) {
        try {
            UserBean fromUser = GsonUtils.fromJson(GsonUtils.toJson(map), UserBean.class);
            fromUser.setGame(ConfigService.getService()
                                          .getGameInfo()
                                          .getGame());
            fromUser.setChannelNo(ConfigService.getService()
                                               .getGameInfo()
                                               .getChannel());
            return fromUser;
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

}
