package com.calrero.bh.downloader;

import java.io.File;

/**
 * <p>
 * 功能描述: 下载文件的回调函数
 */
public interface DownloaderCallback {
    
    /**
     * 
     * <p>
     * 方法功能: 下载开始
     * <br>
     * 返回类型: void 
     */
    void start() ;
    
    /**
     * 
     * <p>
     * 方法功能: 下载进度监听
     * <br>
     * 返回类型: void 
     */
    void progress(long totalLen ,long currentLen) ;
    
    /**
     * 
     * <p>
     * 方法功能: 下载成功
     * <br>
     * 返回类型: void 
     */
    void success(File file) ;
    
    /**
     * 
     * <p>
     * 方法功能: 下载失败
     * <br>
     * 返回类型: void 
     */
    void failed(String erroMsg) ;
    
    /**
     * 
     * <p>
     * 方法功能: 下载被取消
     * <br>
     * 返回类型: void 
     */
    void cancel() ;
}
