/*
 * Two null-tolerant emptiness checks that differ on whitespace: for "  ", isEmpty returns false
 * while isNull returns true.
 */
package com.velrizo.util;

public abstract class StringUtil {
    private StringUtil() {
    }

    /**
     * 字符串为 null 或空串时返回 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 字符串为 null、空串或只有空白时返回 true
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }
}
