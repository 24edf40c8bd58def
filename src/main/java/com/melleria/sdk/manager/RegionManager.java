/*
 * Fetches and uploads the logged-in user's region on a server whose base URL comes from the config
 * or a plugin. getRegion tries a memory copy first, then the SPUtils copy, then an AES-encrypted
 * POST. Every path answers the game through callbackSucceed or callbackFailed, which wrap the
 * outcome in a JSON envelope, and every path sends an analytics event. reportRegion posts a region
 * supplied by the game and only reports the outcome. It has no callback and does not change the
 * cache. Cached values carry no user id; the current user's id is attached when a cached region is
 * returned. clearCacheRegion empties both copies.
 */
package com.melleria.sdk.manager;

import com.melleria.base.ConfigService;
import com.melleria.base.IConfig;
import com.melleria.base.entity.SdkDomainConfig;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 区服管理类.
 */
public class RegionManager {
    /**
     * 上报事件名称
     */
    private static final String EVENT_GET_REGION = "getRegion";
    /**
     * Event name for reports sent by reportRegion.
     */
    private static final String EVENT_REPORT_REGION = "reportRegion";
    /**
     * SPUtils key holding the region on disk.
     */
    private static final String KEY_REGION = "melleria_region";
    /**
     * These are the status values of the envelope the game receives. They differ from the server's
     * own success status, "0".
     */
    private static final String STATUS_SUCCESS = "1";
    private static final String STATUS_FAILED = "2";

    /**
     * Null until a disk read or a server reply yields a non-blank region; cleared by
     * clearCacheRegion.
     */
    private String mMemoryCacheRegion;

    public static RegionManager getInstance() {
        return Holder.INSTANCE;
    }

    private RegionManager() {

    }

    /**
     * 获取区服.
     *
     * @param getRegionCallback 区服数据回调
     */
    public void getRegion(final OptCallBack<String> getRegionCallback) {
        // 上报
        ShushuLogHelper.getInstance().interfaceReport(EVENT_GET_REGION, null);

        UserBean user = UserManager.getInstance().getLoginUser();
        MLog.d("getRegion，当前user:" + user);
        // The login is checked before the caches, so a cached region is never returned while no
        // one is logged in.
        if (user == null || PreCheck.isAnyBlank(user.getUserId())) {
            callbackFailed(getRegionCallback, SeaResUtil.getString("lt_android_no_login_msg"));
            MLog.e("get region failed, user did not login");
            Map<String, String> eventValue = new HashMap<>();
            eventValue.put("result", "get region failed, user did not login");
            ShushuLogHelper.getInstance().sdkReport(EVENT_GET_REGION, GsonUtils.toJson(eventValue));
            return;
        }

        // On a memory hit the callback runs synchronously, before getRegion returns; the network
        // path calls it later from the HTTP callback.
        if (!PreCheck.isAnyBlankOrNull(mMemoryCacheRegion)) {
            MLog.d("getRegion has cache data in memory, so return directly");

            // The data map has the same two keys a caller would read from the server's data,
            // userId and region.
            Map<String, String> data = new HashMap<>();
            data.put("userId", user.getUserId());
            data.put("region", mMemoryCacheRegion);
            callbackSucceed(getRegionCallback, data);

            Map<String, String> eventValue = new HashMap<>();
            eventValue.put("result", "get region from memory: " + GsonUtils.toJson(data));
            ShushuLogHelper.getInstance().sdkReport(EVENT_GET_REGION, GsonUtils.toJson(eventValue));
            return;
        }

        String region = SPUtils.getString(KEY_REGION, "");
        // A disk hit is also copied into memory, so the next call stops at the memory check.
        if (!PreCheck.isAnyBlankOrNull(region)) {
            mMemoryCacheRegion = region;

            MLog.d("getRegion has cache data in disk cache, so return directly");
            Map<String, String> data = new HashMap<>();
            data.put("userId", user.getUserId());
            data.put("region", region);
            callbackSucceed(getRegionCallback, data);

            Map<String, String> eventValue = new HashMap<>();
            eventValue.put("result", "get region from disk cache: " + GsonUtils.toJson(data));
            ShushuLogHelper.getInstance().sdkReport(EVENT_GET_REGION, GsonUtils.toJson(eventValue));
            return;
        }

        // The base URL is only resolved once both caches miss.
        final String regionUrl = getRegionUrl();
        MLog.d("game invoke getRegion method, regionUrl: " + regionUrl);
        if (PreCheck.isAnyBlankOrNull(regionUrl)) {
            callbackFailed(getRegionCallback, "region url is invalid");
            Map<String, String> eventValue = new HashMap<>();
            eventValue.put("result", "region url is invalid");
            ShushuLogHelper.getInstance().sdkReport(EVENT_GET_REGION, GsonUtils.toJson(eventValue));
            MLog.e("get region failed, region url is invalid");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("gameCode", ConfigService.getService().getGameInfo().getGame());
        params.put("userId", user.getUserId());
        String json = GsonUtils.toJson(params);
        // The plain JSON of gameCode and userId is encrypted, and the resulting string is sent as
        // the request body.
        String encrypt = AesUtil.encrypt(json);
        HttpUtils.postJson()
                .url(regionUrl + "/api/outer/get_user_region")
                .json(encrypt)
                .enqueue(new StringCallback() {
                    @Override
                    protected void onSuccess(String content) {
                        // The raw reply is reported before parsing, so even replies that cannot be
                        // parsed are logged.
                        Map<String, String> eventValue = new HashMap<>();
                        eventValue.put("result", content);
                        ShushuLogHelper.getInstance().sdkReport(EVENT_GET_REGION, GsonUtils.toJson(eventValue));

                        try {
                            Map map = (Map) GsonUtils.fromJson(content, Map.class);
                            // Concatenating with an empty string turns a missing status into the
                            // text "null", which is then treated as failure.
                            String status = "" + map.get("status");
                            if ("0".equals(status)) {
                                Map data = (Map) map.get("data");
                                // The server's data object is passed to the game unchanged inside
                                // the success envelope, even if it is null.
                                callbackSucceed(getRegionCallback, data);

                                // The region is cached only when data.region is a non-blank
                                // string. Otherwise the game still gets a success, but the next
                                // call asks the server again.
                                String region = data != null && data.get("region") instanceof String ? (String) data.get("region") : null;
                                if (!PreCheck.isAnyBlankOrNull(region)) {
                                    mMemoryCacheRegion = region;
                                    SPUtils.put(KEY_REGION, region);
                                }
                            } else {
                                // For a non-"0" status the server's message becomes the failure
                                // message; if the message is missing, that text is "null".
                                callbackFailed(getRegionCallback, "" + map.get("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MLog.e("parse getRegion data failed");
                            callbackFailed(getRegionCallback, "parse failed");
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, Throwable throwable) {
                        // The game only sees a generic message; the error code and throwable go
                        // into the analytics event.
                        callbackFailed(getRegionCallback, "get region failed");

                        String msg = "get region failed, errorCode: " + errorCode + ", errorMsg: " + throwable;
                        Map<String, String> eventValue = new HashMap<>();
                        eventValue.put("result", msg);
                        ShushuLogHelper.getInstance().sdkReport(EVENT_GET_REGION, GsonUtils.toJson(eventValue));
                    }
                });
    }

    /**
     * 回调失败数据.
     *
     * @param callBack 回调
     * @param message  信息
     */
    private void callbackFailed(OptCallBack<String> callBack, String message) {
        // With no callback the outcome is dropped; the caller's analytics reporting still happens.
        if (callBack == null) {
            return;
        }
        // For example, a missing URL produces an envelope with status "2" and message "region url
        // is invalid".
        Map<String, Object> result = new HashMap<>();
        result.put("status", STATUS_FAILED);
        result.put("message", message);
        callBack.onComplete(GsonUtils.toJson(result));
    }

    /**
     * data is either the map built from a cache hit or the server's data object.
     */
    private void callbackSucceed(OptCallBack<String> callBack, Object data) {
        if (callBack == null) {
            return;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("status", STATUS_SUCCESS);
        result.put("message", "success");
        result.put("data", data);
        callBack.onComplete(GsonUtils.toJson(result));
    }

    /**
     * 获取上报或者获取区服的base url.
     *
     * @return base url, 配置中没有时为插件提供的默认地址
     */
    private String getRegionUrl() {
        // The plugin default is fetched on every call, even when the config supplies a URL. The
        // config's prophet URL wins whenever it is non-blank.
        String defaultProphetUrl = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getProphetUrl");
        IConfig config = ConfigService.getService().getConfigInfo();
        if (config == null) {
            return defaultProphetUrl;
        }

        SdkDomainConfig sdkDomainConfig = config.getSdkDomainConfig();
        if (sdkDomainConfig == null) {
            return defaultProphetUrl;
        }

        String prophetUrl = sdkDomainConfig.getProphetUrl();
        if (PreCheck.isAnyBlankOrNull(prophetUrl)) {
            return defaultProphetUrl;
        }

        return prophetUrl;
    }

    /**
     * 上报区服.
     *
     * @param region 区服数据
     */
    public void reportRegion(final String region) {
        // 上报
        ShushuLogHelper.getInstance().interfaceReport(EVENT_REPORT_REGION, null);

        // The URL is resolved before the input checks. The checks then run in this order: region,
        // URL, login. Each failure only sends an event.
        String regionUrl = getRegionUrl();

        // This map is final because the HTTP callback below adds "result" to it after the request
        // finishes. "params" holds the region exactly as the game passed it.
        final Map<String, String> eventValue = new HashMap<>();
        eventValue.put("params", region);

        MLog.d("game invoke reportRegion method, regionUrl: " + regionUrl + ", region: " + region);
        if (PreCheck.isAnyBlankOrNull(region)) {
            MLog.e("report region failed, region is empty");
            eventValue.put("result", "report region failed, region is empty");
            ShushuLogHelper.getInstance().sdkReport(EVENT_REPORT_REGION, GsonUtils.toJson(eventValue));
            return;
        }

        if (PreCheck.isAnyBlankOrNull(regionUrl)) {
            MLog.e("report region failed, region url is invalid");
            eventValue.put("result", "report region failed, region url is invalid");
            ShushuLogHelper.getInstance().sdkReport(EVENT_REPORT_REGION, GsonUtils.toJson(eventValue));
            return;
        }

        UserBean user = UserManager.getInstance().getLoginUser();
        MLog.d("reportRegion，当前user:" + user);
        if (user == null || PreCheck.isAnyBlank(user.getUserId())) {
            MLog.e("report region failed, user did not login");
            eventValue.put("result", "report region failed, user did not login");
            ShushuLogHelper.getInstance().sdkReport(EVENT_REPORT_REGION, GsonUtils.toJson(eventValue));
            return;
        }

        // The body carries the region alongside gameCode and userId and is encrypted the same way
        // as in getRegion.
        Map<String, String> params = new HashMap<>();
        params.put("gameCode", ConfigService.getService().getGameInfo().getGame());
        params.put("userId", user.getUserId());
        params.put("region", region);

        String content = GsonUtils.toJson(params);
        HttpUtils.postJson()
                .url(regionUrl + "/api/outer/report_user_region")
                .json(AesUtil.encrypt(content))
                .enqueue(new StringCallback() {
                    @Override
                    protected void onSuccess(String content) {
                        // The reply is reported verbatim and never parsed, so a server-side
                        // rejection is not told apart from an acceptance here.
                        eventValue.put("result", content);
                        ShushuLogHelper.getInstance().sdkReport(EVENT_REPORT_REGION, GsonUtils.toJson(eventValue));
                    }

                    @Override
                    protected void onFail(int errorCode, Throwable throwable) {
                        String msg = "report region failed, errorCode: " + errorCode + ", errorMsg: " + throwable;
                        eventValue.put("result", msg);
                        ShushuLogHelper.getInstance().sdkReport(EVENT_REPORT_REGION, GsonUtils.toJson(eventValue));
                    }
                });
    }

    /**
     * 清除缓存的区服.
     */
    public void clearCacheRegion() {
        // Both copies are removed, so the next getRegion call goes to the server.
        mMemoryCacheRegion = null;
        SPUtils.remove(KEY_REGION);
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class.
     */
    private static class Holder {
        public static final RegionManager INSTANCE = new RegionManager();
    }
}
