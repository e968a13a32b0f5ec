/*
 * Null-tolerant equality: identical references, including two nulls, are equal, a null actual
 * never equals a non-null expected, and otherwise equals decides.
 */
package com.calrero.swift.util;

/**
 * Object 工具
 */
public class ObjectUtils {

    private ObjectUtils() {
        throw new AssertionError();
    }

    /**
     * 两个都为 null 也算相等
     */
    public static boolean isEquals(Object actual, Object expected) {
        return actual == expected || (actual == null ? false : actual.equals(expected));
    }
}
