/*
 * Automatically logs a saved account back in against the login server and passes the outcome to
 * the SDK's login result handlers. doSdkLogin stamps the user with the configured game and
 * channel, encrypts the credentials into a JSON POST and sends it through DomainRaceHelper. The
 * main-thread callback hands the response body to resultAnalysis. resultAnalysis maps the status
 * to one of: success, a fall-back to guest login, an account-deletion prompt that retries this
 * login, a ban or region notice, or a localized failure message. Of the lifecycle hooks, only
 * onResume does anything.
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
import com.melleria.config.entity.GameConfig;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.StringUtil;
import com.melleria.sdk.base.account.AccountManager;
import com.melleria.sdk.base.account.ChannelLoginResultProcess;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.BaseResponseBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.env.EnvStatesManager;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.LTThread;
import com.melleria.sdk.http.Request;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ProgressUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 国际版自动登陆
 */

@APlug
public class OverseaAutoLoginPlugin extends Plug {

    /**
     * sdk 登陆请求
     */
    @APlugFunc
    public void doSdkLogin(final OptCallBack optCallBack, UserBean userBean) {
        // Marks the session as an automatic login before the request is built, so the flag is set
        // even if the request later fails.
        SdkConfigManager.getInstance().setLoginIsAuto("1");
        // A user passed in takes precedence; otherwise the stored auto-login user is used. One of
        // the two must be non-null, because setters are called on it directly below.
        final UserBean loginUser = userBean == null ? UserManager.getInstance().getAutoLoginUser() : userBean;
        final Activity activity = BaseManager.getInstance().getMainActivity();
        GameConfig configGame = ConfigService.getService()
                                             .getGameInfo();
        // Both values default to empty strings when no game config is loaded, so the request still
        // carries these keys with blank values.
        String currentGame = "";
        String currentChannel = "";
        if (configGame != null) {
            currentGame = configGame.getGame();
            currentChannel = configGame.getChannel();
        }
        loginUser.setGame(currentGame);
        loginUser.setChannelNo(currentChannel);
        // The cancel listener does nothing, so dismissing the dialog does not stop the request;
        // the dialog is closed by the failure callback or by resultAnalysis.
        ProgressUtil.show(activity, SeaResUtil.getString("lt_android_wait_login_msg"), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // The timestamp is the user's stored value turned into text, while area comes from the
        // device rather than from the user record.
        Map<String, String> map = new HashMap<>();
        map.put("username", loginUser.getUsername());
        map.put("userId", loginUser.getUserId());
        map.put("token", loginUser.getToken());
        map.put("game", currentGame);
        map.put("channelNo", currentChannel);
        map.put("timestamp", String.valueOf(loginUser.getTimestamp()));
        map.put("area", PhoneUtil.getUserArea());
        String json = GsonUtils.toJson(map);
        MLog.d("MelleriaSDKLogin", "autoLogin: game " + currentGame + ", channelNo " + currentChannel);
        String encrypt = AesUtil.encrypt(json);
        String domainLogin = UrlManager.getLoginDomain();
        String url = domainLogin + "/sdk/login/v3/check_login.do";
        // Results come back on the main thread, so resultAnalysis can dismiss the dialog and open
        // views directly; read and connect timeouts are each 15 × 1000 ms = 15 s.
        Request.Builder builder = HttpUtils.postJson()
                                           .url(url)
                                           .callbackThread(LTThread.MAIN)
                                           .json(encrypt)
                                           .readTimeOut(15 * 1000)
                                           .connectTimeOut(15 * 1000);
        // The start report is sent before the request goes out, so it exists even when the call
        // fails.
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
                                // resultAnalysis is never reached on a transport failure, so the
                                // dialog must be closed here; the exception text is appended after
                                // the [-101] tag.
                                ProgressUtil.dismiss();
                                ChannelLoginResultProcess.getInstance()
                                                         .loginFailNotify("-3",
                                                                          SeaResUtil.getString("lt_android_data_format_msg") + "[-101]+" + e, optCallBack);

                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                // The main activity is fetched again when the response arrives
                                // instead of reusing the one from before the request, so any
                                // result UI attaches to the activity current at that moment.
                                Activity mainActivity = BaseManager.getInstance()
                                                                   .getMainActivity();
                                resultAnalysis(mainActivity, response.string(), loginUser, optCallBack);
                            }
                        });
    }

    /**
     * Branches on the response's status string. Status 0 lays the server's decrypted fields over
     * the sent user and reports success. Statuses 20024 and 10001 log out and switch to a
     * non-silent guest login. Status 11000 runs the deletion flow. Statuses 10003 and 70024 show a
     * notice and then continue into the generic failure message.
     */
    private void resultAnalysis(Activity activity, String json, final UserBean loginUser, OptCallBack optCallBack) {
        try {
            // Closing the dialog has its own try, so a failure there is only logged and parsing
            // still goes ahead.
            try {
                ProgressUtil.dismiss();
            } catch (Exception e) {
                MLog.e(e);
            }
            BaseResponseBean baseResponseBean = GsonUtils.fromJson(json, BaseResponseBean.class);
            // A body that parses to null is reported as a -3 data-format failure tagged [-102].
            if (null == baseResponseBean) {
                ChannelLoginResultProcess.getInstance()
                                         .loginFailNotify("-3", SeaResUtil.getString("lt_android_data_format_msg") + "[-102]", optCallBack);
                return;
            }
            String status = baseResponseBean.getStatus();
            if ("0".equals(status)) {
                String encryptedData = baseResponseBean.getEncryptedData();
                String decrypted = AesUtil.decrypt(encryptedData);
                Map<String, String> loginData = GsonUtils.fromJson(decrypted, Map.class);
                // A success payload that parses to null is reported as -4 with the login-failure
                // text, unlike the -3 data-format errors.
                if (loginData == null) {
                    ChannelLoginResultProcess.getInstance()
                                             .loginFailNotify("-4",
                                                              SeaResUtil.getString("lt_android_login_fail_msg"), optCallBack);
                    return;
                }
                // The user is turned into a map by a JSON round trip and the server fields are put
                // over it, so for any key present in both, the server's value is kept.
                Map<String, Object> fromUser = GsonUtils.fromJson(GsonUtils.toJson(loginUser), Map.class);
                fromUser.putAll(loginData);
                ChannelLoginResultProcess.getInstance()
                                         .onLoginSuccess(activity, fromUser, optCallBack);
                return;
            } else if ("20024".equals(status)) {
                ShushuLogHelper.getInstance()
                               .doSdkLoginResultReport("自动登录失败，清空本地数据，无感切游客登录，status：" + status, "{\"status\":" + status + ",\"message\":\"自动登录失败，清空本地数据，无感切游客登录" + "\"}");
                UserManager.getInstance()
                           .userLogout();
                AccountManager.getInstance()
                              .guestLogin(optCallBack, false);
                return;
            } else if ("10001".equals(status)) {
                ShushuLogHelper.getInstance()
                               .doSdkLoginResultReport("自动登录失败，清空本地数据，无感切游客登录，status：" + status, "{\"status\":" + status + ",\"message\":\"自动登录失败，清空本地数据，无感切游客登录" + "\"}");
                // The stored local user is cleared only when its userId matches the rejected
                // user's; a different stored account is kept, and a null userId never matches.
                UserBean localUser = UserManager.getInstance()
                                                .loadLocalUser();
                if (localUser != null) {
                    String userId = loginUser.getUserId();
                    if (userId != null && userId.equals(localUser.getUserId())) {
                        UserManager.getInstance()
                                   .clearLocalUserInfo();
                    }
                }
                UserManager.getInstance()
                           .userLogout();
                AccountManager.getInstance()
                              .guestLogin(optCallBack, false);
                return;
            } else if ("11000".equals(status)) {
                //账号正在注销
                String decrypted = AesUtil.decrypt(baseResponseBean.getEncryptedData());
                // leftTime goes through BigDecimal so exponent forms print plainly, e.g. "1.5E2"
                // becomes "150". The SingleCall handed on reruns doSdkLogin with the same user
                // when it is invoked.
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
                                      doSdkLogin(optCallBack, loginUser);
                                  }
                              });
                return;
            } else if ("10003".equals(status)) {
                //账号封停
                MLog.i("账号封控", "自动登录" + baseResponseBean.getMessage());
                // No return follows the ban notice, so execution continues into the error-code
                // lookup below and loginFailNotify is sent as well.
                AccountManager.getInstance()
                              .accountStopUse(activity, baseResponseBean.getMessage(), optCallBack);
            }
            // Checked as a separate if, so after loginAreaStint the 70024 case also falls through
            // to the failure message.
            if ("70024".equals(status)) {
                //游客地区限制
                AccountManager.getInstance()
                              .loginAreaStint(activity, loginUser.getUserId());
            }
            // With no localized template for this status, the server's own message is passed on
            // and the raw status is used as the code.
            String errorCodeString = SeaResUtil.getErrorCodeString(status);
            if (PreCheck.isAnyBlankOrNull(errorCodeString)) {
                ChannelLoginResultProcess.getInstance()
                                         .loginFailNotify(status, baseResponseBean.getMessage(), optCallBack);
                return;
            }
            // The template's "XXX" is replaced with the localized login word when one exists, then
            // the server message is appended; e.g. "XXX failed", "Login" and "banned" give "Login
            // failed(banned)", sent with code 2.
            String loginText = SeaResUtil.getString("lt_android_login_login_text");
            String replaceString = errorCodeString;
            if (!PreCheck.isAnyBlank(loginText)) {
                replaceString = errorCodeString.replace("XXX", loginText);
            }
            replaceString = replaceString + "(" + baseResponseBean.getMessage() + ")";
            ChannelLoginResultProcess.getInstance()
                                     .loginFailNotify("2", replaceString, optCallBack);
        } catch (Exception e) {
            // Any exception while parsing, decrypting or branching, including a failed cast or a
            // leftTime that is not a number, becomes a -3 failure tagged [-103].
            MLog.e(e);
            ChannelLoginResultProcess.getInstance()
                                     .loginFailNotify("-3", SeaResUtil.getString("lt_android_data_format_msg") + "[-103]", optCallBack);
        }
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

    /**
     * Refreshes the floating view state through EnvStatesManager on every resume.
     */
    @Override
    public void onResume() {
        EnvStatesManager.getInstance()
                        .setFloatingViewState();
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
}
