/*
 * Holds two service base URLs, both built from a single base that is read once from the bh.api
 * system property when the class loads. It also holds relative endpoint paths, each starting with
 * a slash, that are appended to one of those bases.
 */
package com.calrero.bh;

/**
 * 接口地址。两个服务地址都来自系统属性 "bh.api"（默认本机的测试服务 backend.BackendServer）。
 */
public class LPHttpApi {

    private static final String BASE = System.getProperty("bh.api", "http://127.0.0.1:8089");

    /** 业务接口 */
    public static final String API_LEITING = BASE + "/leiting";
    /** 登录接口 */
    public static final String API_PASSPORT = BASE + "/passport";

    /** 获取聊天账号 */
    public static final String BIND_CHAT_USERID = "/im/bindChatUser.json";
    /** 我的职位列表 */
    public static final String URL_JOB_LIST = "/job/listMyJob.json";
    /** 发送消息签名 */
    public static final String URL_SEND_MSG = "/im/sendMsg.json";
    /** 接收消息校验 */
    public static final String URL_RECEIVE_MSG = "/im/receiveMsg.json";
    /** 意见反馈 */
    public static final String FEEDBACK = "/user/feedback.json";
}
