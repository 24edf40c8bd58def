/*
 * Looks up string resources by name through BaseFramework's host Context, which must be set first.
 */
package com.melleria.sdk.utils;

import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.framework.BaseFramework;

/**
 * 按名字读取 SDK 的字符串资源
 */
public class SeaResUtil {

    public static String getString(String name) {
        return ResUtil.getString(BaseFramework.getInstance().getHostContext(), name);
    }

    /**
     * 服务端状态码对应的提示（资源 lt_error_code_状态码），没有时为 ""
     */
    public static String getErrorCodeString(String status) {
        // For status "1001" the resource name is lt_error_code_1001.
        return getString("lt_error_code_" + status);
    }
}
