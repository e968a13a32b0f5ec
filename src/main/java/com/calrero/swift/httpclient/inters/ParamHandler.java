/*
 * Keeps static values that getParamsString writes into each request envelope, and turns a
 * parameter map into the JSON request body. An initParam overload stores the client id, device
 * type and optionally the sign info and app type, then the no-argument initParam reads the version
 * name and code, the subscriber id and the channel code from the application context.
 * getParamsString later concatenates these fields with the current session key, the stored device
 * UUID, the user id and the encoded data map. The channel code and subscriber id are cached in
 * their fields and looked up again only while empty.
 */
package com.calrero.swift.httpclient.inters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calrero.swift.application.SwiftApplication;
import com.calrero.swift.util.JSONUtils;
import com.calrero.bh.open.util.LogUtils;
import com.calrero.swift.util.SharedPreferencesManager;
import com.calrero.swift.util.StringUtils;
import com.calrero.swift.util.UserStoreUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ParamHandler {

    /**
     * Until initParam runs, these fields keep their defaults and are sent as such, e.g. client_id
     * "0".
     */
    public static String VERSION = "";

    public static int VERSIONCODE = 0;

    public static int CLIENT_ID = 0;

    public static int DEV_TYPE = 0;

    public static String IMSI = "";

    public static String CHANNEL_CODE = "";

    public static String SIGNINFO = "";

    /**
     * Not a value but the SharedPreferences key under which the device UUID is read for the
     * envelope.
     */
    public static String DEVICE_UUID = "device_uuid";

    public static String APP_TYPE = "";

    /**
     * Leaves SIGNINFO and APP_TYPE at whatever they held before.
     */
    public static void initParam(int clientid, int dev_type) {
        CLIENT_ID = clientid;
        DEV_TYPE = dev_type;

        initParam();
    }

    public static void initParam(int clientid, int dev_type, String signinfo) {
        CLIENT_ID = clientid;
        DEV_TYPE = dev_type;
        // A blank sign info is normalised to an empty string.
        SIGNINFO = StringUtils.isBlank(signinfo) ? "" : signinfo;
        initParam();
    }

    public static void initParam(int clientid, int dev_type, String signinfo, String app_type) {
        CLIENT_ID = clientid;
        DEV_TYPE = dev_type;
        SIGNINFO = StringUtils.isBlank(signinfo) ? "" : signinfo;
        APP_TYPE = app_type;
        initParam();
    }

    /**
     * Reads through SwiftApplication.getAppContext(), so it has to run once that context exists;
     * getVersion and getVersionCode dereference it directly.
     */
    public static void initParam() {
        VERSION = getVersion(SwiftApplication.getAppContext());
        VERSIONCODE = getVersionCode(SwiftApplication.getAppContext());
        IMSI = getsIMSI();
        CHANNEL_CODE = getChannelCode(SwiftApplication.getAppContext());
    }

    /**
     * 获得当前应用的版本名
     * 
     * @param context
     * @return String versionName
     */
    public static String getVersion(Context context) {
        // Stays empty when the package lookup fails.
        String keyname = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            keyname = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return keyname;
    }

    /**
     * 获得当前应用的版本号
     * 
     * @param context
     * @return int versionCode
     */
    public static int getVersionCode(Context context) {
        // Falls back to 0 when the package lookup fails.
        int keyCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            keyCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return keyCode;
    }

    /**
     * 获取SubscriberId
     * 
     * @return String SubscriberId
     */
    public static String getsIMSI() {
        // Only queries the system while the cached value is empty; if the permission is missing it
        // stays empty and is retried on the next call.
        if (TextUtils.isEmpty(IMSI)) {
            IMSI = updateIMSI();
        }
        return IMSI;
    }

    /**
     * 获取设备号imei
     * 
     * @return String
     */
    public static String getImei() {
        TelephonyManager mTelephonyMgr = (TelephonyManager)SwiftApplication.getAppContext()
                .getSystemService(SwiftApplication.getAppContext().TELEPHONY_SERVICE);
        return mTelephonyMgr.getDeviceId();
    }

    /**
     * 去除所有的ISO控制符
     * 
     * @param str
     * @return String
     */
    public static String escapeISOControl(String str) {
        String dest = "";
        try {
            // A null input throws here and the catch returns the empty result, so a null
            // subscriber id becomes an empty string.
            char[] toescapes = str.toCharArray();
            for (int i = 0; i < toescapes.length; i++) {
                if (!Character.isISOControl(toescapes[i])) {
                    dest += toescapes[i] + "";
                }
            }
        } catch (Exception e) {
        }
        return dest;
    }

    /**
     * 获取设备IMSI
     * 
     * @return String
     */
    static String updateIMSI() {
        // Without the READ_PHONE_STATE permission or a context the field is returned unchanged.
        if (SwiftApplication.getAppContext() != null
                && SwiftApplication.getAppContext().checkCallingOrSelfPermission(
                        "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager mTelephonyMgr = (TelephonyManager)SwiftApplication.getAppContext()
                    .getSystemService(SwiftApplication.getAppContext().TELEPHONY_SERVICE);
            IMSI = mTelephonyMgr.getSubscriberId();
            IMSI = escapeISOControl(IMSI);
        }
        return IMSI;
    }

    /**
     * 获取渠道号
     *
     * @param context
     * @return
     */
    public static String getChannelCode(Context context) {
        try {
            String channelcode = "";
            // Cached after the first lookup; a missing meta-data entry leaves it empty, so the
            // manifest is read again on every call.
            if (!TextUtils.isEmpty(CHANNEL_CODE)) {
                return CHANNEL_CODE;
            } else {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    channelcode = bundle.getString("UMENG_CHANNEL");
                }
                // Bundle.getString returns null for an absent key, which is mapped to an empty
                // value here.
                channelcode = channelcode == null ? "" : channelcode;
                CHANNEL_CODE = channelcode;
                return CHANNEL_CODE;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the JSON envelope by concatenation: common fields first, then view_id and the data
     * object from getDataParams.
     */
    static String getParamsString(HashMap<String, Object> paraMap) {

        StringBuilder sb = new StringBuilder();
        // Field values are appended unescaped; version_code and dev_type go out as bare numbers,
        // the rest as quoted strings, and the data part follows after the channel_code entry.
        sb.append("{").append("\"client_id\":\"").append(CLIENT_ID).append("\",").append("\"app_type\":\"")
                .append(APP_TYPE).append("\",").append("\"version\":\"").append(VERSION).append("\",")
                .append("\"signinfo\":\"").append(SIGNINFO).append("\",").append("\"version_code\":")
                .append(VERSIONCODE).append(",").append("\"dev_type\":").append(DEV_TYPE).append(",")
                .append("\"app_guid\":\"").append(IMSI).append("\",")
                .append("\"user_token\":\"").append(UserStoreUtil.getSessionKey(SwiftApplication.getAppContext())).append("\",")
                .append("\"device_uuid\":\"").append(SharedPreferencesManager.getString(DEVICE_UUID, "")).append("\",")
                .append("\"channel_code\":\"").append(getChannelCode(SwiftApplication.getAppContext())).append("\", ")
                .append(getDataParams(paraMap)).append("}");

        return sb.toString();
    }

    /*
     * 拼接数据层的参数
     * @param params
     * @return 请求参数
     */
    private static String getDataParams(HashMap<String, Object> params) {

        StringBuilder sb = new StringBuilder();
        sb.append("\"").append("data").append("\"").append(":");
        sb.append("{");
        Set<String> keys = params.keySet();
        for (Iterator<String> iter = keys.iterator(); iter.hasNext(); ) {
            String key = iter.next();
            Object value = params.get(key);
            // Boxed numbers and booleans are written raw, e.g. {n=5} gives "n":5; strings are
            // quoted after JSONUtils.procSpecialChar, and anything else, including a null value,
            // goes through Gson, which writes null for null.
            if (value instanceof Integer || value instanceof Long || value instanceof Float
                    || value instanceof Double || value instanceof Boolean) {
                sb.append("\"").append(key).append("\"").append(":").append(value).append(",");
            } else if (value instanceof String) {
                String value1 = null;
                value1 = JSONUtils.procSpecialChar((String)value);
                sb.append("\"").append(key).append("\"").append(":").append("\"").append(value1 == null ? "" : value1)
                        .append("\"").append(",");
            } else {
                Gson gson = new Gson();
                sb.append("\"").append(key).append("\"").append(":").append(gson.toJson(value)).append(",");
            }
        }
        // Drops the trailing comma after the last entry; an empty map leaves "data":{} untouched.
        if (!keys.isEmpty()) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("}");

        //-------------------------------------需要丰富参数信息-------------------------------------
        StringBuilder builder1 = new StringBuilder("");
        // view_id is placed before data, so for {n=5} the result reads "view_id":"<user
        // id>","data":{"n":5}.
        builder1.append("\"").append("view_id").append("\"").append(":").append("\"")
                .append(UserStoreUtil.getUserId(SwiftApplication.getAppContext())).append("\"").append(",");
        String sumStr = builder1.toString() + sb.toString();
        // Only logs: any "null" text, whether from a null value, a null user id or a literal
        // substring in a key or value, triggers the message, and the string is returned unchanged.
        if (sumStr.contains("null")) {
            LogUtils.e("VolleyTools 参数错误提示  getDataParams sumStr ：： " + sumStr);
        }

        return sumStr;
    }

}
