/*
 * Static helpers for JSON text; the private constructor throws, so the class is never
 * instantiated.
 */
package com.calrero.swift.util;

/**
 * json 工具
 */
public class JSONUtils {

    private JSONUtils() {
        throw new AssertionError();
    }

    /**
     * 转义放在 json 双引号中的值：引号、反斜杠和控制字符，例如 a"b 变成 a\"b；null 原样返回
     */
    public static String procSpecialChar(String str) {
        if (str == null) {
            return null;
        }
        // Reserves 16 extra characters because each escaped character grows the output.
        StringBuilder sb = new StringBuilder(str.length() + 16);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }
}
