/*
 * Posts a JSON body string through one Volley request queue shared by the app. requestBIJsonString
 * builds the body with getParamsString, which joins client, version, device and session fields
 * with the caller's map as formatted by getDataParams, and relays the outcome to the caller's
 * listeners. The body is assembled by string concatenation; only non-scalar map values are encoded
 * with Gson.
 */
package com.calrero.bh.tlog;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.calrero.bh.Constant;
import com.calrero.bh.Global;
import com.calrero.bh.MainApplication;
import com.calrero.swift.httpclient.inters.ParamHandler;
import com.calrero.bh.open.util.LogUtils;
import com.calrero.swift.util.NetUtil;
import com.calrero.swift.util.SharedPreferencesManager;
import com.calrero.swift.util.StringBodyRequest;
import com.calrero.swift.webrequest.WebRequestCountManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class VolleyTools {

	private static RequestQueue requestQueue = null;
	private static ImageLoader imageLoader = null;
	
	private static WebRequestCountManager manager;

	/**
	 * The queue is created lazily with the application context on first use and kept afterward.
	 */
	private static final RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			synchronized (VolleyTools.class) {
				if (requestQueue == null) {
					requestQueue = Volley.newRequestQueue(MainApplication.getApplication());
				}
			}
		}
		return requestQueue;
	}

	public static Request<String> requestBIJsonString(String url,
			final HashMap<String, Object> paraMap,
			final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
		Request<String> request = null;
		// The body is built before the network check and captured once, so it reflects the session
		// key and user id at the time of the call rather than when Volley sends the request.
		final String params = getParamsString(paraMap);
		if (!NetUtil.checkNet(MainApplication.getApplication())) {
			// When offline, the error listener runs on the calling thread before this returns, and
			// null is returned. An empty url returns null without calling either listener.
			errorListener.onErrorResponse(new NoConnectionError());
		} else {
			if (!TextUtils.isEmpty(url)) {
				StringRequest stringRequest = new StringBodyRequest(Request.Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listener.onResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						errorListener.onErrorResponse(error);
					}
				}) {

					@Override
					protected String getStringParams() throws AuthFailureError {
						return params;
					}
				};
				request = getRequestQueue().add(stringRequest);
			}
		}
		return request;
	}
	
	public static String getParamsString(HashMap<String, Object> paraMap) {
		// Resulting shape: {"client_id":"…",…,"channel_code":"", "view_id":"7","data":{…}};
		// view_id and data come from getDataParams, and dev_type is the bare number 4.
		return "{\"client_id\":\"" + Constant.CLIENT_ID + "\","
				+ "\"version\":\""
				+ ParamHandler.getVersion(MainApplication.getApplication())
				+ "\"," + "\"version_code\":"
				+ ParamHandler.getVersionCode(MainApplication.getApplication())
				+ "," + "\"dev_type\":" + 4 + "," + "\"app_guid\":\""
				+ ParamHandler.getsIMSI() + "\","
				+ "\"user_token\":\"" + Global.getSessionKey() + "\"," 
				+ "\"device_uuid\":\"" + SharedPreferencesManager.getString(ParamHandler.DEVICE_UUID, "") + "\","
				+ "\"channel_code\":\"\", "
				+ getDataParams(paraMap)
				+"}";
	}
	
	private static String getDataParams(HashMap<String, Object> params){
		StringBuilder sb = new StringBuilder();
		sb.append("\"").append("data").append("\"").append(":");
		sb.append("{");
		Set<String> keys = params.keySet();
		Iterator<String> iter = keys.iterator();
		Gson gson = new Gson();
		while(iter.hasNext()){
			String key = iter.next();
			Object value = params.get(key);
			if(value == null){
				LogUtils.e("VolleyTools getDataParams value == null");
				continue;
			}
			LogUtils.i("VolleyTools getDataParams value 0 :: "+value.toString());
			// Numbers and booleans are written bare, strings are placed between quotes unchanged,
			// and any other value, such as the List under c, is encoded by Gson; null values are
			// skipped and leave no comma.
			if(value instanceof Integer||value instanceof Long||value instanceof Float
						||value instanceof Double||value instanceof Boolean){
				sb.append("\"").append(key).append("\"").append(":").append(value).append(",");
			}else if(value != null&&value instanceof String){
				sb.append("\"").append(key).append("\"").append(":").append("\"").append(value).append("\"").append(",");
			}else{
				sb.append("\"").append(key).append("\"").append(":").append(gson.toJson(value)).append(",");
			}
			
		}
		// Each loop entry ends with a comma, so user_token, when present, becomes the last entry
		// after that comma; otherwise the trailing comma is removed. Example: {v:"10"} with no
		// session key gives "data":{"v":"10"}.
		if(!keys.isEmpty()){
			if(!TextUtils.isEmpty(Global.getSessionKey())){
				sb.append("\"").append("user_token").append("\"").append(":").append("\"").append(Global.getSessionKey()).append("\"");
			}else if(sb.charAt(sb.length()-1) == ','){
				sb.deleteCharAt(sb.length()-1);
			}
		}else{
			// With an empty map, data holds only user_token, or is {} when there is no session
			// key.
			if(!TextUtils.isEmpty(Global.getSessionKey())){
				sb.append("\"").append("user_token").append("\"").append(":").append("\"").append(Global.getSessionKey()).append("\"");
			}
			
		}
		sb.append("}");
		
		StringBuilder view_id = new StringBuilder("");
		view_id.append("\"").append("view_id").append("\"").append(":").append("\"").append(Global.getUserId()).append("\"").append(",");
		String sumStr = view_id.toString()+sb.toString();
		// The check matches the substring anywhere, so an upload line with a null info, written as
		// the text null, also triggers this log.
		if(sumStr.contains("null")){
			// sumStr holds the session token, so it is not written to the log
			Log.e("", "VolleyTools 参数错误提示  getDataParams sumStr contains null");
		}
		return sumStr;
	}
	
}
