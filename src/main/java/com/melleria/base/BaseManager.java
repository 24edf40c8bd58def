/*
 * Holds the main Activity and the whole config JSON as process-wide state, and turns a config
 * interface into a live view of that JSON. Proxies read the config field at call time, so a later
 * setConfig is also seen by proxies made earlier.
 */
package com.melleria.base;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.config.annotation.config;

import java.lang.reflect.Proxy;

/**
 * 持有游戏主界面与 SDK 配置；配置接口的每个 getter 按其 @config 的 key 读取配置节点
 */
public class BaseManager {
    private static final BaseManager INSTANCE = new BaseManager();

    private Activity mMainActivity;
    private volatile JsonObject mConfig;

    public static BaseManager getInstance() {
        return INSTANCE;
    }

    public Activity getMainActivity() {
        return mMainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mMainActivity = mainActivity;
    }

    public void setConfig(JsonObject config) {
        this.mConfig = config;
    }

    /**
     * 节点不存在或没有配置时 getter 返回 null
     */
    @SuppressWarnings("unchecked")
    public <T> T getConfigInfo(Class<T> configClass) {
        // Each getter call re-parses its section into the method's return type; for example, a
        // getter annotated with key "game" returns the "game" object converted to that type.
        return (T) Proxy.newProxyInstance(configClass.getClassLoader(), new Class<?>[]{configClass}, (proxy, method, args) -> {
            config key = method.getAnnotation(config.class);
            JsonObject configJson = mConfig;
            if (key == null || configJson == null) {
                return null;
            }
            JsonElement section = configJson.get(key.value());
            return section == null ? null : GsonUtils.gson().fromJson(section, method.getReturnType());
        });
    }
}
