/*
 * Process-wide entry point for sharing. get returns one instance that holds the application
 * context and a cache of platform handlers. doShare and isInstall both go through prepare, which
 * fetches or creates the handler and re-initialises it with the platform's config before use.
 * doShare also records the handler, so later onActivityResult calls are forwarded to it. Handlers
 * are created per platform family, so both types in a family map to one object.
 */
package com.calrero.bh.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calrero.bh.open.listener.ShareListener;
import com.calrero.bh.open.qq.QQHandler;
import com.calrero.bh.open.share_media.IShareMedia;
import com.calrero.bh.open.weixin.WXHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享入口（单例）。每个平台一个 SSOHandler；微信好友与朋友圈是同一个 WXHandler，
 * 这样 WXEntryActivity 取 WEIXIN 的 handler 时能拿到朋友圈分享时记下的回调。
 */
public class SocialApi {

    private static SocialApi mApi;

    private final Context mContext;
    private final Map<PlatformType, SSOHandler> mHandlers = new HashMap<PlatformType, SSOHandler>();
    /** 最近一次分享所用的 handler，onActivityResult 转发给它 */
    private SSOHandler mCurrentHandler;

    private SocialApi(Context context) {
        // Keeps the application context so the singleton does not hold the first caller's
        // Activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized SocialApi get(Context context) {
        if (mApi == null) {
            mApi = new SocialApi(context);
        }
        return mApi;
    }

    public SSOHandler getSSOHandler(PlatformType type) {
        SSOHandler handler = mHandlers.get(type);
        if (handler == null) {
            // Both keys of a family are filled on first use, so a later lookup for either type
            // returns the same handler.
            switch (type) {
                case WEIXIN:
                case WEIXIN_CIRCLE:
                    handler = new WXHandler();
                    mHandlers.put(PlatformType.WEIXIN, handler);
                    mHandlers.put(PlatformType.WEIXIN_CIRCLE, handler);
                    break;
                case QQ:
                case QZONE:
                    handler = new QQHandler();
                    mHandlers.put(PlatformType.QQ, handler);
                    mHandlers.put(PlatformType.QZONE, handler);
                    break;
                // Other types have no handler, so the lookup returns null.
                default:
                    return null;
            }
        }
        return handler;
    }

    public void doShare(Activity activity, PlatformType type, IShareMedia shareMedia, ShareListener listener) {
        // Stored before sharing so onActivityResult reaches this handler; prepare also switches a
        // shared handler's platform, for example from WEIXIN to WEIXIN_CIRCLE.
        mCurrentHandler = prepare(type);
        mCurrentHandler.share(activity, shareMedia, listener);
    }

    public boolean isInstall(PlatformType type) {
        return prepare(type).isInstall(mContext);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentHandler != null) {
            mCurrentHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 取出平台的 handler，并按该平台的配置初始化（handler 由此得知当前是哪个平台）。
     */
    private SSOHandler prepare(PlatformType type) {
        SSOHandler handler = getSSOHandler(type);
        // Runs on every call, so a shared handler takes the type of the latest request; an
        // unconfigured type passes a null config.
        handler.onCreate(mContext, PlatformConfig.getPlatformConfig(type));
        return handler;
    }
}
