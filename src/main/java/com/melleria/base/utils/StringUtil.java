/*
 * Null-tolerant conversion of any object to text.
 */
package com.melleria.base.utils;

public class StringUtil {

    /**
     * null 为 ""，其他为 String.valueOf
     */
    public static String getString(Object object) {
        return object == null ? "" : String.valueOf(object);
    }
}
