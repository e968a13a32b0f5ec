/*
 * Declares conversion of request parameters between a single string and a string-to-string map, in
 * both directions.
 */
package com.calrero.swift.httpclient.inters;

import java.util.Map;

public interface ParamsCovertInterface {
    /*
     * 将字符串解析成Map<String,String>
     */
    public Map<String, String> buildParamsStringToMap(String params);

    /*
     * 将Map<String,String>编译成参数
     */
    public String buildParamsMapToString(Map<String, String> params);

}
