/*
 * Holds image request settings as public mutable fields. Memory and file caching start on, anchor
 * starts at Float.MAX_VALUE, and the other fields start at zero or null.
 */
package com.calrero.swift.aq.callback;

import android.graphics.Bitmap;

/**
 * 图片相关的网络请求选项（Image options for network related operations）
 */
public class ImageOptions {

    public boolean memCache = true;
    public boolean fileCache = true;

    public int targetWidth;
    public int fallback;
    public float ratio;
    public float anchor = Float.MAX_VALUE;
    public int round;
    public int animation;
    public int policy;
    public Bitmap preset;

}
