/*
 * Reads and parses the SDK config file from the host's assets, afresh on each call with no
 * caching; init hands the parsed object to BaseManager.
 */
package com.melleria.config.task;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melleria.config.entity.GameConfig;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.log.MLog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * 读取 assets 中的 SDK 配置文件
 */
public class ConfigRequest {
    public static final String CONFIG_FILE = "melleria_sdk_config.json";
    private static final ConfigRequest INSTANCE = new ConfigRequest();

    public static ConfigRequest getInstance() {
        return INSTANCE;
    }

    /**
     * 整个配置文件；读不到时为 null
     */
    public JsonObject getConfig() {
        // Needs the host context set first; a missing file, or text that is not a JSON object, is
        // caught and becomes null.
        try (Reader reader = new InputStreamReader(BaseFramework.getInstance().getHostContext().getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            MLog.e("ConfigRequest read " + CONFIG_FILE + " failed: " + e);
            return null;
        }
    }

    /**
     * 配置中的 "game" 节点；读不到或没有该节点时为 null
     */
    public GameConfig getGameInfo() {
        // Re-reads the whole file; a "game" value of JSON null also yields null.
        JsonObject config = getConfig();
        if (config == null || !config.has("game")) {
            return null;
        }
        return GsonUtils.gson().fromJson(config.get("game"), GameConfig.class);
    }
}
