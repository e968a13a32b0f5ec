/*
 * Shares web pages to WeChat chats or Moments through the WeChat SDK. onCreate must run first: it
 * builds and registers the IWXAPI with the configured app id and records which of the two platform
 * types is active. share turns a ShareWebMedia into a webpage message, picks the scene from that
 * type, saves the type and listener, and sends it. The SDK's result later reaches mEventHandler,
 * which reports it once and clears the listener.
 */
package com.calrero.bh.open.weixin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.calrero.bh.open.PlatformConfig;
import com.calrero.bh.open.PlatformType;
import com.calrero.bh.open.SSOHandler;
import com.calrero.bh.open.listener.ShareListener;
import com.calrero.bh.open.share_media.IShareMedia;
import com.calrero.bh.open.share_media.ShareWebMedia;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信好友 / 朋友圈分享。结果由微信回调 WXEntryActivity，再经 getWXEventHandler() 交给分享时记下的监听。
 */
public class WXHandler extends SSOHandler {
    /** 微信要求缩略图不超过 32K，先缩到 150x150 */
    private static final int THUMB_SIZE = 150;

    private IWXAPI mWXApi;
    private PlatformType mType = PlatformType.WEIXIN;
    /** 当前这次分享的平台与回调，收到结果后清空 */
    private PlatformType mShareType;
    private ShareListener mShareListener;

    /**
     * Taking and clearing the listener first means a duplicate or late response finds null and is
     * ignored.
     */
    private final IWXAPIEventHandler mEventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            ShareListener listener = mShareListener;
            mShareListener = null;
            if (listener == null) {
                return;
            }
            // Any code other than OK or user cancel is passed on as an error with the SDK's
            // message text.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    listener.onComplete(mShareType);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    listener.onCancel(mShareType);
                    break;
                default:
                    listener.onError(mShareType, resp.errStr);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Context context, PlatformConfig.Platform p) {
        String appId = null;
        if (p != null) {
            appId = p.appId;
            mType = p.type;
        }
        // A fresh IWXAPI is built on each onCreate, and SocialApi calls onCreate before every
        // share or install check, so the latest config applies.
        mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        mWXApi.registerApp(appId);
    }

    @Override
    public boolean isInstall(Context context) {
        return mWXApi.isWXAppInstalled();
    }

    @Override
    public void share(Activity activity, IShareMedia shareMedia, ShareListener listener) {
        // Callers must pass a ShareWebMedia; the cast is unchecked and throws ClassCastException
        // for any other media type.
        ShareWebMedia webMedia = (ShareWebMedia) shareMedia;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webMedia.getWebPageUrl();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = webMedia.getTitle();
        msg.description = webMedia.getDescription();
        Bitmap thumb = webMedia.getThumb();
        if (thumb != null) {
            // A 400x300 thumbnail becomes 150x150, with its aspect ratio ignored, and the original
            // bitmap is left unchanged.
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp gives each request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = mType == PlatformType.WEIXIN_CIRCLE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // Saved before sendReq because the response arrives later through mEventHandler;
        // mShareType keeps this share's type even if a later onCreate changes mType.
        mShareType = mType;
        mShareListener = listener;
        // sendReq 返回 false 表示没能调起微信，不会再有回调
        if (!mWXApi.sendReq(req)) {
            mShareListener = null;
            if (listener != null) {
                listener.onError(mShareType, "sendReq failed");
            }
        }
    }

    public IWXAPI getWXApi() {
        return mWXApi;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return mEventHandler;
    }
}
