/*
 * Acts as the config layer's entry point: a lazily built singleton that hands out the IConfig view
 * from BaseManager. It also caches the game's GameConfig, fetching it from ConfigRequest on
 * demand.
 */
package com.melleria.config;

import com.melleria.base.BaseManager;
import com.melleria.config.entity.GameConfig;
import com.melleria.config.task.ConfigRequest;
import com.melleria.sdk.framework.base.Singleton;

/**
 * 服务层对外提供的接口
 */
public class ConfigService {

    private GameConfig mGameInfo;

    private static final Singleton<ConfigService> ConfigServiceSingleton = new Singleton<ConfigService>() {
        @Override
        public ConfigService create() {
            return new ConfigService();
        }
    };

    private ConfigService() {
    }

    public static ConfigService getService() {
        return ConfigServiceSingleton.get();
    }

    public IConfig getConfigInfo() {
        return BaseManager.getInstance().getConfigInfo(IConfig.class);
    }

    public GameConfig getGameInfo() {
        // The cached value is reused only when both game and channel are non-empty. The fallback
        // below sets them to "", so after a failed fetch every call retries ConfigRequest until it
        // gets a usable result.
        if (mGameInfo == null || mGameInfo.getGame().isEmpty() || mGameInfo.getChannel().isEmpty()) {
            mGameInfo = ConfigRequest.getInstance().getGameInfo();
            if (mGameInfo == null) {
                mGameInfo = new GameConfig();
                mGameInfo.setGame("");
                mGameInfo.setChannel("");
                mGameInfo.setScreenOrientation("0");
            }
        }

        return mGameInfo;
    }
}
