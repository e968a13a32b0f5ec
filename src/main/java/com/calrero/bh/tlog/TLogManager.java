/*
 * Collects analytics events in memory and uploads them in batches. The static addLogRequest
 * methods fill in page trace codes from the screen stack and hand each event to the singleton,
 * which appends a TLogRequest to list. The list is flushed when it reaches MAX_COUNT entries or
 * when the Handler's repeating timer fires. A flush turns each event into one tab-separated line.
 * sendPost joins these lines with lines saved under the SharedPreferences key TLOC_C, posts them
 * through VolleyTools in chunks, and stores any chunk whose post fails back under TLOC_C.
 */
package com.calrero.bh.tlog;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.MainApplication;
import com.calrero.bh.sp.UserStore;
import com.calrero.bh.util.ScreenManager;
import com.calrero.bh.util.SpUtils;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.inters.ParamHandler;
import com.calrero.swift.util.JSONUtils;
import com.calrero.bh.open.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TLogManager {
	
	private static final String appCode = "YOUR_APP_CODE";
	/**
	 * Serves two purposes: a list of this size triggers an immediate flush, and sendPost splits
	 * lines into posts of at most this many.
	 */
	private static final int MAX_COUNT = 10;

	/** 延迟15s上报数据 */
	private static final int DELAY_TIME = 1000 * 15; 

	/** 上传消息 */
	private static final int UPLOAD_MSGCODE = 15311;
	private static final String protocolVersion = "10";
	private static final String URL = "https://stats.example/statisticPlatfsorm/appTLog.json";


	/**
	 * Turns on the info logs printed for each added event, each list size and each flush.
	 */
	public static boolean DEBUG = true;

	private static String resolution = "";

	private List<TLogRequest> list = new ArrayList<TLogRequest>();
	private static volatile TLogManager singleton;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that first calls getSingleton; construction throws if that thread has no Looper. Every flush
	 * re-posts the message, so the timer keeps firing every DELAY_TIME for the life of the
	 * singleton.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (UPLOAD_MSGCODE == msg.what) {
				startUploadWebRequests();
			}
		};
	};

	private TLogManager() {
		list.clear();
		handler.removeMessages(UPLOAD_MSGCODE);
		// Schedules the first timed flush; removeMessages keeps at most one upload message
		// pending.
		handler.sendEmptyMessageDelayed(UPLOAD_MSGCODE, DELAY_TIME);
	}

	/**
	 * Double-checked locking on the volatile field creates one instance even when several threads
	 * call this at once.
	 */
	public static TLogManager getSingleton() {
		if (singleton == null) {
			synchronized (TLogManager.class) {
				if (singleton == null) {
					singleton = new TLogManager();
				}
			}
		}
		return singleton;
	}

	/**
	 * 增加Web请求
	 * 
	 * @param context
	 */
	public void addWebRequest(Context context,String type, String name,String refer,String pageId) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int uk = 0;
		// userKind is -1 here when Global reports no logged-in user (id 0 or below) and 0
		// otherwise, while the user id itself comes from UserStore.
		if(Global.getUserId()<=0){
			uk = -1;
		}
		TLogRequest logRequest = new TLogRequest(System.currentTimeMillis(), type, name, refer, screenWidth+"*"+screenHeight, ParamHandler.getImei(),SpUtils.getKeyString("app_install_time",""), "ANDROID"+Build.VERSION.RELEASE, Build.MODEL, Utiles.getNetType()+"", ParamHandler.getVersion(context), UserStore.getUserId(context)+"", uk+"",pageId);
		
		if (logRequest != null) {
			logRequest.timestamp = System.currentTimeMillis();
			if (DEBUG) {
				LogUtils.i("TLogManager", "TLogManager addWebRequest webRequest :: " + logRequest.toString());
			}
			list.add(logRequest);
			// With MAX_COUNT 10, the tenth event flushes at once and restarts the timer from that
			// moment.
			if (list.size() >= MAX_COUNT) {
				startUploadWebRequests();
			}
			if (DEBUG) {
				LogUtils.i("TLogManager", "TLogManager addWebRequest list.size() :: " + list.size());
			}
		}

	}

	public void addWebRequest(Context context,String type, String name,String refer,String pageId,String info) {
		// Unlike the five-argument form, this reads resolution from the cached static field, which
		// stays empty until the five-argument addLogRequest has run, and takes user id and kind
		// from Global.
		TLogRequest logRequest = new TLogRequest(System.currentTimeMillis(), type, name, refer, resolution, ParamHandler.getImei(),SpUtils.getKeyString("app_install_time",""), "ANDROID"+Build.VERSION.RELEASE, Build.MODEL, Utiles.getNetType()+"", ParamHandler.getVersion(context), Global.getUserId()+"", Global.getUserKind()+"",pageId,info);
		
		if (logRequest != null) {
			logRequest.timestamp = System.currentTimeMillis();
			if (DEBUG) {
				LogUtils.i("TLogManager", "TLogManager addWebRequest webRequest :: " + logRequest.toString());
			}
			list.add(logRequest);
			if (list.size() >= MAX_COUNT) {
				startUploadWebRequests();
			}
			if (DEBUG) {
				LogUtils.i("TLogManager", "TLogManager addWebRequest list.size() :: " + list.size());
			}
		}

	}
	
	public static void addLogRequest(Context context,String type, String name,String refer,String pageId) {
		// Measures the screen once and caches it for the six-argument addWebRequest and for the
		// device header.
		if(TextUtils.isEmpty(resolution)){
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			resolution = screenWidth+"*"+screenHeight;
		}
		TLogManager manager = TLogManager.getSingleton();
		manager.addWebRequest(context,type, name, refer, pageId);
		
	}
	
	public static void addLogRequest(Context context,String type, String name) {
		try {
			// The current activity's trace code becomes pageId, and the previous activity's
			// becomes refer (empty if there is none). If the current activity is null or is not a
			// BaseActivity, the exception is logged and the event is dropped.
			BaseActivity activity = (BaseActivity)ScreenManager.getScreenManager().getCurrentActivity();
		    String currentTraceCode = activity.getTraceCode();
    		BaseActivity beforeActivity = (BaseActivity)ScreenManager.getScreenManager().getBeforeActivity();
    		String beforeTraceCode = "";
    		if(beforeActivity!=null){
    			beforeTraceCode = beforeActivity.getTraceCode();
    		}
    		
    		TLogManager manager = TLogManager.getSingleton();
    		manager.addWebRequest(context,type, name,beforeTraceCode,currentTraceCode);
    		
        } catch (Exception e) {
            LogUtils.e("Exception:"+e.getMessage());
        }
	}
	
	public static void addLogRequest(Context context,String type, String name, String info) {
		try {
			// Uses the same trace-code lookup as the three-argument form and passes info through
			// to the six-argument addWebRequest.
			BaseActivity activity = (BaseActivity)ScreenManager.getScreenManager().getCurrentActivity();
		    String currentTraceCode = activity.getTraceCode();
    		BaseActivity beforeActivity = (BaseActivity)ScreenManager.getScreenManager().getBeforeActivity();
    		String beforeTraceCode = "";
    		if(beforeActivity!=null){
    			beforeTraceCode = beforeActivity.getTraceCode();
    		}
    		
    		TLogManager manager = TLogManager.getSingleton();
    		manager.addWebRequest(context,type, name,beforeTraceCode,currentTraceCode,info);
    		
        } catch (Exception e) {
            LogUtils.e("Exception:"+e.getMessage());
        }
	}

	/**
	 * 开始批量上传 Web 请求
	 */
	private void startUploadWebRequests() {
		// Re-posting here resets the timer, so a size-triggered flush pushes the next timed flush
		// 15 s later.
		handler.removeMessages(UPLOAD_MSGCODE);
		handler.sendEmptyMessageDelayed(UPLOAD_MSGCODE, DELAY_TIME);
		// Web 请求
		uploadWebRequests();
		// 清空
		list.clear();
	}
	
	
	/**
	 * 上传Web请求结果
	 */
	private void uploadWebRequests() {
		if (DEBUG) {
			LogUtils.e("TLogManager", "TLogManager  上传Web请求结果 list.size :: " + list.size() + ",time :: " + new Date());
		}
		if (!list.isEmpty()) {
			List<String> strings = new ArrayList<String>();
			for (TLogRequest webRequest : list) {
				StringBuilder sb = new StringBuilder();
				// Each line holds nine tab-separated fields: timestamp, type, name, refer,
				// network, userId, userKind, pageId and info. A null info is written as the text
				// null. Device fields are left out here and go once per post in deviceHeader.
				sb.append("" + webRequest.timestamp).append("\t").append(webRequest.type).append("\t").append(webRequest.name).append("\t").append(webRequest.refer)
						.append("\t").append(webRequest.network).append("\t").append(webRequest.userId).append("\t").append(webRequest.userKind).append("\t")
						.append(webRequest.pageId).append("\t").append(webRequest.info);
				strings.add(sb.toString());
			}
			
			// sendPost receives this separate list, so clearing list afterwards does not affect
			// what is sent.
			sendPost(strings);
		}

	}
	
	private static void sendByVolley(final List<String> cs) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("v", protocolVersion);
		map.put("b", appCode);
		map.put("h", deviceHeader);
		map.put("c", cs);
		// The map becomes the data object of the body: v carries protocolVersion, b carries
		// appCode, h carries the device header and c carries the JSON array of lines.
		VolleyTools.requestBIJsonString(URL,map,new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						LogUtils.i("TLogManager", "TLogManager sendByVolley onResponse json :: >"+json+"<");
					}
		}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						LogUtils.i("TLogManager", "TLogManager sendByVolley onErrorResponse arg0:: " + arg0.toString());
						Gson gson = new Gson();
						// On failure, this post's lines are appended to any array already under
						// TLOC_C, so failed posts accumulate there. When offline, VolleyTools
						// calls this listener before returning, so the save happens inside
						// sendPost's loop.
						String sps = SpUtils.getKeyString("TLOC_C", "");
						String newValue = "";
						if(!TextUtils.isEmpty(sps)){
							LogUtils.i("TLogManager", "TLogManager sendByVolley "+"BaseResult onErrorResponse 0");
							List<String> ps = gson.fromJson(sps, new TypeToken<List<String>>() {}.getType());
							ps.addAll(cs);
							newValue = gson.toJson(ps);
						}else{
							LogUtils.i("TLogManager", "TLogManager sendByVolley "+"BaseResult onErrorResponse 1");
							newValue = gson.toJson(cs);
						}
						SpUtils.putKeyString("TLOC_C", newValue);
					}

		});
	}
	
	
	private static String deviceHeader = "";
	/**
	 * 上传入库
	 * @param cs
	 */
	public static void sendPost(List<String> cs) {
		
		LogUtils.i("TLogManager", "TLogManager sendPost  :: "+cs.size());
		// The header is built on the first send and reused afterward, so later changes to
		// resolution or the app version never reach it.
		if(TextUtils.isEmpty(deviceHeader)){
			StringBuilder hsb = new StringBuilder();
			hsb.append(resolution).append("\t").append(ParamHandler.getImei()).append("\t")
			.append(SpUtils.getKeyString("app_install_time", "")).append("\t")
			.append("ANDROID" + Build.VERSION.RELEASE).append("\t")
			.append(Build.MODEL).append("\t")
			.append(ParamHandler.getVersion(MainApplication.getApplication()));
			deviceHeader = JSONUtils.procSpecialChar(hsb.toString());
		}
		Gson gson = new Gson();
		String sps = SpUtils.getKeyString("TLOC_C", "");
		LogUtils.i("TLogManager", "TLogManager sendByVolley "+"sps="+sps);
		// The saved failed lines leave TLOC_C and are added after the new ones, sent with them in
		// this call; a batch that fails is saved again.
		if(!TextUtils.isEmpty(sps)){
			List<String> ps = gson.fromJson(sps, new TypeToken<List<String>>() {}.getType());
			cs.addAll(ps);
			SpUtils.putKeyString("TLOC_C", "");
		}
		// Example: 20 new lines plus 3 saved ones make 23, sent as posts of 10, 10 and 3; the last
		// post is triggered by i reaching len-1. With 10 or fewer lines, a single post carries
		// them all.
		if(cs.size()>MAX_COUNT){
			List<String> dats = new ArrayList<String>();
			int len = cs.size();
			for(int i=0;i<len;i++){
				dats.add(cs.get(i));
				if(dats.size() == MAX_COUNT || i==len-1){
					// a copy, so that a failed batch can still be saved after dats is cleared
					sendByVolley(new ArrayList<String>(dats));
					dats.clear();
				}
			}
		}else{
			sendByVolley(new ArrayList<String>(cs));
		}
		// Empties the caller's list, which by this point also holds the lines taken from TLOC_C.
		cs.clear();
	}

}
