/*
 * Entry point that routes the game's calls by name, either to its own account and reporting code
 * or to the six plugins it creates. init must run first, with the game's main Activity: it stores
 * that Activity and the host context, loads the config, registers and initialises each plugin, and
 * hooks lifecycle callbacks. After that, each call tries a plugin name first, then the SDK's own
 * functions, then a plugin that offers the function.
 */
package com.melleria;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.melleria.base.BaseManager;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.config.ConfigService;
import com.melleria.config.task.ConfigRequest;
import com.melleria.overseas.DataReportExporter;
import com.melleria.sdk.base.account.AccountManager;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.callback.CallResult;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.plug.OverseaAutoLoginPlugin;
import com.melleria.sdk.plug.OverseaGuestLoginPlugin;
import com.melleria.sdk.plug.event.AppsflyerLogPlugin;
import com.melleria.sdk.plug.event.DeviceAccessPlugin;
import com.melleria.sdk.plug.event.FirebasePlugin;
import com.melleria.sdk.plug.event.ShushuReportPlugin;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.function.Consumer;

/**
 * SDK 的入口：游戏主界面调用 init 启动 SDK，之后按名字调用 SDK 或插件的方法
 */
public class MelleRiaSdk {
    private static final String TAG = "MelleRiaSdk";
    private static final MelleRiaSdk INSTANCE = new MelleRiaSdk();

    /**
     * Order matters: plugins are registered, initialised and given lifecycle events in this order.
     */
    private final Plug[] mPlugs = {new OverseaAutoLoginPlugin(), new OverseaGuestLoginPlugin(),
            new AppsflyerLogPlugin(), new FirebasePlugin(), new ShushuReportPlugin(), new DeviceAccessPlugin()};
    private final DataReportExporter mDataReportExporter = new DataReportExporter();
    /**
     * Kept in a field so a repeated init can unregister this same object before registering it
     * again, so lifecycle events are not delivered twice.
     */
    private final Application.ActivityLifecycleCallbacks mLifecycle = new PlugLifecycle();

    public static MelleRiaSdk getService() {
        return INSTANCE;
    }

    /**
     * 启动 SDK：主界面与宿主 Context、配置、插件、数据上报、备份域名与大陆拦截检测
     */
    public void init(Activity activity) {
        BaseManager.getInstance().setMainActivity(activity);
        // ConfigRequest reads its file from this context's assets, so the context is set before
        // the config is loaded on the next line.
        BaseFramework.getInstance().setHostContext(activity.getApplicationContext());
        BaseManager.getInstance().setConfig(ConfigRequest.getInstance().getConfig());
        for (Plug plug : mPlugs) {
            PlugRouter.getRouter().register(plug);
            plug.init(activity);
        }
        activity.getApplication().unregisterActivityLifecycleCallbacks(mLifecycle);
        activity.getApplication().registerActivityLifecycleCallbacks(mLifecycle);
        MLog.addExporter(mDataReportExporter);
        DomainRaceHelper.getInstance().setBackupDomains(ConfigService.getService().getConfigInfo().getBackupDomainsConfig());
        PhoneUtil.startUserAreaCheck();
    }

    /**
     * name 为已注册的插件时 args[0] 是它的方法名；否则 name 是 SDK 的方法，没有时交给提供该方法的插件
     */
    public void executeSDKFuncAsync(OptCallBack cb, String name, Object... args) {
        PlugRouter router = PlugRouter.getRouter();
        // Example: (cb, "OverseaGuestLoginPlugin", "guestLogin", true), with that plugin
        // registered, runs its guestLogin with [true]; this branch needs a String in args[0].
        if (router.hasPlug(name)) {
            router.executeSDKFuncAsync(cb, name, (String) args[0], rest(args));
        } else if (!executeSdkFunc(cb, name, args)) {
            String plugName = router.findPlugByFunc(name);
            if (plugName != null) {
                router.executeSDKFuncAsync(cb, plugName, name, args);
            } else {
                MLog.e(TAG, name + " is not available");
                if (cb != null) {
                    cb.onError(new UnsupportedOperationException(name + " is not available"));
                }
            }
        }
    }

    public Object executeSDKFuncSync(String name, Object... args) {
        PlugRouter router = PlugRouter.getRouter();
        if (router.hasPlug(name)) {
            return router.executeSDKFuncSync(name, (String) args[0], rest(args));
        }
        // SDK functions get a null callback on this path and this method returns null, so login or
        // logout results never reach a sync caller.
        if (executeSdkFunc(null, name, args)) {
            return null;
        }
        String plugName = router.findPlugByFunc(name);
        if (plugName == null) {
            MLog.e(TAG, name + " is not available");
            return null;
        }
        return router.executeSDKFuncSync(plugName, name, args);
    }

    /**
     * SDK 自己的方法；不是时返回 false
     */
    private boolean executeSdkFunc(OptCallBack cb, String name, Object... args) {
        // true means the name was handled here, not that the call succeeded; false sends the
        // caller on to the plugins.
        switch (name) {
            case "login":
                AccountManager.getInstance().login(cb);
                return true;
            case "logout":
                AccountManager.getInstance().logout(cb);
                return true;
            case "showSwitchAccountView":
                AccountManager.getInstance().showSwitchAccountView();
                return true;
            case "reportEvent":
                // Needs at least three arguments, each a String or null, passed in order under the
                // fixed tag.
                ShushuLogHelper.record("DATA-REPORT", (String) args[0], (String) args[1], (String) args[2]);
                // Only reportEvent completes the callback here; login and logout pass it on to
                // AccountManager.
                if (cb != null) {
                    cb.onComplete(CallResult.success(null));
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Drops the first element, so ["guestLogin", true] becomes [true]; callers must pass at least
     * one element.
     */
    private static Object[] rest(Object[] args) {
        Object[] rest = new Object[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        return rest;
    }

    /**
     * 把主界面的生命周期转给 SDK 的插件
     */
    private class PlugLifecycle implements Application.ActivityLifecycleCallbacks {

        /**
         * Acts only for the Activity that init stored, compared by reference, so other Activities
         * never reach the plugins.
         */
        private void forward(Activity activity, Consumer<Plug> call) {
            if (activity == BaseManager.getInstance().getMainActivity()) {
                for (Plug plug : mPlugs) {
                    call.accept(plug);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            forward(activity, Plug::onStart);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            forward(activity, Plug::onResume);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            forward(activity, Plug::onPause);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            forward(activity, Plug::onStop);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            forward(activity, Plug::onDestroy);
        }
    }
}
