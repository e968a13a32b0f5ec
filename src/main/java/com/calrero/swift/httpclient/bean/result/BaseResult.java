package com.calrero.swift.httpclient.bean.result;

import java.util.Map;

/**
 * 接口返回结果的公共部分；data 由各子类自己声明
 */
public class BaseResult {

    /**
     * 0 表示失败，非0 表示成功
     */
    public int flag;

    /**
     * 错误码，例如 "00102"
     */
    public String code;

    /**
     * Server text; stays null when the response has no msg field.
     */
    public String msg;

    /**
     * 响应头，由 GsonRequest 在解析后填入（SwiftCookieStore 从中读取 Set-Cookie）；不参与 json 解析
     */
    public transient Map<String, String> responseHeader;

    public String getMsg() {
        return msg;
    }
}
