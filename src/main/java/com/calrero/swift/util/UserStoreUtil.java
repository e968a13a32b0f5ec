/*
 * Keeps the signed-in user's id, session key, phone, login name, kinds and photo, plus an order
 * flag, as separate entries of one private SharedPreferences file. Each entry has a static setter
 * and getter, and each call opens the file by name. Setters commit synchronously, so a value
 * written is visible to the next getter call. Getters fall back to a per-key default when an entry
 * is absent, and clear removes all of these entries in one edit.
 */
package com.calrero.swift.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserStoreUtil {

    /**
     * Preference key names; renaming any of them orphans values already stored under the old name.
     */
    private static final String PHONE = "phone";
    private static final String KEY_USERID = "userid";
    private static final String KEY_SESSIONKEY = "sessionkey";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_CKIND = "c_kind";
    private static final String KEY_USERKIND = "userkind";
    private static final String KEY_U_PHOTO = "u_photo";
    private static final String HAS_ORDER = "has_order";

    /**
     * Name of the preferences file every method opens. It is public and mutable, so reassigning it
     * switches all later reads, writes and clear calls to a different file and leaves the old one
     * untouched.
     */
    public static String fileName = "token_store";

    /**
     * commit() writes on the calling thread before returning; its boolean result is not checked
     * here or in any other setter.
     */
    public static void setHasOrder(Context activity, boolean hasorder) {
        SharedPreferences settings = activity.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(HAS_ORDER, hasorder);
        editor.commit();
    }

    /**
     * Reads false when the flag was never set or after clear.
     */
    public static boolean getHasOrder(Context activity) {
        SharedPreferences settings = activity.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        return settings.getBoolean(HAS_ORDER, false);
    }


    /**
     * Stored with putInt, so getUserId must keep reading this key with getInt.
     */
    public static void setUserId(Context activity, int userId) {
        SharedPreferences settings = activity.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_USERID, userId);
        editor.commit();
    }

    public static void setSessionKey(Context activity, String sessionKey) {
        SharedPreferences settings = activity.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_SESSIONKEY, sessionKey);
        editor.commit();
    }


    /**
     * Removes the user's entries written here; other keys kept in the same file (the app's own
     * flags) stay.
     */
    public static void clear(Context activity){
        // Chains all eight removals on one editor, has_order included, so a single commit drops
        // them together; keys written to this file by other code stay in place.
        SharedPreferences settings = activity.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(PHONE).remove(KEY_USERID).remove(KEY_SESSIONKEY).remove(KEY_USERNAME)
                .remove(KEY_CKIND).remove(KEY_USERKIND).remove(KEY_U_PHOTO).remove(HAS_ORDER);
        editor.commit();
    }

    /**
     * Returns 0 when no id is stored, so callers cannot tell an absent id from a stored 0.
     */
    public static int getUserId(Context activity) {
        SharedPreferences settings = activity.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        return settings.getInt(KEY_USERID, 0);
    }

    /**
     * Returns an empty string when no session key was saved or after clear.
     */
    public static String getSessionKey(Context activity) {
        SharedPreferences settings = activity.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        return settings.getString(KEY_SESSIONKEY, "");
    }

    public static void setPhone(Context activity, String phone) {
        SharedPreferences settings = activity.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PHONE, phone);
        editor.commit();
    }


    public static String getPhone(Context activity) {
        SharedPreferences settings = activity.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        return settings.getString(PHONE, "");
    }


    public static void setUserLoginName(Context activity, String username) {
        SharedPreferences settings = activity.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_USERNAME, username);
        editor.commit();
    }

    public static String getUserLoginName(Context activity) {
        SharedPreferences settings = activity.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        return settings.getString(KEY_USERNAME, "");
    }

    /**
     * Defaults to -1 rather than 0, so an unset kind is distinguishable from a stored 0.
     */
    public static int getUserKind(Context activity){
        SharedPreferences settings = activity.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return  settings.getInt(KEY_USERKIND,-1);
    }

    public static void setUserKind(Context activity,int userkind){
        SharedPreferences settings = activity.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_USERKIND, userkind);
        editor.commit();
    }
    /**
     * Unlike getUserKind, an unset value reads as 0.
     */
    public static int getCKind(Context activity){
        SharedPreferences settings = activity.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return settings.getInt(KEY_CKIND,0);
    }
    public static void setCKind(Context activity,int ckind){
        SharedPreferences settings = activity.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_CKIND, ckind);
        editor.commit();
    }

    public static void setUserPhoto(Context activity,String photo){
        SharedPreferences settings = activity.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_U_PHOTO, photo);
        editor.commit();
    }
    /**
     * Returns the stored photo string as saved, or an empty string if none was set.
     */
    public static String getUserPhoto(Context activity){
        SharedPreferences settings = activity.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return settings.getString(KEY_U_PHOTO,"");
    }

}
