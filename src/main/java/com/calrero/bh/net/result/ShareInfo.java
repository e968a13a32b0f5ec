/*
 * Share content (image, link, description, title) that can be passed between Android components as
 * a Parcelable.
 */
package com.calrero.bh.net.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享信息
 */
public class ShareInfo implements Parcelable {
    /** 分享图片地址 **/
    public String img;
    /** 分享链接 **/
    public String url;
    /** 分享描述 **/
    public String msg;
    /** 分享标题 **/
    public String title;

    public ShareInfo() {
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; changing one order without
     * the other would swap fields.
     */
    protected ShareInfo(Parcel in) {
        this.img = in.readString();
        this.url = in.readString();
        this.msg = in.readString();
        this.title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.img);
        dest.writeString(this.url);
        dest.writeString(this.msg);
        dest.writeString(this.title);
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single instances and arrays when
     * unparcelling.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
