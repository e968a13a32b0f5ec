/*
 * Null-safe emptiness check for maps, treating null as empty; not instantiable.
 */
package com.calrero.swift.util;

import java.util.Map;

/**
 * Map 工具
 */
public class MapUtils {

    private MapUtils() {
        throw new AssertionError();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.size() == 0;
    }
}
