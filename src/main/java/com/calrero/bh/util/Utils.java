/*
 * Static helpers for focusing input, checking the network with a toast, MD5 hashing, and looking
 * up locally cached user info by user id or chat id.
 */
package com.calrero.bh.util;

import android.content.Context;
import android.widget.EditText;

import com.calrero.bh.R;
import com.calrero.bh.db.UserSimpleInfoDao;
import com.calrero.bh.net.result.UserSimpleInfo;
import com.calrero.swift.util.NetWorkUtils;

import java.util.List;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 输入框获取焦点，光标移到末尾
     */
    public static void focus(EditText editText) {
        editText.requestFocus();
        // Moves the cursor to the end so typing continues after the existing text.
        editText.setSelection(editText.getText().length());
    }

    /**
     * 检查网络，无网络时提示
     */
    public static boolean checkAndShowNet(Context context) {
        // Returns the same flag it checked, so a caller can write: if (!checkAndShowNet(c))
        // return.
        boolean hasNet = NetWorkUtils.hasNet(context);
        if (!hasNet) {
            LPAlert.showToast(context, R.string.common_not_network_message);
        }
        return hasNet;
    }

    public static String md5(String str) {
        return MD5.Md5(str);
    }

    /**
     * 本地缓存的用户信息，没有时为null
     */
    public static UserSimpleInfo getUserSimpleByUserId(long userId) {
        return latest(UserSimpleInfoDao.getInstance().query("userId", userId));
    }

    /**
     * Queries the emName column with the given chat id and returns null when nothing is stored.
     */
    public static UserSimpleInfo getUserSimpleByEmId(String emId) {
        return latest(UserSimpleInfoDao.getInstance().query("emName", emId));
    }

    /** 每次绑定都会新增一行，取最后存入的一行 */
    private static UserSimpleInfo latest(List<UserSimpleInfo> list) {
        // A null or empty result gives null; rows [r1, r2, r3] give r3.
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
