/*
 * Decides whether a Google Play purchase should go in-app, through a browser or through a webview.
 * init runs an asynchronous chain: it posts an encrypted config request, decrypts and stores the
 * returned payment-way entity, and then asks the billing client for the first product's price
 * currency. init also captures the SIM operator and default locale along the way. getPaymentWay
 * later reads only these cached fields and answers synchronously with a JSON status, message and
 * data string, so it reports failure until init's chain has finished. Each step is reported
 * through trackEvent, and one shared instance is reached through getDefault.
 */
package com.melleria.sdk.plug.pay.manager;

import android.content.Context;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.melleria.base.ConfigService;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.plug.pay.GooglePlayPay;
import com.melleria.sdk.plug.pay.entity.PaymentWayEntity;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class GooglePaymentService {
    public static final String TAG = "GooglePaymentService";

    private String mSimOperator;
    private Locale mLocale;
    private String mPriceCurrencyCode = "";
    private PaymentWayEntity mPaymentWayEntity;

    private GooglePaymentService() {
    }

    /**
     * A failed HTTP request or an unparsable response never invokes the callback below. In that
     * case every cached field keeps its initial value, and getPaymentWay answers "request payment
     * way failed".
     */
    public void init(Context context, GooglePlayPay googlePlayPay) {
        requestForPaymentWay(context, new SingleCall<PaymentWayEntity>() {
            @Override
            public void call(PaymentWayEntity entity) {
                if (entity == null) {
                    MLog.d(TAG, "payment way is null");
                    return;
                }
                if (TYPE_CLOSE.equals(entity.getOpenType())) {
                    MLog.d(TAG, "open type is close");
                    return;
                }
                // SIM operator and locale are captured only when the entity is non-null and not
                // closed. In the closed case they stay null, which is harmless because
                // getPaymentWay returns before reading them.
                mSimOperator = PhoneUtil.getSimOperator(context);
                mLocale = Locale.getDefault();
                List<String> productId = entity.getProductId();
                if (productId == null || productId.isEmpty()) {
                    return;
                }
                // Only the first configured product is queried. Its currency stands for the whole
                // catalogue in the USD check.
                queryProductDetailsAsync(productId.get(0), googlePlayPay, new SingleCall<String>() {
                    @Override
                    public void call(String priceCurrencyCode) {
                        if (PreCheck.isAnyBlankOrNull(priceCurrencyCode)) {
                            MLog.d(TAG, "price currency code is null");
                            return;
                        }
                        MLog.d(TAG, "price currency code is " + priceCurrencyCode);
                        mPriceCurrencyCode = priceCurrencyCode;
                    }
                });
            }
        });
    }

    public static final String CURRENCY_USD = "USD";
    public static final String USA_2 = "US";
    public static final String USA_M_2 = "UM";

    public static final String PAYMENT_IN_APP = "1";
    public static final String PAYMENT_IN_BROWSER = "2";
    public static final String PAYMENT_IN_WEBVIEW = "3";

    public static final String STATUS_SUCCESS = "1";
    public static final String STATUS_FAILED = "2";

    public static final String TYPE_CLOSE = "0";
    public static final String TYPE_WEBVIEW = "1";
    public static final String TYPE_BROWSER = "2";

    /**
     * The same eventValues map is reported twice: at the start with only product_id, and again on
     * completion with the billing result added.
     */
    private void queryProductDetailsAsync(String productId, GooglePlayPay pay, SingleCall<String> resultCall) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("product_id", productId);

        trackEvent("pay_google_getpaymentway_queryproductdetails_start", eventValues);

        pay.getGoogleBillingManager().queryProductDetailsAsync(productId, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                eventValues.put("result", "billingResult: " + billingResult + " productDetailsList: " + productDetailsList);

                trackEvent("pay_google_getpaymentway_queryproductdetails_complete", eventValues);

                if (productDetailsList == null || productDetailsList.isEmpty()) {
                    return;
                }
                // If the first product has no one-time purchase offer, resultCall is never invoked
                // and mPriceCurrencyCode stays "".
                ProductDetails productDetails = productDetailsList.get(0);
                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails
                        .getOneTimePurchaseOfferDetails();

                if (oneTimePurchaseOfferDetails == null) {
                    return;
                }
                String currencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                resultCall.call(currencyCode);
            }
        });
    }

    public void getPaymentWay(OptCallBack callBack) {
        // This snapshot of the cached state is included with the start event. The notify methods
        // then add a "result" entry and report it again on completion.
        final Map<String, Object> params = new HashMap<>();
        params.put("params",
                "PaymentWayEntity:" + GsonUtils.toJson(mPaymentWayEntity)
                        + ", PriceCurrencyCode: " + mPriceCurrencyCode
                        + ", SimOperator: " + mSimOperator
                        + ", Locale: " + mLocale);

        trackEvent("pay_google_getpaymentway_start", params);
        // A null entity means the init chain failed or has not completed yet.
        if (mPaymentWayEntity == null) {
            notifyFailed(callBack, STATUS_FAILED, "request payment way failed", params);
            return;
        }
        String openType = mPaymentWayEntity.getOpenType();
        // Closed still counts as success. STATUS_SUCCESS "1" is passed as data, and it equals
        // PAYMENT_IN_APP, so the caller sees in-app.
        if (TYPE_CLOSE.equals(openType)) {
            MLog.d(TAG, "open type is close, so return open inapp directly");
            notifySucceed(callBack, STATUS_SUCCESS, params);
            return;
        }

        // The field starts as "", so a currency query that never answered lands here.
        if (PreCheck.isAnyBlankOrNull(mPriceCurrencyCode)) {
            MLog.d(TAG, "price currency code is null");
            notifyFailed(callBack, STATUS_FAILED, "get product details failed", params);
            return;
        }
        // Any currency other than USD, for example "EUR", yields data "1", meaning in-app. The
        // country checks below apply only to USD prices.
        if (!CURRENCY_USD.equals(mPriceCurrencyCode)) {
            MLog.d(TAG, "price currency code is not " + CURRENCY_USD);
            notifySucceed(callBack, STATUS_SUCCESS, params);
            return;
        }
        String isoId = mPaymentWayEntity.getIsoCode();
        // Both "US" and "UM" from the server's iso code count as a US IP, whereas the locale check
        // below accepts only "US".
        boolean isUSIp = USA_2.equals(isoId) || USA_M_2.equals(isoId);
        MLog.d(TAG, "is us ip: " + isUSIp);
        if (isUSIp) {
            // Data comes from the server open type: "2" gives PAYMENT_IN_BROWSER "2", and anything
            // else gives PAYMENT_IN_WEBVIEW "3".
            notifySucceed(callBack, generateDataWithOpenType(openType), params);
            return;
        }
        boolean tmpValue = PreCheck.isAnyBlankOrNull(mSimOperator);
        // The locale is consulted only when no SIM operator is known. With a SIM present, the MCC
        // check below decides instead.
        boolean isUSLocale = tmpValue && mLocale != null && mLocale.getCountry().equals(USA_2);
        MLog.d(TAG, "is us locale: " + isUSLocale);
        if (isUSLocale) {
            notifySucceed(callBack, generateDataWithOpenType(openType), params);
            return;
        }
        boolean isUSSim = false;
        if (!PreCheck.isAnyBlankOrNull(mSimOperator)) {
            // The first three characters of the operator string are read as the MCC. For example,
            // "310260" gives 310, which is in range, so the result is true. A non-numeric prefix
            // such as "ab1" throws NumberFormatException, which leaves the flag false.
            try {
                // MCC range of the United States
                int mcc = Integer.parseInt(mSimOperator.substring(0, 3));
                isUSSim = mcc >= 310 && mcc <= 316;
            } catch (NumberFormatException ignore) {
            }
        }
        MLog.d(TAG, "is us sim: " + isUSSim);
        if (isUSSim) {
            notifySucceed(callBack, generateDataWithOpenType(openType), params);
            return;
        }

        // Every failed US test falls back to data "1", which is in-app.
        notifySucceed(callBack, STATUS_SUCCESS, params);
    }

    /**
     * Maps only TYPE_BROWSER to browser. TYPE_WEBVIEW, and any other value that reaches here, maps
     * to webview.
     */
    private String generateDataWithOpenType(String type) {
        return TYPE_BROWSER.equals(type) ? PAYMENT_IN_BROWSER : PAYMENT_IN_WEBVIEW;
    }

    /**
     * Produces JSON with status and message but no data key. The callback is invoked before the
     * completion event is tracked.
     */
    private void notifyFailed(OptCallBack callBack, String status, String message, Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("message", message);

        String json = GsonUtils.toJson(map);
        callBack.onComplete(json);
        params.put("result", json);

        trackEvent("pay_google_getpaymentway_complete", params);
    }

    /**
     * Status is always "1". Data is serialized by Gson, so a String arrives as a JSON string such
     * as "data":"3".
     */
    private void notifySucceed(OptCallBack callBack, Object data, Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", STATUS_SUCCESS);
        map.put("message", "success");
        map.put("data", data);

        String json = GsonUtils.toJson(map);
        callBack.onComplete(json);
        params.put("result", json);

        trackEvent("pay_google_getpaymentway_complete", params);
    }

    /**
     * The holder idiom creates the instance lazily on the first getDefault call, and the JVM's
     * class-initialization guarantees keep that creation single even with concurrent callers.
     */
    private static class Holder {
        private static final GooglePaymentService INSTANCE = new GooglePaymentService();
    }

    public static GooglePaymentService getDefault() {
        return Holder.INSTANCE;
    }


    /**
     * The body holds packageName and game and is posted AES-encrypted. Only the plaintext is
     * logged and tracked.
     */
    private void requestForPaymentWay(Context context, SingleCall<PaymentWayEntity> resultCall) {
        String url = UrlManager.getPayDomain() + "/sdk/user/v3/get_google_product.do";
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", context.getPackageName());
        map.put("game", ConfigService.getService().getGameInfo().getGame());

        String json = GsonUtils.toJson(map);
        MLog.d(TAG, "requestForPaymentWay: " + json);
        String encrypt = AesUtil.encrypt(json);
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("params", json);

        trackEvent("pay_google_getpaymentway_request_start", eventValues);

        HttpUtils.postJson()
                .url(url)
                .json(encrypt)
                .enqueue(new StringCallback() {
                    @Override
                    protected void onSuccess(String response) {
                        eventValues.put("response", response);
                        trackEvent("pay_google_getpaymentway_request_success", eventValues);

                        parseProductId(response, resultCall);
                    }

                    // Only tracks the failure. resultCall is not invoked, so init's checks never
                    // run.
                    @Override
                    protected void onFail(int e, Throwable t) {
                        eventValues.put("code", e);
                        eventValues.put("error", "" + t);

                        trackEvent("pay_google_getpaymentway_request_fail", eventValues);
                    }
                });
    }

    /**
     * Expects status 0 and an AES-encrypted "data" string holding the payment-way JSON. A missing
     * status defaults to -1 and is treated as failure.
     */
    private void parseProductId(String response, SingleCall<PaymentWayEntity> call) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.optInt("status", -1);
            if (status != 0) {
                call.call(null);
                return;
            }
            String data = jsonObject.optString("data");
            if (PreCheck.isAnyBlankOrNull(data)) {
                call.call(null);
                return;
            }
            String decrypt = AesUtil.decrypt(data);
            MLog.d(TAG, "parse mPaymentWayEntity: " + decrypt);

            // The entity is stored before the callback runs, so getPaymentWay can use it even when
            // init stops early because of a closed open type.
            mPaymentWayEntity = (PaymentWayEntity) GsonUtils.fromJson(decrypt, PaymentWayEntity.class);
            call.call(mPaymentWayEntity);
        } catch (Exception e) {
            MLog.e(TAG, "parse mPaymentWayEntity failed", e);
        }
    }

    /**
     * The map is serialized twice, once for the debug log and once for the SDK report, so later
     * changes to it do not affect an event already sent.
     */
    private void trackEvent(String eventName, Map<String, Object> map) {
        MLog.d(TAG, "trackEvent: " + eventName + " : " + GsonUtils.toJson(map));
        ShushuLogHelper.getInstance().sdkReport(eventName, GsonUtils.toJson(map));
    }
}
