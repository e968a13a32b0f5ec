/*
 * Implements each DownloaderCallback method as an empty no-op, so a caller can subclass it and
 * override only the events it needs.
 */
package com.calrero.bh.downloader;

import java.io.File;

/**
 * <p>
 * 功能描述:下载文件的回调函数  
 */
public class SimpleDownloaderCallback implements DownloaderCallback {

    @Override
    public void start() {

    }

    @Override
    public void progress(long totalLen,long currentLen) {

    }

    @Override
    public void success(File file) {

    }

    @Override
    public void failed(String erroMsg) {

    }

    @Override
    public void cancel() {

    }
}
