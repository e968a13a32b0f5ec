package com.calrero.swift.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alipay.euler.andfix.patch.PatchManager;
import com.calrero.swift.httpclient.inters.ParamHandler;
import com.calrero.swift.httpclient.inters.impl.BaseHttpClient;
import com.calrero.swift.util.SharedPreferencesManager;
import com.calrero.swift.util.StringUtils;
import com.calrero.swift.widget.ApacheDownloader;

import java.io.IOException;
import java.util.Map;

/**
 * 功能:加多个application-TODO
 */
public class SwiftApplication extends Application {
	/**
	 * App-wide context set in onCreate or initApplication. Patch methods do nothing or fail
	 * quietly while it is null.
	 */
	private static Context mContext;
	protected static PatchManager mPatchManager;
	/**
	 * Id of the applied patch; 0 means no patch. It is also stored under the "apachid" key.
	 */
	private volatile static int apachid;
	private volatile static int versioncode;

	/**
	 * @return 版本
	 */
	public static synchronized int getVersioncode() {
		return versioncode;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initParam so parameter setup can reach the context.
		mContext = this;
		ParamHandler.initParam();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}

	/**
	 * 初始化：
	 * 一定要在自己Application的onCreate中,
	 * SwiftApplication.initApplication(this);
	 * 
	 * @param apicontext
	 *            apicontext
	 */
	public static void initApplication(Context apicontext) {
		SwiftApplication.mContext = apicontext;
		ParamHandler.initParam();
	}

	/**
	 * 针对多clientid(渠道号) 初始化参数
	 * 
	 * @param apicontext
	 *            apicontext
	 * @param clientid
	 *            clientid
	 * @param dev_type
	 *            dev_type
	 */
	public static void initApplication(Context apicontext, int clientid,
			int dev_type) {
		SwiftApplication.mContext = apicontext;
		ParamHandler.initParam(clientid, dev_type);
	}

	/**
	 * 针对多clientid(渠道号) 初始化参数
	 * 
	 * @param apicontext
	 *            apicontext
	 * @param clientid
	 *            clientid
	 * @param dev_type
	 *            dev_type
	 * @param singinfo
	 *            singinfo
	 */
	public static void initApplication(Context apicontext, int clientid,
			int dev_type, String singinfo) {
		SwiftApplication.mContext = apicontext;
		ParamHandler.initParam(clientid, dev_type, singinfo);
	}

	/**
	 * 针对多clientid(渠道号) 初始化参数
	 * 
	 * @param apicontext
	 *            apicontext
	 * @param clientid
	 *            clientid
	 * @param dev_type
	 *            dev_type
	 * @param singinfo
	 *            singinfo
	 * @param appType
	 *            appType
	 */
	public static void initApplication(Context apicontext, int clientid,
			int dev_type, String singinfo, String appType) {
		SwiftApplication.mContext = apicontext;
		ParamHandler.initParam(clientid, dev_type, singinfo, appType);
	}

	/**
	 * 
	 * @param maps
	 *            公共header设置
	 */
	public static void initHttpHeaders(Map<String, String> maps) {
		BaseHttpClient.addGlobalHeader(maps);
	}

	/**
	 * @return 整体app context
	 */
	public static Context getAppContext() {
		return mContext;
	}

	/**
	 * 回退记录的补丁id并移除补丁
	 */
	public static void offlineAndfix() {
		// The stored id and the in-memory id are both reset so the next initApatch call downloads
		// again.
		SharedPreferencesManager.putInt("apachid", 0);
		apachid = 0;
		try {
			// initAndfix catches its own exceptions, so this outer catch is only an extra guard.
			initAndfix(true);
		} catch (Exception e) {
		}
	}

	/**
	 * 启动时初始化
	 */
	public static void initApatch() {
		// Patches are tied to one app version. A version change clears them, and the new version
		// is saved first so the clear happens once.
		int version = ParamHandler.getVersionCode(mContext);
		versioncode = SharedPreferencesManager.getInt("versioncode", 0);
		if (version != versioncode) {
			// 版本变化，记录新版本并回退补丁
			SharedPreferencesManager.putInt("versioncode", version);
			offlineAndfix();
		} else {
			apachid = SharedPreferencesManager.getInt("apachid", 0);
			initAndfix(false);
		}
	}

	/**
	 * @return apachid
	 */
	public static synchronized int getApachid() {
		return apachid;
	}

	/**
	 * 初始化,检测并处理
	 * 
	 * @param dir
	 *            文件路径
	 * @param murl
	 *            文件url
	 * @param apachidit
	 *            apatch id
	 */
	public static void initApatch(String dir, String murl, int apachidit) {
		if (mContext != null) {
			// The patch is only downloaded when the requested id is newer. For example, with id 3
			// applied, a request for id 3 or lower just loads the existing patch, while a request
			// for id 4 downloads it.
			if (getApachid() != 0 && getApachid() >= apachidit) {
				// 已加载补丁
				initAndfix(false);
			} else if (!StringUtils.isBlank(murl)) {
				new ApacheDownloader(dir, murl, mContext, apachidit).start();
			} else {
				// 无需处理
				initAndfix(false);
			}
		}
	}

	/**
	 * 初始化,检测并处理
	 * 
	 * @param murl
	 *            文件url
	 * @param apachidit
	 *            apatch id
	 */
	public static void initApatch(String murl, int apachidit) {
		if (mContext != null) {
			if (getApachid() != 0 && getApachid() >= apachidit) {
				// 已加载补丁
				initAndfix(false);
			} else if (!StringUtils.isBlank(murl)) {
				// The default directory is named after the version name with a leading dot, so
				// each version gets its own folder.
				String dir = "." + ParamHandler.getVersion(mContext);
				new ApacheDownloader(dir, murl, mContext, apachidit).start();
			} else {
				// 无需处理
				initAndfix(false);
			}
		}
	}

	/**
	 * 初始化
	 * 
	 * @param isRemove
	 *            是否移除补丁
	 */
	public synchronized static void initAndfix(boolean isRemove) {
		try {
			// The PatchManager is built once and initialised with the current version code. On
			// later calls only the optional remove step runs.
			if (null == mPatchManager) {
				mPatchManager = new PatchManager(mContext);
				mPatchManager.init(String.valueOf(ParamHandler
						.getVersionCode(mContext)));
				if (isRemove) {
					mPatchManager.removeAllPatch();
				}
				// Existing patches are only loaded when the manager is first created.
				mPatchManager.loadPatch();
			} else {
				if (isRemove) {
					mPatchManager.removeAllPatch();
				}
			}
		} catch (Exception ex) {
		}

	}

	/**
	 * 添加修复的apatch
	 * 
	 * @param patchFileString
	 *            patch路径
	 * @param coverSameName
	 *            是否覆盖同名的补丁
	 * @param apachid
	 *            apachid
	 */
	public synchronized static void addPatch(String patchFileString,
			boolean coverSameName, int apachid) {
		// All previous patches are removed before adding the new one, so at most one recorded
		// patch is active.
		initAndfix(true);
		try {
			// The id is saved only after addPatch succeeds; on an IOException the previous stored
			// id stays.
			mPatchManager.addPatch(patchFileString, coverSameName);
			// 记录id
			SharedPreferencesManager.putInt("apachid", apachid);
			SwiftApplication.apachid = apachid;
		} catch (IOException e) {
			Log.e("SwiftApplication", "" + e);
		}
	}

	/**
	 * 添加修复的apatch
	 * 
	 * @param patchFileString
	 *            patch路径
	 * @param apachid
	 *            apachid
	 */
	private synchronized static void addPatch(String patchFileString, int apachid) {
		addPatch(patchFileString, PatchManager.COVERSAMENAMEAPATCH, apachid);
	}

}
