/*
 * Holds fixed values for the Google Play payment flow: event element names, a wait time, a notify
 * endpoint path, storage names, and short string codes for actions, in-app versus out-app, and the
 * process stage. Every field except G_1 is a compile-time constant.
 */
package com.melleria.sdk.plug.pay.manager;

import com.melleria.base.utils.AesUtil;

public class GooglePayConstant {
    /**
     * Unlike the literal fields, G_1 comes from a method call, so it is not a compile-time
     * constant. It is evaluated when this class is first initialized, and reading only the literal
     * constants from elsewhere does not trigger that initialization.
     */
    public static final String G_1 = AesUtil.G1();
    /**
     * 谷歌支付回调时间
     */
    public static final int GOOGLE_PAY_WAIT_TIME = 90 * 1000;
    /**
     * Begins with '/', so appending it to a base URL that already ends in '/' would produce a
     * double slash.
     */
    public static final String GOOGLE_PAY_NOTIFY_API = "/pay/googleplayNotifyBack.do";

    /**
     * Element names are plain tags, and several pair with an Exception or Result variant. A value
     * need not echo its field name, as with GoogleComplementConsumeResult, so search by the string
     * when tracing.
     */
    public static final String ELEMENT_PURCHASES_UPDATED = "PurchasesUpdated";
    public static final String ELEMENT_PURCHASES_UPDATED_EXCEPTION = "PurchasesUpdatedException";
    /**
     * 谷歌支付开始入口
     */
    public static final String ELEMENT_RECHARGE_LAUNCH_GOOGLE_PAY = "LaunchGooglePay";
    public static final String ELEMENT_RECHARGE_LAUNCH_GOOGLE_PAY_EXCEPTION = "LaunchGooglePayException";
    public static final String ELEMENT_GET_PRODUCT_DETAILS = "GetProductDetails";
    public static final String ELEMENT_RECOVERING_ORDERINFO_FROM_PURCHASE = "RecoveringOrderInfoFromPurchase";
    public static final String ELEMENT_CREATE_ORDER_PLAY_INTEGRITY_API = "CreateOrderPlayIntegrityAPI";
    public static final String ELEMENT_FETCH_PRODUCT_DETAILS = "FetchProductDetails";
    public static final String ELEMENT_CREATE_ORDER_RESULT = "CreateOrderResult";
    public static final String ELEMENT_RECHARGE_GAME_LAUNCH_PAY = "GameLaunchSdkPay";
    public static final String ELEMENT_GET_PRODUCT_DETAILS_RESULT = "GetProductDetailsResult";
    public static final String ELEMENT_RECHARGE_PAY_FAIL = "PayFail";
    public static final String ELEMENT_PAY_NOTIFY_SERVER = "PayNotifyServer";
    public static final String ELEMENT_CREATE_ORDER_PLAY_INTEGRITY_API_RESULT = "CreateOrderPlayIntegrityAPIResult";
    public static final String ELEMENT_QUERY_PRODUCT_DETAILS_ASYNC = "QueryProductDetailsAsync";
    public static final String ELEMENT_FETCH_PRODUCT_DETAILS_RESULT = "FetchProductDetailsResult";
    public static final String ELEMENT_PAY_NOTIFY_SERVER_RESULT = "PayNotifyServerResult";
    public static final String ELEMENT_PURCHASES_CONSUME_COMPLEMENT_RESULT = "GoogleComplementConsumeResult";
    public static final String ELEMENT_PURCHASES_CONSUME_ALREADY_OWNED = "ConsumeResultItemAlreadyOwned";
    public static final String ELEMENT_RECHARGE_CONSUME_RESULT = "GoogleConsumeResult";

    /**
     * 针对海外的google的重新回调接口次数
     */
    public static final int GOOGLE_PAY_NOTIFY_REPUSH_TIMES = 3;
    public static final String GOOGLE_INAPP_LT_ORDER_FILE_NAME = "google_inapp_orders.txt";
    /**
     * 海外google outApp订单 key前缀
     */
    public static final String OVERSEA_GOOGLE_OUTAPP_ORDER = "google_outapp_order_";
    /**
     * 海外google outApp订单标记
     */
    public static final String OVERSEA_GOOGLE_OUTAPP_ORDER_FLAG = "isOutAppPay";


    /**
     * Values overlap across groups: "1" is also PAY_GOOGLE_IS_OUT_APP and
     * GOOGLE_PAY_PROCESS_LAUNCH, so a bare code only has meaning next to the field it is compared
     * with.
     */
    public static final String ACTION_DO_CHANNEL_PAY = "1";
    public static final String ACTION_DO_OUT_APP_PAY = "2";
    public static final String ACTION_PAY_NOTIFY = "4";
    public static final String PAY_ACTION_NOTIFY_SERVER_DONE = "done";
    public static final String PAY_ACTION_NOTIFY_SERVER_NOT_DONE = "not_done";

    public static final String PAY_GOOGLE_IS_IN_APP = "0";
    public static final String PAY_GOOGLE_IS_OUT_APP = "1";

    public static final String ORDER_PARENT_PATH_NAME = "ltSeaOrder";

    /**
     * 谷歌支付流程 当前执行的模块
     */
    public static final String GOOGLE_PAY_PROCESS_LAUNCH = "1";
}
