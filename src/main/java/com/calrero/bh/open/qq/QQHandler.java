/*
 * Share handler for the QQ family. It reports itself as not installed and answers each share with
 * an error naming the platform it was last prepared for.
 */
package com.calrero.bh.open.qq;

import android.app.Activity;
import android.content.Context;

import com.calrero.bh.open.PlatformConfig;
import com.calrero.bh.open.PlatformType;
import com.calrero.bh.open.SSOHandler;
import com.calrero.bh.open.listener.ShareListener;
import com.calrero.bh.open.share_media.IShareMedia;

/**
 * QQ / QQ 空间。项目里没有 QQ 的 SDK，所以总是视为未安装，分享直接回调失败。
 */
public class QQHandler extends SSOHandler {

    private PlatformType mType = PlatformType.QQ;

    @Override
    public void onCreate(Context context, PlatformConfig.Platform p) {
        // Without a config the type stays at its previous value, QQ at first, so the error can
        // name QQ even for a QZONE share.
        if (p != null) {
            mType = p.type;
        }
    }

    @Override
    public boolean isInstall(Context context) {
        return false;
    }

    @Override
    public void share(Activity activity, IShareMedia shareMedia, ShareListener listener) {
        if (listener != null) {
            listener.onError(mType, "QQ未安装");
        }
    }
}
