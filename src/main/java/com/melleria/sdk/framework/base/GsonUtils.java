/*
 * Shares one default-configured Gson for all SDK JSON conversion; toJson passes straight through,
 * while fromJson turns any parse failure into a logged null.
 */
package com.melleria.sdk.framework.base;

import com.google.gson.Gson;
import com.melleria.sdk.log.MLog;

/**
 * Gson 的统一入口
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 解析失败时只记录日志并返回 null，调用方以 null 判断数据不可读
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // A null or empty json also comes back as null from Gson rather than throwing.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            MLog.e("GsonUtils fromJson error: " + e);
            return null;
        }
    }
}
