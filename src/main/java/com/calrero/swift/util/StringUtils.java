/*
 * Null-safe string checks and a concatenation that treats null as empty.
 */
package com.calrero.swift.util;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
        throw new AssertionError();
    }

    /**
     * null、空串或只有空白字符时为 true
     */
    public static boolean isBlank(String str) {
        // trim removes only characters up to U+0020, so a string of spaces and tabs is blank but
        // one of non-breaking spaces is not.
        return str == null || str.trim().length() == 0;
    }

    /**
     * null 或长度为 0 时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 拼接两个字符串，null 按空串处理
     */
    public static String concat(String str1, String str2) {
        // Example: concat(null, "b") gives "b", and concat(null, null) gives an empty string,
        // never null.
        StringBuilder sb = new StringBuilder();
        if (str1 != null) {
            sb.append(str1);
        }
        if (str2 != null) {
            sb.append(str2);
        }
        return sb.toString();
    }
}
