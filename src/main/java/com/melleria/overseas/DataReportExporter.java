/*
 * Routes report log lines to analytics plugins through the plug router, according to their
 * category: game events, SDK events and key events. Game events are the only ones enriched: each
 * is first mirrored to the ShushuReportPlugin marketing feed, then given channel, media, device
 * and user fields and a numeric type. Purchase events (type "5") for other plugins take an extra
 * asynchronous path. That path looks up the order, runs the FlyingPayPerfPlugin check and rewrites
 * name, price and currency before sending. The cached plugin set in mPlugs is loaded by canPass
 * and later read when reporting to "all", so canPass must run first.
 */
package com.melleria.overseas;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melleria.config.ConfigService;
import com.melleria.config.constant.ConfigConstants;
import com.melleria.config.entity.MarketingConfig;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.OrderInfoBean;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.Exporter;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.OrderInfoProvider;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报日志输出类，继承Exporter
 */
public class DataReportExporter extends Exporter {

    /**
     * Plugins of the "EVENT_CATEGORY" category, loaded lazily by canPass; volatile so a set loaded
     * on one thread is seen by the report paths on another.
     */
    volatile Set<Plug> mPlugs;

    /**
     * Only the category and values[0] are read; values[0] must hold the JSON payload. Unknown
     * categories are ignored, and any exception, including an empty values array, is logged rather
     * than thrown to the logger.
     */
    @Override
    public void log(int level, String category, String[] keys, String[] values, long time) {
        try {
            if ("DATA-REPORT".equals(category)) {
                //游戏自定义数据上报
                if (canPass()) {
                    gameReport(values[0]);
                }
            } else if ("SDK-REPORT".equals(category)) {
                //SDK自定义数据上报
                if (canPass()) {
                    sdkReport(values[0]);
                }
            } else if ("FLYING-REPORT".equals(category)) {
                if (canPass()) {
                    flyingReport(values[0]);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * A null result from the router is retried on the next call, but once a non-null set is cached
     * it is never refreshed, so an empty set keeps every report blocked.
     */
    private boolean canPass() {
        if (mPlugs == null) {
            mPlugs = PlugRouter.getRouter().getPlugsByCategory("EVENT_CATEGORY");
        }
        if (mPlugs == null || mPlugs.size() < 1) {
            return false;
        }
        return true;
    }

    /**
     * sdk自定义数据上报回调
     *
     * @param values
     */
    private void sdkReport(String values) {
        // SDK events are passed on as given, with no public parameters added and no purchase
        // check.
        try {
            MLog.d("SDK传入上报数据：" + values);
            JSONObject valuesJson = new JSONObject(values);
            String plugName = valuesJson.optString("plugName");
            String eventKey = valuesJson.optString("eventKey");

            if (PreCheck.isAnyBlank(eventKey)) {
                MLog.e("SDK数据上报异常：eventKey 为空！");
                return;
            }
            String eventValue = valuesJson.optString("eventValue");
            if (PreCheck.isAnyBlankOrNull(eventValue)) {
                MLog.e("SDK数据上报异常：eventValue 为空！");
                return;
            }

            //数数渠道上报要走异步，其他渠道要走同步
            if ("ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                // The ShushuReportPlugin channel is called asynchronously on its "sdkReport"
                // method, while every other plugin gets a synchronous "eventReport" call.
                PlugRouter.getRouter().executeSDKFuncAsync(null, plugName, "sdkReport", eventKey, eventValue);
            } else {
                PlugRouter.getRouter().executeSDKFuncSync(plugName, "eventReport", eventKey, eventValue);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 游戏自定义数据上报回调
     *
     * @param values 包含plugName、eventKey、eventValue的JSON字符串
     */
    private void gameReport(String values) {
        // These locals are declared outside the try so that the order lookup below can capture
        // them after parsing succeeds; the defaults apply when a field is missing.
        String plugName = "";
        String eventName = "";
        JSONObject gameEventValue = null;
        String userId = "";
        String currency = "USD";
        String price = "0";
        String payChannel = "googlePlay";
        String validOrder = "-1";

        String orderId = "";
        String eventValueStr = "";
        String timestamp = "";

        try {
            MLog.d("游戏传入上报数据：" + values);
            JSONObject valuesJson = new JSONObject(values);
            plugName = valuesJson.optString("plugName");
            eventName = valuesJson.optString("eventKey");
            // The marketing mirror below runs before the eventKey check, so even an event with a
            // blank key is forwarded to the marketing feed.
            String eventValue = valuesJson.optString("eventValue");

            //营销数据上报到数数后台
            trackMarketingToShushu(plugName, eventName, eventValue);

            if (PreCheck.isAnyBlank(eventName)) {
                MLog.e("数据上报异常：eventKey 为空！");
                return;
            }

            // A blank eventValue, or one that is not a JSON object, leaves an empty object, so the
            // event is still reported with only the public parameters.
            gameEventValue = new JSONObject();
            try {
                if (!PreCheck.isAnyBlankOrNull(eventValue)) {
                    gameEventValue = new JSONObject(eventValue);
                }
            } catch (JSONException e) {
                MLog.e("数据上报异常：游戏传入参数创建JSONObject异常：" + e);
            }
            //添加公共参数
            gameReportAddPublicParms(plugName, eventName, gameEventValue);

            // The string reported on the non-purchase path is captured here, before price,
            // currency, payChannel and validOrder are filled in below, so those defaults only
            // reach the purchase path.
            eventValue = gameEventValue.toString();
            eventValueStr = eventValue;

            MLog.d("游戏传入上报数据：添加完公共参数后》" + gameEventValue);

            //补充字段
            String type = gameEventValue.optString("type", "");
            // For plugins other than ShushuReportPlugin, userId and type were just overwritten by
            // gameReportAddPublicParms, so these reads return the added values rather than the
            // game's own.
            userId = gameEventValue.optString("userId", "");
            currency = gameEventValue.optString("currency", "USD");//默认币种是USD
            price = gameEventValue.optString("price", "0");
            payChannel = gameEventValue.optString("payChannel", "googlePlay");
            gameEventValue.put("price", price);
            gameEventValue.put("currency", currency);
            gameEventValue.put("payChannel", payChannel);
            // validOrder starts as "-1" and is later set to "1" when the order lookup succeeds or
            // "0" when it fails.
            gameEventValue.put("validOrder", validOrder);

            //判断是否是付费事件
            boolean isNeedFlyingPayPerf = isNeedFlyingPayPerf(type, plugName);
            if (!isNeedFlyingPayPerf) {
                MLog.d("不是付费事件，直接上报");
                if ("4".equals(type)) {// 登录
                    // Login events (type "4") additionally notify FlyingSendBackPlugin with the
                    // current time before the normal report.
                    flyingKeyEventSendBack(plugName, eventName, eventValue, userId, String.valueOf(System.currentTimeMillis()));
                }
                doGameReport(plugName, eventName, eventValue);
                return;
            }

            // From here on the event is a purchase for a plugin other than ShushuReportPlugin.
            orderId = gameEventValue.optString("orderId", "");
            timestamp = String.valueOf(System.currentTimeMillis());
            if (PreCheck.isAnyBlankOrNull(orderId)) {
                MLog.e("purchase 上报失败，缺少 orderId");
                ShushuLogHelper.getInstance().logDataReportError("gameReport", values, "purchase 上报失败， 缺少 orderId");
                // Without an orderId the order lookup is skipped and the check runs on the game's
                // own price, which is divided by 100: for example price "499" becomes "4.99".
                checkPay(plugName, eventName, gameEventValue.toString(), userId, String.valueOf(Double.parseDouble(price) / 100), currency, timestamp);
                return;
            }
        } catch (Exception e) {
            MLog.e("数据上报异常 gameReport：", e);
            ShushuLogHelper.getInstance().logDataReportError("gameReport", values, "数据上报异常gameReport：" + e.getMessage());
            return;
        }

        // Anonymous classes may only capture effectively final locals, and the originals were
        // reassigned inside the try, hence these copies.
        JSONObject finalGameEventValue = gameEventValue;
        String finalEventName = eventName;
        String finalPlugName = plugName;
        String finalCurrency = currency;
        String finalPrice = price;
        String finalUserId = userId;
        String finalTimestamp = timestamp;
        try {
            // The lookup is asynchronous and each of its outcomes ends in checkPay, which reports
            // the event later through dealCheckPayResult.
            OrderInfoProvider.getInstance().fetchOrderInfoById(orderId, new OptCallBack<OrderInfoBean>() {
                @Override
                public void onComplete(OrderInfoBean bean, Object... responses) {
                    try {
                        if (bean == null) {
                            ShushuLogHelper.getInstance().logDataReportError("fetchOrderInfoByIdFailed", values, "match orderinfo by orderid failed, " + values);
                            checkPay(finalPlugName, finalEventName, finalGameEventValue.toString(), finalUserId, String.valueOf(Double.parseDouble(finalPrice) / 100), finalCurrency, finalTimestamp);
                            return;
                        }

                        // On success the order's price, currency and channel replace the game's
                        // values, and the order's price is divided by 100 for the check in the
                        // same way as the game's price.
                        ShushuLogHelper.getInstance().logDataReportError("fetchOrderInfoByIdSucceed", values, GsonUtils.toJson(bean));

                        String userInputPrice = bean.getPrice();
                        String userInputCurrency = bean.getCurrency();

                        finalGameEventValue.put("price", userInputPrice);
                        finalGameEventValue.put("currency", userInputCurrency);
                        finalGameEventValue.put("payChannel", bean.getPayChannel());
                        finalGameEventValue.put("validOrder", "1");//有效订单
                        MLog.d("fetchOrderInfoById 写入成功: " + finalGameEventValue);

                        checkPay(finalPlugName, finalEventName, finalGameEventValue.toString(), finalUserId, String.valueOf(Double.parseDouble(userInputPrice) / 100), userInputCurrency, finalTimestamp);
                    } catch (Exception e) {
                        MLog.e("fetchOrderInfoById 查询商品信息成功，但是写回事件属性时失败");
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    ShushuLogHelper.getInstance().logDataReportError("fetchOrderInfoByIdFailed", values, "failed, " + throwable);
                    MLog.e("doPurchaseEventReport Failed: " + (throwable == null ? "null Response" : throwable.toString()) + ", " + finalGameEventValue);
                    //valid_order = 0, 非有效订单
                    try {
                        // A failed lookup still runs the check, using the game's own price and
                        // currency, with the order marked as not valid.
                        finalGameEventValue.put("validOrder", "0");
                    } catch (JSONException e) {

                    }

                    checkPay(finalPlugName, finalEventName, finalGameEventValue.toString(), finalUserId, String.valueOf(Double.parseDouble(finalPrice) / 100), finalCurrency, finalTimestamp);
                }
            });
        } catch (Exception e) {
            try {
                MLog.e(e);
                // Only a synchronous failure of the lookup call lands here; the event is reported
                // unchecked with fromFly true, so ShushuReportPlugin is skipped, and the failure
                // goes to payPerfReport.
                doGameReport(plugName, eventName, eventValueStr, true);
                ShushuLogHelper.getInstance().payPerfReport(plugName, eventName, eventValueStr, "",  "解析参数发生异常：" + e.getMessage(), eventName, eventValueStr, null);
            } catch (Exception ex) {
                MLog.e("数据上报异常 gameReport：", ex);
                ShushuLogHelper.getInstance().logDataReportError("gameReport", values, "数据上报异常gameReport：" + ex.getMessage());
            }
        }
    }

    /**
     * 游戏上报的数据，添加公共参数
     * 公共参数包括：media、channel、设备信息；非数数渠道另加type、Androidid、userId
     *
     * @param plugName
     * @param eventName
     * @param gameEventValue
     */
    private void gameReportAddPublicParms(String plugName, String eventName, JSONObject gameEventValue) {
        // Only JSONException is caught here, so any other failure, such as a null login user or
        // device map, reaches gameReport's catch and stops the report.
        if (gameEventValue == null) {
            return;
        }

        try {
            String originalChannel = ConfigService.getService().getGameInfo().getChannel();
            String channel;
            // The mapped name is used only for the pay channel fields, while "channel" below
            // always receives the raw value.
            if (TextUtils.equals(originalChannel, "310001")) {//310001是googleplay渠道
                channel = "googlePlay";
            } else {
                channel = originalChannel + "";
            }

            String type = "";
            // Known event names map to type codes 2 to 9, with both "Charactar" and "Character"
            // giving "3"; other names keep an empty type, which is then left out.
            switch (eventName) {
                case "Register":
                    type = "2";
                    //注册事件新增包名:package_name
                    gameEventValue.put("package_name", BaseFramework.getInstance().getHostContext().getPackageName());
                    break;
                case "Charactar"://Char拼错了，需要修改为Character
                case "Character":
                    type = "3";
                    break;
                case "login":
                    type = "4";
                    break;
                case "Purchase":
                    type = "5";
                    //数数需要传入pay_channel
                    if ("ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                        // Purchase and AddCart use the key "pay_channel" for ShushuReportPlugin
                        // and "payChannel" for every other plugin, which also overrides any
                        // payChannel the game sent.
                        gameEventValue.put("pay_channel", channel);
                    } else {
                        gameEventValue.put("payChannel", channel);
                    }
                    break;
                case "CompleteTutorial":
                    type = "6";
                    break;
                case "AddCart":
                    type = "7";
                    //数数需要传入pay_channel
                    if ("ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                        gameEventValue.put("pay_channel", channel);
                    } else {
                        gameEventValue.put("payChannel", channel);
                    }
                    break;
                case "HotReloadStart":
                    type = "8";
                    break;
                case "HotReloadEnd":
                    type = "9";
                    break;
                default:
                    MLog.d("游戏传入上报数据：自定义事件>" + eventName);
                    break;
            }

            //添加媒体参数和渠道参数
            gameEventValue.put("media", "" + ConfigService.getService().getGameInfo().getMedia());
            gameEventValue.put("channel", originalChannel + "");

            //除数数平台以外，其他平台均需要添加type、Androidid,userId
            if (!"ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                //添加设备ID参数
                String id = PhoneUtil.getAndroidId(BaseFramework.getInstance().getHostContext());
                String userId = UserManager.getInstance().getLoginUser().getUserId();
                gameEventValue.put("Androidid", id);
                gameEventValue.put("userId", userId + "");

                if (!TextUtils.isEmpty(type)) {
                    gameEventValue.put("type", type);
                }
            }

            // Device fields are merged last, so a key returned here overwrites the same key set by
            // the game or by the steps above.
            Map<String, Object> deviceInfoMap = (Map<String, Object>) PlugRouter.getRouter().executeSDKFuncSync("DeviceAccessPlugin", "getFilterReportBaseInfoMap");
            //获取需要添加的设备信息参数，遍历进行添加
            for (Map.Entry<String, Object> deviceInfoEntry : deviceInfoMap.entrySet()) {
                gameEventValue.put(deviceInfoEntry.getKey(), deviceInfoEntry.getValue());
            }
        } catch (JSONException e) {
            MLog.e("数据上报异常 gameReport添加公共参数异常：", e);
        }
    }

    /**
     * 飞天关键事件数据上报回调
     *
     * @param values
     */
    private void flyingReport(String values) {
        // Key events skip enrichment and the purchase check, and go straight to doGameReport with
        // fromFly false.
        String plugName = "";
        try {
            MLog.d("飞天关键事件传入上报数据：" + values);
            JSONObject valuesJson = new JSONObject(values);
            plugName = valuesJson.optString("plugName");
            String eventKey = valuesJson.optString("eventKey");
            if (PreCheck.isAnyBlank(eventKey)) {
                MLog.e("飞天关键事件 数据上报异常：eventKey 为空！");
                return;
            }
            String eventValue = valuesJson.optString("eventValue");
            if (PreCheck.isAnyBlankOrNull(eventValue)) {
                MLog.e("飞天关键事件 数据上报异常：eventValue 为空！");
                return;
            }

            //直接进行上报
            doGameReport(plugName, eventKey, eventValue);

        } catch (Exception e) {
            MLog.e("飞天关键事件 数据上报异常 gameReport：", e);
            ShushuLogHelper.getInstance().logDataReportError("flyingReport", values, "飞天关键事件 数据上报异常flyingReport：" + e.getMessage());
        }
    }

    /**
     * Entry point for first-time reports; fromFly false lets ShushuReportPlugin receive the event.
     */
    private void doGameReport(String plugName, String eventName, String eventValue) {
        doGameReport(plugName, eventName, eventValue, false);
    }

    /**
     * fromFly true marks a report made after the purchase check or its failure paths, and
     * sendEventToChannel drops those for ShushuReportPlugin.
     */
    private void doGameReport(String plugName, String eventName, String eventValue, boolean fromFly) {
        // 判断渠道是否为空
        if (PreCheck.isAnyBlankOrNull(plugName)) {
            MLog.d("传入上报渠道为空，不执行上报");
            return;
        }

        // 若为all，则上报到全部渠道
        if ("all".equals(plugName)) {//仅上报firebase和appsflyer
            // "all" depends on mPlugs having been loaded by canPass, and it reaches only the
            // AppsflyerLogPlugin and FirebasePlugin members of that set.
            MLog.d("firebase和appsflyer渠道上报: " + mPlugs.size());
            for (Plug plug : mPlugs) {
                if ("AppsflyerLogPlugin".equals(plug.getPlugName()) || "FirebasePlugin".equals(plug.getPlugName())) {
                    sendEventToChannel(plug.getPlugName(), eventName, eventValue, fromFly);
                }
            }
        } else {// 否则上报指定渠道
            sendEventToChannel(plugName, eventName, eventValue, fromFly);
        }
    }

    /**
     * Failures of one plugin are caught here, so the loop over "all" in doGameReport goes on to
     * the next plugin.
     */
    private void sendEventToChannel(String plugName, String eventName, String eventValue, boolean fromFly) {
        try {
            //数数渠道要走异步
            if ("ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                //付费检查后的上报不再发往数数
                if (!fromFly) {
                    PlugRouter.getRouter().executeSDKFuncAsync(null, plugName, "gameReport", eventName, eventValue);
                }
            } else {
                PlugRouter.getRouter().executeSDKFuncSync(plugName, "eventReport", eventName, eventValue);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }


    /**
     * 异步转发数据到数数平台
     *
     * @param pluginName //集成的数据上报三方渠道名称
     * @param eventName
     * @param eventValue
     */
    private void trackMarketingToShushu(String pluginName, String eventName, String eventValue) {
        //检测营销数据上报到数数开关
        try {
            // The mirror is skipped only when the switch equals CONFIG_CLOSE; a missing marketing
            // config leaves it on.
            boolean switchState = false;
            MarketingConfig marketingConfig = ConfigService.getService().getConfigInfo().getMarketingConfig();
            if (marketingConfig != null) {
                String reportToShushuSwitch = marketingConfig.getReportToShushuSwitch();
                switchState = ConfigConstants.CONFIG_CLOSE.equals(reportToShushuSwitch);
            }
            if (switchState) {
                //数数转发功能开关没有开通，不上报到数数后台
                return;
            }

            String projectId = null;
            // 所有渠道的projectId都上传到数数后台
            if ("all".equals(pluginName)) {
                // For "all" the project ID is a JSON map of each plugin name to its ID, for
                // example two plugs A and B give {"A":idA,"B":idB}; it is rebuilt on each pass, so
                // the final value covers every plug.
                Map<String, Object> allMap = new HashMap<>();
                for (Plug plug : mPlugs) {
                    String plugName = plug.getPlugName();
                    Object projectIdObj = PlugRouter.getRouter().executeSDKFuncSync(plugName, "getProjectId");
                    allMap.put(plugName, projectIdObj);
                    projectId = GsonUtils.toJson(allMap);
                }
            } else {
                // 单个渠道
                Object projectIdObj = PlugRouter.getRouter().executeSDKFuncSync(pluginName, "getProjectId");
                // String concatenation turns a null ID into the text "null" instead of leaving the
                // field null.
                projectId = projectIdObj + "";
            }

            Map<String, Object> marketingMap = new HashMap<>();
            marketingMap.put("marketPluginName", pluginName);
            marketingMap.put("marketEventName", eventName);
            marketingMap.put("marketEventValue", eventValue);
            marketingMap.put("marketProjectId", projectId);
            marketingMap.put("marketPackageName", BaseFramework.getInstance().getHostContext().getPackageName());

            // The mirror is sent asynchronously under the event key "sdkMarketing"; Throwable is
            // caught so that a failure here never stops the main report.
            PlugRouter.getRouter().executeSDKFuncAsync(null,
                    "ShushuReportPlugin", "sdkReport", "sdkMarketing", GsonUtils.toJson(marketingMap));
        } catch (Throwable throwable) {
            MLog.e("trackMarketingToShushu failed ", throwable);
        }
    }

    //判断是否是付费事件
    private boolean isNeedFlyingPayPerf(String type, String plugName) {
        // Only type "5" (Purchase) needs the check, and ShushuReportPlugin is exempt because it
        // does not receive a type from the public parameters.
        if (!"5".equals(type)) {
            //不是付费事件，不进行check
            return false;
        }
        boolean isShushu = "ShushuReportPlugin".equalsIgnoreCase(plugName);
        //是数数，不进行付费check
        if (isShushu) {
            return false;
        }

        return true;
    }

    /**
     * The price passed in is already divided by 100; the reply is parsed as a string map, and if
     * the reply gives no currency, the one sent in is used.
     */
    private void checkPay(String plugName, String originalEventName, String originalValue, String userId, String price, String currency, String timestamp) {
        PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack() {
            @Override
            public void onComplete(Object o, Object... objects) {
                Map<String, String> result = null;
                try {
                    Type gsonType = new TypeToken<Map<String, String>>() {
                    }.getType();
                    result = GsonUtils.gson().fromJson("" + o, gsonType);
                    if (result != null && PreCheck.isAnyBlankOrNull(result.get("currency"))) {
                        result.put("currency", currency);
                    }

                } catch (JsonSyntaxException e) {
                    MLog.e(e);
                }
                // A reply that fails to parse leaves result null, which dealCheckPayResult treats
                // as a failed exchange and reports the original event.
                dealCheckPayResult(result, plugName, originalEventName, originalValue);
            }

            @Override
            public void onError(Throwable throwable) {
                MLog.d("fly check onError: " + throwable);
                // If the check itself fails, the original event is still reported, without
                // ShushuReportPlugin.
                doGameReport(plugName, originalEventName, originalValue, true);
            }
        }, "FlyingPayPerfPlugin", "check", userId, price, currency, timestamp);
    }

    /**
     * Only userId, eventValue and the timestamp are sent; the reply is logged and nothing is
     * retried.
     */
    private void flyingKeyEventSendBack(String plugName, String eventName, String eventValue, String userId, String timestamp) {
        //当外部传入的userId为空时，本地获取userId，和事件函数传递保持一致
        if (PreCheck.isAnyBlankOrNull(userId)) {
            userId = UserManager.getInstance().getLoginUser().getUserId();
        }
        PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack() {
            @Override
            public void onComplete(Object o, Object... objects) {
                MLog.e("FlyingSendBackPlugin:" + o);
            }

            @Override
            public void onError(Throwable throwable) {
                MLog.e(throwable);
            }
        }, "FlyingSendBackPlugin", "sendBackStart", userId, eventValue, timestamp);
    }

    private void dealCheckPayResult(Map<String, String> result, String plugName, String originalEventName, String originalValue) {

        String reportEventName = originalEventName;
        String reportEventValue = originalValue;
        // errorMsg is taken from the reply's message and is extended when the reply gives no event
        // key.
        String flyingResult = "";//只有在服务器返回了flyingResult字段才是有效的，否则为空值
        String errorMsg = "";

        try {
            if (result == null || result.isEmpty()) {
                //服务器通信失败等情况，直接上报内容。
                doGameReport(plugName, originalEventName, originalValue, true);
            } else {
                String status = result.get("status");
                errorMsg = result.get("message");
                flyingResult = result.get("flyingResult");

                // Only status "1" lets the reply rewrite the event; any other status, or a missing
                // one, sends the original content unchanged.
                if (!"1".equals(status)) {//status不为1时，直接上报原始内容
                    doGameReport(plugName, originalEventName, originalValue, true);
                } else {
                    //将原始事件参数转为Map
                    Map<String, String> tempMap = new HashMap<>();
                    // Every value is flattened to a string through optString, so nested objects
                    // reach the plugin as JSON text.
                    JSONObject tempObject = new JSONObject(originalValue);
                    Iterator<String> keys = tempObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String valueStr = tempObject.optString(key);
                        tempMap.put(key, valueStr);
                    }
                    reportEventName = result.get("eventKey");

                    String optimizedPrice = "";
                    try {
                        //价格乘以100取整
                        if (!PreCheck.isAnyBlankOrNull(result.get("price"))) {
                            BigDecimal bigDecimal = new BigDecimal(result.get("price"));
                            // The reply's price is multiplied by 100 and truncated by intValue, so
                            // "4.99" gives 499 and "4.995" gives 499 as well.
                            int priceInt = bigDecimal.multiply(new BigDecimal(100)).intValue();
                            MLog.d("付费优化价格处理 priceFly=" + result.get("price") + " , priceInt=" + priceInt);
                            optimizedPrice = String.valueOf(priceInt);
                        }
                    } catch (NumberFormatException e) {
                        MLog.e(e);
                    }

                    //币种和金额，替换为回执的参数做计费，并设置原始币种和金额的字段
                    if (!PreCheck.isAnyBlankOrNull(optimizedPrice)) {//优化的数值可以为空
                        // The game's price and currency are kept as ltOriginalPrice and
                        // ltOriginalCurrency before being replaced, and each is replaced only when
                        // the reply supplies a value.
                        tempMap.put("ltOriginalPrice", tempMap.get("price") + "");
                        tempMap.put("price", optimizedPrice);
                    }
                    if (!PreCheck.isAnyBlankOrNull(result.get("currency"))) {
                        tempMap.put("ltOriginalCurrency", tempMap.get("currency") + "");
                        tempMap.put("currency", result.get("currency"));
                    }

                    reportEventValue = GsonUtils.toJson(tempMap);
                    MLog.d("fly report before, originalEventName: " + originalEventName + ", originalValue: " + originalValue);
                    MLog.d("fly report after, reportEventName: " + reportEventName + ", reportValue: " + reportEventValue);

                    // Without an eventKey in the reply nothing is reported on this path; only the
                    // note in errorMsg records it.
                    if (!PreCheck.isAnyBlankOrNull(reportEventName)) {
                        doGameReport(plugName, reportEventName, reportEventValue, true);
                    } else {
                        errorMsg += "：eventKey为空";
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e);
            // Any failure while rewriting, such as originalValue not being a JSON object, falls
            // back to reporting the original event.
            doGameReport(plugName, originalEventName, originalValue, true);
        }

        // The check outcome is always logged, whichever branch ran, with both the rewritten and
        // the original name and value.
        ShushuLogHelper.getInstance().payPerfReport(plugName, reportEventName, reportEventValue, flyingResult, errorMsg, originalEventName, originalValue, null);
    }

}
