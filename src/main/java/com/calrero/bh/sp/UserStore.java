/*
 * Keeps the signed-in user's id, session key, login name, user kind, c_kind value and photo string
 * in the private SharedPreferences file named by fileName. Every setter opens an editor, writes
 * one key and commits. Every getter reads one key and falls back to 0 for ints or an empty string
 * for strings, so a caller cannot tell an unset value from a stored 0 or empty string. Each call
 * reopens the file by the current fileName, and the class itself holds no other state.
 */
package com.calrero.bh.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class UserStore {

	/**
	 * Each key is read with the same type it is written with (putInt with getInt, putString with
	 * getString); SharedPreferences throws ClassCastException when a key is read as another type,
	 * so a key's type must stay fixed.
	 */
	private static final String KEY_SESSIONKEY = "sessionkey";

	private static final String KEY_USERNAME = "username";
	private static final String KEY_USERKIND = "userkind";

	private static final String KEY_CKIND = "c_kind";
	/**
	 * user photo
	 */
	private static final String KEY_U_PHOTO = "u_photo";

	private static final String KEY_USERID = "userid";

	/**
	 * 用户信息
	 */
	public static String fileName = "token_store";

	/**
	 * 存储userid
	 * 
	 * @param userId
	 */
	public static void setUserId(Context activity, int userId) {
		// Mode 0 is Context.MODE_PRIVATE. commit() writes to disk on the calling thread, and its
		// boolean result is ignored here.
		SharedPreferences settings = activity.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(KEY_USERID, userId);
		editor.commit();

	}

	/**
	 * 存储sessionKey
	 * 
	 * @param sessionKey
	 */
	public static void setSessionKey(Context activity, String sessionKey) {
		SharedPreferences settings = activity.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_SESSIONKEY, sessionKey);
		editor.commit();

	}

	/**
	 * 提交user数据的编辑，不删除已存的值
	 * 
	 * @param activity
	 */
	public static void clear(Context activity) {
		SharedPreferences settings = activity.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Commit the edits!
		editor.commit();
	}

	/**
	 * 获取UserId
	 * 
	 * @param activity
	 * @return
	 */
	public static int getUserId(Context activity) {
		SharedPreferences settings = activity.getSharedPreferences(fileName, 0);
		// Returns 0 when no id was saved; TLogManager sends this value as each event's user id, so
		// a user who never logged in is sent as "0".
		int userId = settings.getInt(KEY_USERID, 0);
		return userId;
	}

	/**
	 * 获取用户身份
	 * @param activity
	 * @return
	 */
	public static int getUserKind(Context activity) {
		SharedPreferences settings = activity.getSharedPreferences(fileName, 0);
		int userKind = settings.getInt(KEY_USERKIND, 0);
		return userKind;
	}
	
	/**
	 * 设置用户身份
	 * @param activity
	 */
	public static void setUserKind(Context activity,int userkind) {
		SharedPreferences settings = activity.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(KEY_USERKIND, userkind);
		editor.commit();
	}
	
	/**
	 * 获取公司身份
	 * @param activity
	 * @return
	 */
	public static int getCKind(Context activity) {
		SharedPreferences settings = activity.getSharedPreferences(fileName, 0);
		int cKind = settings.getInt(KEY_CKIND, 0);
		return cKind;
	}
	
	/**
	 * 设置公司身份
	 * @param activity
	 */
	public static void setCKind(Context activity,int ckind) {
		SharedPreferences settings = activity.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(KEY_CKIND, ckind);
		editor.commit();
	}

	/**
	 * 获取SessionKey
	 * 
	 * @param activity
	 * @return
	 */
	public static String getSessionKey(Context activity) {
		SharedPreferences settings = activity.getSharedPreferences(fileName, 0);
		// An empty result means either no session key was stored or an empty string was stored.
		String sessionKey = settings.getString(KEY_SESSIONKEY, "");
		return sessionKey;
	}

	/**
	 * 设置用户名
	 * 
	 * @param activity
	 */
	public static void setUserLoginName(Context activity, String username) {
		SharedPreferences settings = activity.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_USERNAME, username);
		editor.commit();
	}

	/**
	 * 获取用户名
	 * 
	 * @param activity
	 * @return
	 */
	public static String getUserLoginName(Context activity) {
		SharedPreferences settings = activity.getSharedPreferences(fileName, 0);
		String userName = settings.getString(KEY_USERNAME, "");
		return userName;
	}
	
	/**
	 * A null photo passed to putString removes the key, so getUserPhoto then returns an empty
	 * string; the same holds for the other string setters.
	 */
	public static void setUserPhoto(Context activity, String photo) {
		SharedPreferences settings = activity.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_U_PHOTO, photo);
		editor.commit();
	}

	public static String getUserPhoto(Context activity) {
		SharedPreferences settings = activity.getSharedPreferences(fileName, 0);
		String photo = settings.getString(KEY_U_PHOTO, "");
		return photo;
	}
}
