/*
 * Static access to shared preferences for account values and app flags. Identity values go through
 * UserStoreUtil. Login, guide, tutorial, push-token, chat-notification and login-type values are
 * read and written directly in the same file UserStoreUtil names, and every write is committed
 * synchronously. Every call gets its context from MainApplication.getApplication(), so the
 * application must exist first. It also holds small helpers: a sex check, an empty-list check, a
 * device-UUID lookup that may start a fetch, and a builder for a custom action bar.
 */
package com.calrero.bh;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrero.bh.model.GetUUIDModel;
import com.calrero.bh.net.result.GetUUIDResult;
import com.calrero.bh.util.IntentUtil;
import com.calrero.swift.httpclient.inters.ParamHandler;
import com.calrero.swift.util.ListUtils;
import com.calrero.swift.util.SharedPreferencesManager;
import com.calrero.swift.util.UserStoreUtil;

import java.util.List;

/**
 * 全局状态：账号信息存于token_store（框架的请求参数从这里读取），其余开关存于同一文件
 */
public class Global {

    private static final String KEY_LOGIN_SUCCESS = "login_success";
    private static final String KEY_SHOW_GUIDE = "show_guide";
    private static final String KEY_SHOW_TEACH = "show_teach";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_CHAT_NOTIFICATION = "chat_notification";
    private static final String KEY_LOGIN_TYPE = "login_type";

    private static Context context() {
        return MainApplication.getApplication();
    }

    /**
     * Opens the file named by UserStoreUtil, so these keys sit beside the account values that
     * store keeps; MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences sp() {
        return context().getSharedPreferences(UserStoreUtil.fileName, Context.MODE_PRIVATE);
    }

    public static int getUserId() {
        return UserStoreUtil.getUserId(context());
    }

    public static void setUserId(long userId) {
        // The id is narrowed to int before it is stored, so values beyond int range wrap around.
        UserStoreUtil.setUserId(context(), (int) userId);
    }

    /**
     * @return 1 HR，2 猎头，-1 未保存
     */
    public static int getUserKind() {
        return UserStoreUtil.getUserKind(context());
    }

    public static void setUserKind(int userKind) {
        UserStoreUtil.setUserKind(context(), userKind);
    }

    /**
     * 登录时输入的账号
     */
    public static String getUserPhoto() {
        return UserStoreUtil.getUserPhoto(context());
    }

    public static void setUserPhoto(String photo) {
        UserStoreUtil.setUserPhoto(context(), photo);
    }

    public static String getSessionKey() {
        return UserStoreUtil.getSessionKey(context());
    }

    public static void setSessionKey(String sessionKey) {
        UserStoreUtil.setSessionKey(context(), sessionKey);
    }

    public static boolean isLoginSuccess() {
        return sp().getBoolean(KEY_LOGIN_SUCCESS, false);
    }

    public static void setLoginSuccess(boolean success) {
        // commit() writes to disk on the calling thread and returns only after the write finishes,
        // unlike apply(); every setter in this class works the same way.
        sp().edit().putBoolean(KEY_LOGIN_SUCCESS, success).commit();
    }

    /**
     * 个推clientid
     */
    public static String getPushToken() {
        return sp().getString(KEY_PUSH_TOKEN, "");
    }

    public static void setPushToken(String pushToken) {
        sp().edit().putString(KEY_PUSH_TOKEN, pushToken).commit();
    }

    /**
     * 个推id即推送的clientid
     */
    public static String getGetuiId() {
        return getPushToken();
    }

    /**
     * 是否显示引导页，首次运行为true
     */
    public static boolean showGuide() {
        // Defaults to true, so a fresh install with nothing stored shows the guide until
        // setShowGudide(false) has been called.
        return sp().getBoolean(KEY_SHOW_GUIDE, true);
    }

    public static void setShowGudide(boolean show) {
        sp().edit().putBoolean(KEY_SHOW_GUIDE, show).commit();
    }

    /**
     * 是否显示首页教程，首次为true
     */
    public static boolean isShowTeach() {
        return sp().getBoolean(KEY_SHOW_TEACH, true);
    }

    public static void setShowTeach(boolean show) {
        sp().edit().putBoolean(KEY_SHOW_TEACH, show).commit();
    }

    public static boolean getAllowChatNotification() {
        // Returns true when nothing has been stored under this key.
        return sp().getBoolean(KEY_CHAT_NOTIFICATION, true);
    }

    public static void setLoginType(int loginType) {
        sp().edit().putInt(KEY_LOGIN_TYPE, loginType).commit();
    }

    /**
     * 性别：0男，1女
     */
    public static boolean isWoman(String sex) {
        // Accepts both the numeric code and the Chinese character; null, "0" or any other value
        // counts as not a woman.
        return "1".equals(sex) || "女".equals(sex);
    }

    public static boolean isEmptyList(List<?> list) {
        return ListUtils.isEmpty(list);
    }

    /**
     * 返回已保存的设备uuid；没有时发起获取请求（结果由GetUUIDModel保存），本次返回""
     */
    public static String getUUIDSync() {
        // This value comes from SharedPreferencesManager under the framework's DEVICE_UUID key,
        // not from sp().
        String uuid = SharedPreferencesManager.getString(ParamHandler.DEVICE_UUID, "");
        if (android.text.TextUtils.isEmpty(uuid)) {
            // The request is fire-and-forget and both listener methods ignore the outcome, so on a
            // device with no stored value this call returns empty and only a later call can see a
            // fetched value.
            new GetUUIDModel(context()).setParam().doRequest(new GetUUIDModel.GetUUIDListener() {
                @Override
                public void onSuccess(GetUUIDResult result) {
                }

                @Override
                public void onFailed() {
                }
            });
        }
        return uuid;
    }

    /**
     * 设置自定义标题栏
     *
     * @param title      标题（布局中有tv_menu_title时设置）
     * @param showBack   是否显示返回按钮（ib_menu_back，点击关闭页面）
     * @param showCancel 是否显示取消按钮（ib_menu_cancel）
     * @param layoutRes  标题栏布局
     * @return 标题栏view
     */
    public static View setActionBarLayout(final Activity activity, ActionBar actionBar, String title,
                                          boolean showBack, boolean showCancel, int layoutRes) {
        // Inflating with a null parent drops the root's own layout params; the MATCH_PARENT
        // ActionBar.LayoutParams below make the view fill the bar.
        View view = LayoutInflater.from(activity).inflate(layoutRes, null);
        // When there is no action bar, the view is still set up and returned.
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            // Turning the default title off leaves only the custom view visible.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Each child lookup is null-checked, so one method serves bar layouts that lack a title,
        // back or cancel view.
        TextView titleView = (TextView) view.findViewById(R.id.tv_menu_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        View back = view.findViewById(R.id.ib_menu_back);
        if (back != null) {
            // When showBack is false the button is GONE, but its click listener is still attached.
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back always finishes the activity and then hands it to
                    // IntentUtil.finishActivityAnim.
                    activity.finish();
                    IntentUtil.finishActivityAnim(activity);
                }
            });
        }
        View cancel = view.findViewById(R.id.ib_menu_cancel);
        if (cancel != null) {
            // Cancel only gets its visibility set here; any click handling has to go on the
            // returned view.
            cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        }
        return view;
    }
}
