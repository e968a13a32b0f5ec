package com.calrero.swift.httpclient.error;

/**
 * <p>404文件和页面异常
 */
public class FileNotFoundErrorProxy extends HttpErrorProxy {
}
