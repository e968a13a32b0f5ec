/*
 * Parcelable holder for an email's résumé id, addresses, title, content and signature name, so it
 * can be passed between Android components. writeToParcel and the Parcel constructor must handle
 * the five strings in the same order, because a Parcel is read back sequentially.
 */
package com.calrero.bh.net.result;

import android.os.Parcel;
import android.os.Parcelable;

public class EmailInfo implements Parcelable {
    public String resId;
    public String mailAddrs;
    public String mailTitle;
    public String mailContent;
    public String mailSignName;

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resId);
        dest.writeString(this.mailAddrs);
        dest.writeString(this.mailTitle);
        dest.writeString(this.mailContent);
        dest.writeString(this.mailSignName);
    }

    public EmailInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; reordering either side shifts every later
     * value.
     */
    protected EmailInfo(Parcel in) {
        this.resId = in.readString();
        this.mailAddrs = in.readString();
        this.mailTitle = in.readString();
        this.mailContent = in.readString();
        this.mailSignName = in.readString();
    }

    /**
     * The Android framework looks up this static CREATOR to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<EmailInfo> CREATOR = new Parcelable.Creator<EmailInfo>() {
        public EmailInfo createFromParcel(Parcel source) {
            return new EmailInfo(source);
        }

        public EmailInfo[] newArray(int size) {
            return new EmailInfo[size];
        }
    };
}
