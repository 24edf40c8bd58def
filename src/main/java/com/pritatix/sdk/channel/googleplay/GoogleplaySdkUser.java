/*
 * Connects the game SDK to Google sign-in and Google Play Billing. Sign-in starts an
 * account-picker activity, and its result is checked through the base class's loginVerify, or a
 * bind check when mAction is 1. A payment first creates an order through generateOrder, then
 * doChannelPay starts the billing flow and a 90 second watchdog timer. BillingManager's
 * onPurchasesUpdated cancels that timer, sends each purchased item to the pay-notify server and
 * then consumes it. Items whose productId ends in ".rew" are saved to SharedPreferences and handed
 * to the game; outAppPayNotify2Server later replays them to the server. Most billing steps are
 * also logged remotely through chargeReport.
 */
package com.pritatix.sdk.channel.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.overseaui.view.OverseaCommonDialog;
import com.pritatix.sdk.overseaui.view.OverseaShowTipDialogManager;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ChargeLogReportUtils;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one Google channel session. The timers, the loading flag and the tip dialog are shared by
 * the pay, callback and dialog paths, so showLoading and closeLoading must stay paired.
 */
public class GoogleplaySdkUser extends ChannelSdkBase {

    /**
     * Built in init and connected or disconnected by onStart and onStop. doSdkLogout also connects
     * it so it can sign out.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Rebuilt from the current mActivity by initSuccessCallback and changeContext. It stays null
     * until one of them runs, so billing calls made before that would throw.
     */
    private BillingManager billingManager;
    /**
     * Static, so one setLoginType call affects every instance, and isFastLogin reports it.
     */
    private static boolean isFast = true;

    /**
     * Holds the activity passed to the constructor. It keys SharedPreferences even after
     * changeContext swaps mActivity.
     */
    private Context mCtx;

    /**
     * Set to true when a timer runs out with no billing reply, and to false when a reply arrives.
     * closeLoading gets this value as its argument to decide whether to show or close the
     * no-response dialog.
     */
    private volatile boolean isNoRes = false;
    /**
     * Runs for 90 s after a purchase flow starts and ticks every second. It is created once in
     * init and started by showLoading with mTagWait.
     */
    private CountDownTimer mWaitCountDownTimer;
    /**
     * Runs for 15 s and is started when the user picks retry in the no-response dialog.
     */
    private CountDownTimer mRetryCountDownTimer;
    private static final String LOGIN_VERIFY_API = "googleplayLoginVerify";
    /**
     * Request code for the sign-in intent. onActivityResult handles only results that carry this
     * code.
     */
    private static int RC_SIGN_IN = 2;
    private Callable<Boolean> mInitCallback;

    /**
     * Tags passed to showLoading: mTagWait picks the 90 s timer, and any other value picks the 15
     * s timer.
     */
    private final String mTagWait = "1";
    private final String mTagRetry = "2";

    /**
     * True only while a loading tip started by showLoading is up. closeLoading cancels the timers
     * only when it is set.
     */
    private volatile boolean mIsShowedLoading = false;

    public GoogleplaySdkUser(Activity activity, String channelNo) {
        super(activity, channelNo);
        mCtx = activity;
    }

    @Override
    public void init(Callable<Boolean> callable) {
        // Sets up the channel before login. It fills the base-class URLs and types, builds the
        // sign-in client and creates both timers once.
        mInitCallback = callable;
        mResponseType = 1;
        mPayNotifyType = 1;
        mChannelType = 1;

        // A configured API entry overrides the login verify path. If neither config nor an earlier
        // value gives one, the fixed default path below is used.
        if (SdkConfigManager.getInstanse().getUrlApi(LOGIN_VERIFY_API) != null) {
            mLoginVerifyUrl = SdkConfigManager.getInstanse().getUrlApi(LOGIN_VERIFY_API);
        }
        if (TextUtils.isEmpty(mLoginVerifyUrl)) {
            mLoginVerifyUrl = "/login/phoneLoginVerify/googleplayVerifySession.do";
        }
        if (TextUtils.isEmpty(mPayNotifyUrl)) {
            mPayNotifyUrl = "/pay/googleplayNotifyBack.do";
        }

        // Requesting an ID token for this client id is what lets the sign-in result carry the
        // token later sent to loginVerify.
        String clientId = ResUtil.getString(mActivity, "google_sign_client_id");

        GoogleSignInOptions googleSIO = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSIO)
                .build();

        // The null check means a second init keeps the existing timer, so one started earlier is
        // not lost.
        if (null == mWaitCountDownTimer) {
            mWaitCountDownTimer = new CountDownTimer(1000 * 90, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // If the activity has gone, the timer cancels itself and clears the field. The
                    // next showLoading then finds null and starts no timer.
                    if (mActivity == null && mWaitCountDownTimer != null) {
                        mWaitCountDownTimer.cancel();
                        mWaitCountDownTimer = null;
                    }
                }

                @Override
                public void onFinish() {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "WaitCountDownTimer onFinish ");
                    // Reaching the end means no billing reply came within 90 s. closeLoading(true)
                    // then shows the no-response dialog.
                    isNoRes = true;

                    closeLoading(isNoRes);
                }
            };
        }

        if (null == mRetryCountDownTimer) {
            mRetryCountDownTimer = new CountDownTimer(1000 * 15, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (mActivity == null && mRetryCountDownTimer != null) {
                        mRetryCountDownTimer.cancel();
                        mRetryCountDownTimer = null;
                    }
                }

                @Override
                public void onFinish() {
                    // The retry timer has the same effect after 15 s, so a retry with no reply
                    // shows the dialog again.
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "RetryCountDownTimer onFinish");
                    isNoRes = true;

                    closeLoading(isNoRes);
                }
            };
        }
    }

    @Override
    public void initSuccessCallback() {
        super.initSuccessCallback();
        initBillingService();
    }

    @Override
    public void changeContext(Activity activity) {
        // A new activity needs a new BillingManager, because the manager is built around
        // mActivity.
        super.changeContext(activity);
        initBillingService();
    }

    private void initBillingService() {
        // The listener below is the only path billing results take back into this class.
        billingManager = new BillingManager(mActivity, new BillingManager.BillingUpdatesListener() {

            @Override
            public void onConsumeFinished(String token, int result) {
                // Consume results are only logged, with no effect on payment state.
                chargeReport("ConsumeFinished", "resultCode:" + result, null);
            }

            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchaseList, String developerPayload) {

                BaseUtil.logDebugMsg(ConstantUtil.TAG, " result = " + result.getResponseCode() + ":" + result.getDebugMessage() + " -developerPayload:" + developerPayload);

                String msg = String.format("responseCode:%s, developerPayload:%s", result.getResponseCode(), developerPayload);
                chargeReport("PurchasesUpdated", msg, result);

                // Any reply, success or not, counts as a response. closeLoading(false) therefore
                // cancels both timers and closes a no-response dialog that may be open.
                isNoRes = false;

                closeLoading(isNoRes);

                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    try {
                        // A null list with an OK code is treated as a purchase that arrived
                        // outside the app, so the manager is asked to look for pending purchases.
                        if (purchaseList == null) {
                            billingManager.checkOutAppPurchase();
                        } else {
                            for (Purchase purchase : purchaseList) {

                                // A ".rew" purchase is passed to the game and the method returns.
                                // That return ends the whole callback, so any later purchases in
                                // the list are not handled or consumed here.
                                if (onPurchasesOutApp(purchase)) {
                                    return;
                                }

                                String signature = purchase.getSignature();
                                String purchaseInfo = purchase.getOriginalJson();

                                String msgState = String.format("PurchaseState:%s", purchase.getPurchaseState());
                                chargeReport("PurchasesUpdated", msgState, result);

                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {//购买成功

                                    // The server token is the lowercase MD5 of developerPayload,
                                    // then the signature, then a constant, joined in that order.
                                    // Changing the order or the case would break the match on the
                                    // server.
                                    String token = MD5Util.getMD5(developerPayload + signature + BaseConstantUtil.G_1).toLowerCase();

                                    // The signature is URL-encoded as UTF-8 before it goes into
                                    // both payloads. The raw purchase JSON is embedded as is, so
                                    // postData stays valid JSON only if getOriginalJson is valid
                                    // JSON.
                                    String encodeSign = URLEncoder.encode(signature, "UTF-8");
                                    String postData = String.format("{\"purchaseData\":%s,\"dataSignature\":\"%s\"}", purchaseInfo, encodeSign);

                                    // The form-style packet carries the same purchase, encoded
                                    // signature, payload and token as postData.
                                    String requestPacket = "data=" + purchaseInfo + "&sign=" + encodeSign + "&developerPayload=" + developerPayload + "&token=" + token;

                                    payNotify2Server(requestPacket, postData, 5, null);

                                } else {
                                    // Any state other than PURCHASED, such as pending, is reported
                                    // to the game as a failure that includes the numeric state.
                                    payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg") + ":" + purchase.getPurchaseState());
                                }

                                //清除订单，确保后续购买功能正常
                                billingManager.consumeAsync(purchase.getPurchaseToken());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure anywhere in the loop is logged, reported and sent to the game
                        // as one pay failure. Purchases not yet reached are left unconsumed.
                        BaseUtil.logErrorMsg(ConstantUtil.TAG, result.getResponseCode() + "exception happened :" + e.getMessage());
                        chargeReport("PurchasesUpdatedException", result.getResponseCode() + "," + e.getMessage(), null);
                        payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg") + ":" + e.getMessage());
                    }
                } else {
                    try {
                        // Every non-OK code, user cancel included, ends in a toast and a pay
                        // failure that contains the code and the debug message.
                        String text = ResUtil.getLocalString("lt_android_pay_fail_msg") + ":" + result.getResponseCode() + ":" + result.getDebugMessage();
                        switch (result.getResponseCode()) {
                            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                                //补发已购买 未消耗
                                billingManager.consumeAllPurchases("inapp");
                                break;
                        }

                        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();

                        payFailNotify(text);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseUtil.logErrorMsg(ConstantUtil.TAG, result.getResponseCode() + " exception happened :" + e.getMessage());
                        chargeReport("PurchasesUpdatedException", result.getResponseCode() + ":" + e.getMessage(), null);
                        payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg") + ":" + e.getMessage());
                    }
                }
            }

            @Override
            public boolean onPurchasesOutApp(Purchase purchase) {
                if (purchase != null) {
                    try {
                        Gson gSon = new Gson();
                        // Reads productId from the purchase's original JSON, not from the Purchase
                        // object. Any parse error is caught, and the purchase then counts as not
                        // taken.
                        Map map = gSon.fromJson(purchase.getOriginalJson(), Map.class);
                        if (map != null && map.size() > 0) {
                            String productId = (String) map.get("productId");
                            if (productId.contains(".")) {//检测的积分商品
                                // The suffix includes the dot, which is why it is compared with
                                // ".rew" and not "rew".
                                String suffix = productId.substring(productId.lastIndexOf("."));
                                if (suffix != null && suffix.length() > 1 && suffix.equals(".rew")) {
                                    //通知游戏服
                                    BaseUtil.logErrorMsg(ConstantUtil.TAG, "=========================>>>检测到有积分商品： " + purchase.getOriginalJson());

                                    //存 purchase 便于重进提交
                                    SharedPreferencesUtil.put(mCtx, "google_outapp_order_" + productId, gSon.toJson(purchase));

                                    outAppPayNotifyGame(productId, purchase.getOrderId());

                                    return true;

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return false;
            }

            @Override
            public void onBillingClientSetupFinished() {

            }
        });
    }

    @Override
    public void outAppPayNotify2Server(String productId, String developerPayload) {
        // Replays a purchase saved by onPurchasesOutApp once the game supplies developerPayload.
        // It builds the same token and payloads as the in-app path.
        try {
            Gson gSon = new Gson();
            // A missing entry falls back to an empty string. A null result from the parse ends
            // with a failure notice and leaves storage as it is.
            Purchase purchase = gSon.fromJson((String) SharedPreferencesUtil.get(mCtx, "google_outapp_order_" + productId, ""), Purchase.class);
            if (null == purchase) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "purchase == null-0330");
                payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg") + ":purchase data null");
                return;
            }
            String signature = purchase.getSignature();
            String purchaseInfo = purchase.getOriginalJson();

            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {//购买成功

                // Same token rule as the in-app path: lowercase MD5 of the payload, the signature
                // and the constant, in that order.
                String token = MD5Util.getMD5(developerPayload + signature + BaseConstantUtil.G_1).toLowerCase();

                String encodeSign = URLEncoder.encode(signature, "UTF-8");
                String postData = String.format("{\"purchaseData\":%s,\"dataSignature\":\"%s\"}", purchaseInfo, encodeSign);
                String requestPacket = "data=" + purchaseInfo + "&sign=" + encodeSign + "&developerPayload=" + developerPayload + "&token=" + token;

                payNotify2Server(requestPacket, postData, 5, null);

            } else {
                // A state other than PURCHASED is reported as a failure, but the purchase is still
                // consumed and its entry cleared below.
                payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg") + ":" + purchase.getPurchaseState());
            }

            //清除订单，确保后续购买功能正常
            billingManager.consumeAsync(purchase.getPurchaseToken());

            //通知成功后
            SharedPreferencesUtil.put(mCtx, "google_outapp_order_" + productId, "");

        } catch (Exception e) {
            // An exception after the consume call has been issued can leave the stored entry in
            // place, so the same productId can be replayed later.
            e.printStackTrace();
            payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg") + ":" + e.getMessage());
        }
    }

    @Override
    public void doSdkLogin(final IPritaTixCallback iPritaTixCallback) {
        if (null != iPritaTixCallback) {
            mIPritaTixCallback = iPritaTixCallback;
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result comes back through onActivityResult with RC_SIGN_IN. The tip shown next is
        // dismissed there.
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);

        ProgressUtil.showTip(mActivity, ResUtil.getLocalString("lt_android_wait_login_msg"));
    }

    @Override
    public void onLoginSuccess(Bundle bundle) {
        // After login, the manager is asked to look for purchases made outside the app that are
        // still pending.
        if (billingManager != null) {
            billingManager.checkOutAppPurchase();
        }
    }

    @Override
    public void doSdkPay(String payParams, IPritaTixCallback iPritaTixCallback) {
        if (null != iPritaTixCallback) {
            mIPritaTixCallback = iPritaTixCallback;
        }

        BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用sdk的pay接口");

        final Map paramsMap = getPayForeignParams(payParams);

        if (null == paramsMap) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "充值失败，参数错误解析失败");
            payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg"));
            return;
        }

        //渠道对应的productId
        final String productId = String.valueOf(paramsMap.get("productId"));
        final String userId = String.valueOf(paramsMap.get("sid"));

        generateOrder(payFormat(paramsMap), new IChannelPayData() {
            @Override
            public Bundle onGenerateOrder(Map<String, String> bodyData) {
                String status = bodyData.get("status");
                if (!PreCheck.isAnyBlank(status)) {
                    // Status "10003" shows the recharge-ban dialog and returns a null bundle
                    // instead of product data. Its left button opens the helper with type "1".
                    if (status.equals("10003")) {

                        OverseaShowTipDialogManager.getInstanse().showBanRecharge(mActivity, new OverseaShowTipDialogManager.DClickListener() {
                            @Override
                            public boolean left() {
                                PritatixSDK.getInstance().helper("1", "", "", null);
                                return false;
                            }

                            @Override
                            public boolean right() {
                                return false;
                            }
                        });

                        return null;
                    }
                }

                // doChannelPay reads productId and userId under these same keys.
                Bundle b = new Bundle();
                b.putString("productId", productId);
                b.putString("userId", userId);
                b.putString("isOutAppPay", (String) paramsMap.get("isOutAppPay"));

                return b;
            }
        });
    }

    @Override
    public void doSdkPay(final Map paramsMap) {
        //渠道对应的productId
        final String productId = String.valueOf(paramsMap.get("productId"));
        final String userId = String.valueOf(paramsMap.get("sid"));

        generateOrder(payFormat(paramsMap), new IChannelPayData() {
            @Override
            public Bundle onGenerateOrder(Map<String, String> bodyData) {

                Bundle b = new Bundle();
                b.putString("productId", productId);
                b.putString("userId", userId);

                return b;
            }
        });
    }

    @Override
    public void doSdkLogout(IPritaTixCallback iPritaTixCallback) {
        if (null != iPritaTixCallback) {
            mIPritaTixCallback = iPritaTixCallback;
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    // The listener unregisters itself first, so later connects from onStart do not
                    // sign the user out again.
                    mGoogleApiClient.unregisterConnectionCallbacks(this);

                    if (mGoogleApiClient.isConnected()) {
                        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                // The local user is cleared only when the sign-out result arrives,
                                // not when this method returns.
                                mLoginUser = null;
                            }
                        });

                        // This runs right after signOut is requested, without waiting for its
                        // result.
                        mGoogleApiClient.disconnect();
                    }
                }

                @Override
                public void onConnectionSuspended(int i) {
                    mGoogleApiClient.unregisterConnectionCallbacks(this);
                }
            });

            mGoogleApiClient.connect();
        }
    }

    @Override
    public void doSdkQuit(IPritaTixCallback iPritaTixCallback) {
        if (null != iPritaTixCallback) {
            mIPritaTixCallback = iPritaTixCallback;
        }

        // Posts a message with what set to 8 and returns without waiting for it to be handled.
        Message msg = obtainMessage();
        msg.what = 8;
        msg.sendToTarget();
    }

    @Override
    public void doSdkSwitchAccount(final IPritaTixCallback iPritaTixCallback) {
        // Logout finishes asynchronously while login starts at once. mAction 0 makes the sign-in
        // result go through server verification.
        doSdkLogout(iPritaTixCallback);
        mAction = 0;
        doSdkLogin(iPritaTixCallback);
    }

    @Override
    public void doSdkBindAccount(final IPritaTixCallback iPritaTixCallback) {
        doSdkLogout(iPritaTixCallback);
        // mAction 1 makes handleSignInResult send a bind check instead of verifying the login.
        mAction = 1;
        doSdkLogin(iPritaTixCallback);
    }

    @Override
    public boolean isFastLogin() {
        return isFast;
    }

    @Override
    public void doChannelPay(Bundle bundle) {

        chargeReport("doChannelPay", "googlePlay", null);

        String productId = "", developerPayload = "", userId = "";
        try {
            developerPayload = bundle.getString("pritatixNo");
            productId = bundle.getString("productId");
            userId = bundle.getString("userId");

            // developerPayload holds the order number taken from "pritatixNo". It comes back in
            // onPurchasesUpdated, where it feeds the server token.
            billingManager.initiatePurchaseFlow(productId, "inapp", userId, developerPayload);//developerPayload 为自定义数据

            // The watchdog starts only after the flow call returns without throwing, so a failed
            // start never shows the no-response dialog.
            showLoading(mTagWait);
        } catch (Exception e) {
            e.printStackTrace();

            // The report includes whatever values had been read before the exception.
            chargeReport("doChannelPayException", "productId=" + productId + ",developerPayload=" + developerPayload + ",userId=" + userId + ",exception=" + e.getMessage(), null);

            try {
                Toast.makeText(mActivity, ResUtil.getLocalString("lt_android_pay_error_msg") + "-" + e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception sdkException) {
                sdkException.printStackTrace();
            }

            payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // The wait tip from doSdkLogin is dismissed before the result is parsed, whether
            // sign-in worked or not.
            ProgressUtil.dismiss();
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * Turns a sign-in result into mLoginUser and then either asks for a bind check (mAction 1) or
     * verifies the ID token with the server.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        try {
            if (null != result && result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();

                if (null != acct) {
                    String googleId = acct.getId();
                    String tokenId = acct.getIdToken();

                    // mLoginUser is set before any server check, so it holds the Google account
                    // even if the later verification fails.
                    mLoginUser = new UserBean();
                    mLoginUser.setCid(googleId);
                    mLoginUser.setToken(tokenId);
                    mLoginUser.setChannelType(mChannelType);
                    mLoginUser.setNickName(acct.getDisplayName());

                    if (mAction == 1) {
                        // Sends a message with what set to 10, carrying the Google id and channel
                        // type, for the bind check. No token verification happens on this path.
                        Message msg = obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "checkBind");
                        bundle.putString("cid", googleId);
                        bundle.putInt("channelType", mChannelType);
                        msg.what = 10;
                        msg.setData(bundle);
                        msg.sendToTarget();
                    } else {
                        Map<String, Object> params = getVerifyParams();
                        // The verify request sends the Google ID token as "token" together with
                        // the device area.
                        params.put("token", tokenId);
                        params.put("area", PhoneUtil.mArea);
                        loginVerify(loginFormat(params), new IChannelLoginData() {
                            @Override
                            public Bundle onLoginVerify(Map<String, String> bodyData) {
                                Bundle bundle = new Bundle();
                                bundle.putString("username", bodyData.get("username"));
                                // A non-empty cookie is copied into bodyData under "token". The
                                // returned bundle itself carries only username, sid, bind and
                                // channelType.
                                if (!TextUtils.isEmpty(bodyData.get("cookie"))) {
                                    bodyData.put("token", bodyData.get("cookie"));
                                }
                                bundle.putString("sid", bodyData.get("sid"));
                                bundle.putString("bind", bodyData.get("bind"));
                                bundle.putInt("channelType", mChannelType);
                                return bundle;
                            }
                        });
                    }
                } else {
                    // A successful result with no account fails with the plain auth message.
                    loginFailNotify(-1, ResUtil.getLocalString("lt_android_login_auth_fail_msg"), ResUtil.getLocalString("lt_android_login_auth_fail_msg"));
                }


            } else {
                // A missing or unsuccessful result fails with the "(acct null)" suffix.
                loginFailNotify(-1, ResUtil.getLocalString("lt_android_login_auth_fail_msg"), ResUtil.getLocalString("lt_android_login_auth_fail_msg") + "(acct null)");
            }

        } catch (Exception e) {
            e.printStackTrace();
            loginFailNotify(-1, ResUtil.getLocalString("lt_android_login_auth_fail_msg"), ResUtil.getLocalString("lt_android_login_auth_fail_msg") + "(exception)");
        }
    }


    /**
     * Static setter for the login type shared by all instances.
     */
    public static void setLoginType(boolean mFast) {
        isFast = mFast;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mGoogleApiClient != null) {
            // The client is connected when the activity becomes visible and disconnected in
            // onStop, following the activity lifecycle.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        // Timers are cancelled and set to null. Because init only creates timers when the fields
        // are null, a later init builds fresh ones.
        super.onDestroy();
        if (billingManager != null) {
            billingManager.onDestroy();
        }

        if (null != mWaitCountDownTimer) {
            mWaitCountDownTimer.cancel();
            mWaitCountDownTimer = null;
        }

        if (null != mRetryCountDownTimer) {
            mRetryCountDownTimer.cancel();
            mRetryCountDownTimer = null;
        }
    }

    @Override
    public void getChannelExtInfo(final String extInfo, final Callable<String> callable) {
        try {
            JSONObject jsonObject = new JSONObject(extInfo);
            JSONArray skus = jsonObject.getJSONArray("productInfo");
            List<String> productListInApp = new ArrayList<>();
            for (int i = 0; i < skus.length(); i++) {
                // optString turns a missing or non-string entry into text rather than throwing, so
                // the query list has one entry for each array slot.
                String productId = skus.optString(i);
                productListInApp.add(productId);
            }
            billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, productListInApp, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                    // A failed query returns the billing code as the code, with the debug message
                    // plus a readable explanation and an empty productInfo.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        //query failed
                        if (null != callable) {
                            Map<String, Object> resultMap = new HashMap<>();
                            resultMap.put("code", "" + billingResult.getResponseCode());
                            resultMap.put("msg", billingResult.getDebugMessage() + ". " + getGoogleErrMsg(billingResult.getResponseCode()));
                            resultMap.put("productInfo", new ArrayList<String>());
                            callable.call(JsonUtil.getInstance().toJson(resultMap));
                        }
                        return;
                    }

                    if (null != skuDetailsList && !skuDetailsList.isEmpty()) {
                        StringBuilder productInfo = new StringBuilder("[");

                        for (SkuDetails skuDetails : skuDetailsList) {
                            // The raw SKU JSON strings are joined by hand. For example, two items
                            // give "[a,b]" once the trailing comma is removed below.
                            productInfo.append(skuDetails.getOriginalJson()).append(",");
                        }

                        if (productInfo.charAt(productInfo.length() - 1) == ',') {
                            productInfo.deleteCharAt(productInfo.length() - 1);
                        }

                        productInfo.append("]");

                        if (null != callable) {
                            // Built by hand so productInfo stays a raw JSON array, not a quoted
                            // string. code is the string "0" here, to match the string codes on
                            // the other paths.
                            String result = String.format("{\"%s\":%s,\"%s\":%s,\"%s\":%s}", "code", "\"" + 0 + "\"", "msg", "\"success\"", "productInfo", productInfo.toString());
                            callable.call(result);
                        }
                    } else {
                        if (null != callable) {
                            Map<String, Object> resultMap = new HashMap<>();
                            // A successful query with no details gives code "-98".
                            resultMap.put("code", "-98");
                            resultMap.put("msg", "skuDetailsList is null or empty:" + skuDetailsList);
                            resultMap.put("productInfo", new ArrayList<String>());
                            callable.call(JsonUtil.getInstance().toJson(resultMap));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callable) {
                Map<String, Object> resultMap = new HashMap<>();
                // A bad extInfo or a failure before the query gives code "-99". Exceptions inside
                // the async callback are not caught here.
                resultMap.put("code", "-99");
                resultMap.put("msg", "exception happened " + e.getMessage());
                resultMap.put("productInfo", new ArrayList<String>());
                callable.call(JsonUtil.getInstance().toJson(resultMap));
            }
        }

    }

    /**
     * Sends one billing log record for the current order. It is skipped silently unless mPritatixNo
     * decrypts to text containing "%".
     */
    private void chargeReport(String action, String msg, BillingResult billingResult) {
        try {
            if (PreCheck.isAnyBlank(mPritatixNo)) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "pritatixNo为空 ！");
                return;
            }

            String str = DesUtil.decrypt(mPritatixNo);

            if (PreCheck.isAnyBlank(str) || !str.contains("%")) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "pritatixNo格式不正确 ！");
                return;
            }

            String urlApi = SdkConfigManager.getInstanse().getPayUrl() + "/log/chargeLogReport.do";

            // Only the part before the first "%" is used. For example, "ABC%xyz" gives "ABC",
            // which is both sent and signed.
            String pritatixNo = str.substring(0, str.indexOf("%"));
            String strKey = pritatixNo + BaseConstantUtil.G_1;
            // The sign is the lowercase MD5 of that order number followed by the constant. Any
            // exception is caught, so logging never breaks the caller.
            String sign = MD5Util.getMD5(strKey).toLowerCase();

            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("action", action);
            mapParams.put("msg", msg);
            mapParams.put("productId", mProductId);
            mapParams.put("game", mGame);

            if (null != billingResult) {
                if (!PreCheck.isAnyBlank("" + billingResult.getResponseCode())) {
                    // Code 0 (OK) adds no error fields. Any other code adds the raw code with its
                    // debug text and the readable message from getGoogleErrMsg.
                    if (billingResult.getResponseCode() != 0) {
                        mapParams.put("googleErrorMsg", billingResult.getResponseCode() + ":" + billingResult.getDebugMessage());
                        mapParams.put("errorMsg", getGoogleErrMsg(billingResult.getResponseCode()));
                    }
                }
            }

            Map<String, Object> submitMap = new HashMap<>();
            submitMap.put("pritatixNo", pritatixNo);
            submitMap.put("params", JsonUtil.getInstance().toJson(mapParams));
            submitMap.put("sign", sign);

            ChargeLogReportUtils.getInstance().report(mActivity, urlApi, submitMap, mGame);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //choose 1:方法入口，2：重试
    private void showLoading(String choose) {
        // The flag is set before the timer starts, so closeLoading knows there are timers to
        // cancel.
        mIsShowedLoading = true;
        ProgressUtil.showTip(mActivity, null);
        // Only mTagWait picks the 90 s timer, and every other value picks the 15 s one. A null
        // timer still shows the tip, but with no watchdog.
        if (choose.equals(mTagWait)) {
            //启动计时器
            if (mWaitCountDownTimer != null) {
                mWaitCountDownTimer.start();
            }
        } else {
            if (mRetryCountDownTimer != null) {
                mRetryCountDownTimer.start();
            }
        }
    }

    /**
     * The argument, not the field of the same name, decides which dialog action runs. Callers pass
     * the field's current value.
     */
    private void closeLoading(boolean isNoRes) {
        try {
            // The tip is dismissed even if showLoading never ran.
            ProgressUtil.dismiss();
            if (mIsShowedLoading) {
                if (mWaitCountDownTimer != null) {
                    mWaitCountDownTimer.cancel();
                }
                if (mRetryCountDownTimer != null) {
                    mRetryCountDownTimer.cancel();
                }

                // Clearing the flag means the next closeLoading call skips timer cancellation
                // until showLoading runs again.
                mIsShowedLoading = false;
            }

            if (isNoRes) {
                showTipsDialog();
            } else {
                closeTipsDialog();
            }
        } catch (Exception e) {
            // Errors from dialog handling are swallowed, so a billing callback is never
            // interrupted by UI failures.
            e.printStackTrace();
        }

    }

    /**
     * 弹出提示框
     */
    private OverseaCommonDialog mPayNoResponseTipDialog;

    private void showTipsDialog() {
        // Each call creates a new dialog and replaces the reference. Only the newest one can then
        // be closed by closeTipsDialog.
        mPayNoResponseTipDialog = OverseaShowTipDialogManager.getInstanse()
                .showGpPayNoResponseTipDialog(mActivity, new OverseaShowTipDialogManager.DAddTextClickListener() {
                    @Override
                    public boolean onClickContent() {
                        //Gp没有响应，是否需要帮助

                        chargeReport("noResponse", "helper", null);

                        // The help entry opens the SDK helper with no arguments and keeps the
                        // purchase pending.
                        PritatixSDK.getInstance().helper(null, null, null, null);

                        return false;
                    }

                    @Override
                    public boolean left() {
                        //完成按钮

                        chargeReport("noResponse", "finish", null);

                        // Finish gives up and reports a pay failure to the game, even though a
                        // purchase may still complete later.
                        payFailNotify(ResUtil.getLocalString("lt_pay_common_finished"));
                        return false;
                    }

                    @Override
                    public boolean right() {
                        //重试retry

                        chargeReport("noResponse", "retry", null);

                        // Retry only restarts the wait with the 15 s timer. It does not start a
                        // new purchase flow.
                        showLoading(mTagRetry);

                        return false;
                    }
                });
    }

    /**
     * 关闭提示框
     */
    private void closeTipsDialog() {

        // back() is called only on the latest dialog. This does nothing if none has been shown.
        if (mPayNoResponseTipDialog != null) {
            mPayNoResponseTipDialog.back();
        }
    }


    //google
    private String getGoogleErrMsg(int code) {
        // Turns a billing response code into readable English for logs and query results. Codes
        // not listed here, OK included, give "unknown error".
        switch (code) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "Billing API version is not supported for the type requested.";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for In-app Billing in Google Play, or does not have the necessary permissions in its manifest.";
            case BillingClient.BillingResponseCode.ERROR:
                return "Fatal error during the API action.";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "Requested feature is not supported by Play Store on the current device.";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "Failure to purchase since item is already owned.";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "Failure to consume since item is not owned.";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE://商品未上架
                return "Requested product is not available for purchase.";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "Play Store service is not connected now - potentially transient state.";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "Network connection is down.";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "User pressed back or canceled a dialog.";
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "The request has reached the maximum timeout before Google Play responds.";
        }

        return "unknown error";
    }

}
