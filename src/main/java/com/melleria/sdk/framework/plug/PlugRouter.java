/*
 * Keeps registered plugins in a concurrent map keyed by plugin name and invokes their @APlugFunc
 * methods by reflection. A lookup matches a public method by name and parameter count, taking the
 * first match getMethods returns. The sync and async entry points differ only in how they deliver
 * the result; both unwrap exceptions thrown inside the plugin method.
 */
package com.melleria.sdk.framework.plug;

import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.log.MLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件路由：按插件名找到插件，按方法名调用它的 @APlugFunc 方法
 */
public class PlugRouter {
    private static final String TAG = "PlugRouter";
    private static final PlugRouter ROUTER = new PlugRouter();

    /**
     * Iteration order of this map is unspecified, so "first" in findPlugByFunc and the order of
     * equal priorities in getPlugsByCategory follow it.
     */
    private final Map<String, Plug> mPlugs = new ConcurrentHashMap<>();

    public static PlugRouter getRouter() {
        return ROUTER;
    }

    /**
     * 同名插件后注册的替换先注册的
     */
    public void register(Plug plug) {
        // The key comes from getPlugName, by default the simple class name, e.g.
        // "OverseaGuestLoginPlugin".
        mPlugs.put(plug.getPlugName(), plug);
    }

    public boolean hasPlug(String plugName) {
        // Null is checked first because ConcurrentHashMap rejects null keys.
        return plugName != null && mPlugs.containsKey(plugName);
    }

    /**
     * 第一个提供该方法的插件名，没有则为 null
     */
    public String findPlugByFunc(String funcName) {
        for (Plug plug : mPlugs.values()) {
            // -1 makes the lookup ignore parameter count.
            if (findFunc(plug, funcName, -1) != null) {
                return plug.getPlugName();
            }
        }
        return null;
    }

    /**
     * 同步调用，返回方法的返回值；插件或方法不存在时返回 null
     */
    public Object executeSDKFuncSync(String plugName, String funcName, Object... args) {
        try {
            Plug plug = getPlug(plugName);
            // The argument count must match exactly; a type mismatch makes invoke throw, which
            // lands in the catch.
            return requireFunc(plug, funcName, args.length).invoke(plug, args);
        } catch (Throwable e) {
            MLog.e(TAG, "executeSDKFuncSync " + plugName + "." + funcName + " failed: " + cause(e));
            // A null here looks the same as a void method or a method that returned null.
            return null;
        }
    }

    /**
     * 异步调用：方法的第一个参数是 OptCallBack 时把 cb 放在最前面传入，否则把返回值交给 cb
     */
    public void executeSDKFuncAsync(OptCallBack cb, String plugName, String funcName, Object... args) {
        try {
            Plug plug = getPlug(plugName);
            // First looks for a method with one parameter more than supplied, the slot for the
            // callback.
            Method method = findFunc(plug, funcName, args.length + 1);
            // Index 0 exists because that method has at least one parameter. Example: args ("a")
            // finds f(OptCallBack, String) and calls f(cb, "a").
            if (method != null && OptCallBack.class.isAssignableFrom(method.getParameterTypes()[0])) {
                Object[] withCallBack = new Object[args.length + 1];
                withCallBack[0] = cb;
                System.arraycopy(args, 0, withCallBack, 1, args.length);
                method.invoke(plug, withCallBack);
                return;
            }
            // Otherwise uses an exact-count method and hands its return value to cb on this
            // thread.
            Object result = requireFunc(plug, funcName, args.length).invoke(plug, args);
            if (cb != null) {
                cb.onComplete(result);
            }
        } catch (Throwable e) {
            // If the plugin method threw, cb sees that exception rather than the reflection
            // wrapper.
            Throwable error = cause(e);
            MLog.e(TAG, "executeSDKFuncAsync " + plugName + "." + funcName + " failed: " + error);
            if (cb != null) {
                cb.onError(error);
            }
        }
    }

    /**
     * 该分类下已注册的插件，按优先级从高到低
     */
    public Set<Plug> getPlugsByCategory(String category) {
        List<Plug> plugs = new ArrayList<>();
        for (Plug plug : mPlugs.values()) {
            APlug aPlug = plug.getClass().getAnnotation(APlug.class);
            if (aPlug != null && aPlug.category().equals(category)) {
                plugs.add(plug);
            }
        }
        // Highest priority first; List.sort is stable, so equal priorities keep map order.
        // Example: priorities 0, 10, 5 become 10, 5, 0.
        plugs.sort(Comparator.comparingInt((Plug plug) -> plug.getClass().getAnnotation(APlug.class).priority()).reversed());
        // LinkedHashSet keeps the sorted order for callers.
        return new LinkedHashSet<>(plugs);
    }

    private Plug getPlug(String plugName) {
        Plug plug = plugName == null ? null : mPlugs.get(plugName);
        if (plug == null) {
            // Caught by both execute methods, which log it and then return null or call onError.
            throw new IllegalArgumentException("plugin " + plugName + " is not registered");
        }
        return plug;
    }

    /**
     * paramCount 为 -1 时只按名字查找；找不到返回 null
     */
    private static Method findFunc(Plug plug, String funcName, int paramCount) {
        // getMethods lists only public methods, inherited ones included, so plugin functions must
        // be public.
        for (Method method : plug.getClass().getMethods()) {
            if (method.getName().equals(funcName) && method.isAnnotationPresent(APlugFunc.class)
                    && (paramCount < 0 || method.getParameterCount() == paramCount)) {
                return method;
            }
        }
        return null;
    }

    private static Method requireFunc(Plug plug, String funcName, int paramCount) {
        Method method = findFunc(plug, funcName, paramCount);
        if (method == null) {
            throw new IllegalArgumentException(plug.getPlugName() + " has no function " + funcName);
        }
        return method;
    }

    private static Throwable cause(Throwable e) {
        return e instanceof InvocationTargetException ? e.getCause() : e;
    }
}
