/*
 * Null-safe emptiness check for lists, treating null as empty; the class cannot be instantiated.
 */
package com.calrero.swift.util;

import java.util.List;

/**
 * List 工具
 */
public class ListUtils {

    private ListUtils() {
        throw new AssertionError();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }
}
