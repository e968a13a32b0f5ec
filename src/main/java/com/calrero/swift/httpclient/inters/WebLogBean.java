package com.calrero.swift.httpclient.inters;

/**
 * 用于返回请求时间的日志拦截
 */
public class WebLogBean {

    /**
     * @param requestbyte
     * @param responsebyte
     * @param network
     * @param versioncode
     * @param ts
     * @param url
     * @param systemts
     * @param hs
     */
    public WebLogBean(int requestbyte, int responsebyte, long network, int versioncode, long ts, String url, long systemts,
            int hs) {
        super();
        this.requestbyte = requestbyte;
        this.responsebyte = responsebyte;
        this.network = network;
        this.versioncode = versioncode;
        this.ts = ts;
        this.url = url;
        this.systemts = systemts;
        this.hs = hs;
    }

    public int requestbyte;//请求字节数

    public int responsebyte;//返回字节数

    public long network;//网络类型

    public int versioncode;

    public long ts;//请求耗时

    public String url;//请求url

    public long systemts;//请求时间戳

    public int hs;
}
