/*
 * Blank checks over several strings at once, stopping at the first match.
 */
package com.melleria.base.utils;

/**
 * 参数检查
 */
public class PreCheck {

    /**
     * 任意一个为 null 或只含空白时为 true
     */
    public static boolean isAnyBlank(String... values) {
        if (values == null) {
            return true;
        }
        for (String value : values) {
            // With no arguments the loop never runs, and the result is false.
            if (value == null || value.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 同 isAnyBlank，另把文本 "null" 也当作空
     */
    public static boolean isAnyBlankOrNull(String... values) {
        if (isAnyBlank(values)) {
            return true;
        }
        for (String value : values) {
            // trim never sees null here because isAnyBlank already returned true for it; " NULL "
            // also counts as empty.
            if ("null".equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }
}
