/*
 * Holds one analytics event with its device and user context as public fields; TLogManager fills
 * it in and reads it to build upload lines and debug logs.
 */
package com.calrero.bh.tlog;

public class TLogRequest{
	public long timestamp;		//event_time
	public String type;			//类型
	public String name;			//标识
	public String refer;		//来源页面
	/**
	 * TLogManager's upload lines leave out resolution, deviceId, installationTime, osVersion,
	 * mobileModel and appVersion; those values travel once per post in its device header, and here
	 * they appear only in toString.
	 */
	public String resolution;   //屏幕分辨率
	public String deviceId;		//IMEI
	public String installationTime;//安装时间
	public String osVersion;	//系统版本
	public String mobileModel;	//手机型号
	public String network;		//网络类型
	public String appVersion;	//App版本
	public String userId;		//用户ID
	public String userKind;		//用户身份
	public String pageId;		//页面code
	public String info;			//信息
	
	/**
	 * Leaves info null, which TLogManager writes as the text null in the upload line.
	 */
	public TLogRequest(long timestamp,String type,String name,String refer,String resolution,String deviceId,String installationTime,String osVersion,String mobileModel,String netWork,String appVersion,String userId,String userKind,String pageId){
		this.timestamp = timestamp;
		this.type = type;
		this.name = name;
		this.refer = refer;
		this.resolution = resolution;
		this.deviceId = deviceId;
		this.installationTime = installationTime;
		this.osVersion = osVersion;
		this.mobileModel = mobileModel;
		this.network = netWork;
		this.appVersion = appVersion;
		this.userId = userId;
		this.userKind = userKind;
		this.pageId = pageId;
	}
	
	public TLogRequest(long timestamp, String type, String name,
			String refer, String resolution, String deviceId,
			String installationTime, String osVersion, String mobileModel,
			String network, String appVersion, String userId, String userKind,
			String pageId, String info) {
		super();
		this.timestamp = timestamp;
		this.type = type;
		this.name = name;
		this.refer = refer;
		this.resolution = resolution;
		this.deviceId = deviceId;
		this.installationTime = installationTime;
		this.osVersion = osVersion;
		this.mobileModel = mobileModel;
		this.network = network;
		this.appVersion = appVersion;
		this.userId = userId;
		this.userKind = userKind;
		this.pageId = pageId;
		this.info = info;
	}

	/**
	 * Used for TLogManager's debug log of each added event, and includes the device fields that
	 * the upload line leaves out.
	 */
	@Override
	public String toString() {
		return "TLogRequest [timestamp=" + timestamp + ", type=" + type
				+ ", name=" + name + ", refer=" + refer + ", resolution="
				+ resolution + ", deviceId=" + deviceId + ", installationTime="
				+ installationTime + ", osVersion=" + osVersion
				+ ", mobileModel=" + mobileModel + ", network=" + network
				+ ", appVersion=" + appVersion + ", userId=" + userId
				+ ", userKind=" + userKind + ", pageId=" + pageId + ", info="
				+ info + "]";
	}

}
