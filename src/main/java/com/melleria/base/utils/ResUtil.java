/*
 * Resolves string resources by name at run time; getIdentifier gives 0 when the name is absent.
 */
package com.melleria.base.utils;

import android.content.Context;

/**
 * 按名字读取字符串资源
 */
public class ResUtil {

    /**
     * 没有该名字的字符串时返回 ""
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
