package com.calrero.bh.open.util;

import android.util.Log;

/**
 * Only the e methods write to Logcat; every other level is a no-op.
 */
public class LogUtils {
    public static final String TAG = "socialsdk";
    
    public static void i(String log) {
    	// output disabled for this level
    }
    
    public static void e(String log) {
        Log.e(TAG, log);
    }
    
    public static void d(String log) {
    	// output disabled for this level
    }
    
    public static void v(String log) {
    	// output disabled for this level
    }
    
    public static void w(String log) {
    	// output disabled for this level
    }
    
    public static void i(String tag, String log) {
    	// output disabled for this level
    }
    
    public static void e(String tag, String log) {
        // The tag goes in brackets under the fixed TAG: e("Share", "fail") logs "[Share]fail".
        Log.e(TAG, "[" + tag + "]" + log);
    }
    
    public static void d(String tag, String log) {
    	// output disabled for this level
    }
    
    public static void v(String tag, String log) {
    	// output disabled for this level
    }
    
    public static void w(String tag, String log) {
    	// output disabled for this level
    }
}
