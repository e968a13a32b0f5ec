/*
 * Mutable holder for a web-page share. The caller sets the URL, title, description and an optional
 * thumbnail bitmap, and a platform handler reads them when building the share message.
 */
package com.calrero.bh.open.share_media;

import android.graphics.Bitmap;

/**
 * 网页分享：链接、标题、描述和缩略图。
 */
public class ShareWebMedia implements IShareMedia {
    private String mWebPageUrl;
    private String mTitle;
    private String mDescription;
    private Bitmap mThumb;

    public String getWebPageUrl() {
        return mWebPageUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.mWebPageUrl = webPageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public Bitmap getThumb() {
        return mThumb;
    }

    /**
     * The bitmap is stored as given; WXHandler scales a new copy rather than changing it.
     */
    public void setThumb(Bitmap thumb) {
        this.mThumb = thumb;
    }
}
