/*
 * Builds the JSON text handed back to the game for a call's outcome; LinkedHashMap keeps keys in
 * insertion order, so status comes first.
 */
package com.melleria.sdk.framework.callback;

import com.melleria.sdk.framework.base.GsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 回调给游戏的结果文本：成功 {"status":"1","message":"success","data":...}，失败 {"status":code,"message":msg}
 */
public class CallResult {

    public static String success(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", "1");
        result.put("message", "success");
        // Under Gson's default settings a null data is left out, giving
        // {"status":"1","message":"success"}.
        result.put("data", data);
        return GsonUtils.toJson(result);
    }

    public static String failure(String code, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", code);
        result.put("message", message);
        return GsonUtils.toJson(result);
    }
}
