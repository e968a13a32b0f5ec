/*
 * Parcelable model of one job: id, title, location, education, experience, salary, company, jump
 * URL, an active or passive kind code, and nested share info. writeToParcel writes a long, eight
 * strings and the ShareInfo, and the protected Parcel constructor reads them back in that same
 * order. The two methods must stay in step. CREATOR exposes that constructor to the framework.
 */
package com.calrero.bh.net.result;

import android.os.Parcel;
import android.os.Parcelable;

public class JobInfo implements Parcelable {
    /** 职位Id **/
    public long jobId;
    /** 职位名 **/
    public String jobTitle;
    /** 地址 **/
    public String dqName;
    /** 学历 **/
    public String eduLevelName;
    /** 工作年限 **/
    public String workYears;
    /** 薪资待遇 **/
    public String salary;
    /** 公司名 **/
    public String company;
    /** URL跳转地址 **/
    public String url;
    /** 主被动类型：1：主动职位；2:被动职位 **/
    public String jobKind;
    /** 分享信息 */
    public  ShareInfo shareInfo;

    public JobInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.jobId);
        dest.writeString(this.jobTitle);
        dest.writeString(this.dqName);
        dest.writeString(this.eduLevelName);
        dest.writeString(this.workYears);
        dest.writeString(this.salary);
        dest.writeString(this.company);
        dest.writeString(this.url);
        dest.writeString(this.jobKind);
        // ShareInfo must itself be Parcelable. writeParcelable records its class name so it can be
        // recreated, and a null shareInfo is written as a null marker that reads back as null.
        dest.writeParcelable(this.shareInfo, flags);
    }

    protected JobInfo(Parcel in) {
        this.jobId = in.readLong();
        this.jobTitle = in.readString();
        this.dqName = in.readString();
        this.eduLevelName = in.readString();
        this.workYears = in.readString();
        this.salary = in.readString();
        this.company = in.readString();
        this.url = in.readString();
        this.jobKind = in.readString();
        // Passing ShareInfo's class loader lets the framework resolve the class name that
        // writeParcelable stored.
        this.shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
    }

    public static final Creator<JobInfo> CREATOR = new Creator<JobInfo>() {
        public JobInfo createFromParcel(Parcel source) {
            return new JobInfo(source);
        }

        public JobInfo[] newArray(int size) {
            return new JobInfo[size];
        }
    };
}
