/*
 * Receives intents returned by the WeChat SDK and hands them back to the shared WeChat handler.
 * For each intent it looks up the WEIXIN handler from SocialApi and initializes it with the
 * platform config. IWXAPI.handleIntent then dispatches to onReq or onResp, which forward to the
 * handler's event handler and close the activity.
 */
package com.calrero.bh.open.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calrero.bh.open.PlatformConfig;
import com.calrero.bh.open.PlatformType;
import com.calrero.bh.open.SocialApi;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

	protected WXHandler mWXHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SocialApi socialApi=SocialApi.get(this.getApplicationContext());
        // The handler registered for WEIXIN must be a WXHandler, otherwise this cast throws.
        mWXHandler = (WXHandler)socialApi.getSSOHandler(PlatformType.WEIXIN);
        mWXHandler.onCreate(this.getApplicationContext(), PlatformConfig.getPlatformConfig(PlatformType.WEIXIN));
		IWXAPI api = mWXHandler.getWXApi();
		api.handleIntent(getIntent(), this);
	}

    @Override
    final protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            SocialApi socialApi=SocialApi.get(this.getApplicationContext());
            mWXHandler = (WXHandler)socialApi.getSSOHandler(PlatformType.WEIXIN);
            mWXHandler.onCreate(this.getApplicationContext(), PlatformConfig.getPlatformConfig(PlatformType.WEIXIN));
            IWXAPI api = mWXHandler.getWXApi();
            api.handleIntent(intent, this);
    }
	
	@Override
	public void onResp(BaseResp resp) {
		if (mWXHandler != null && resp != null) {
			// Errors from the forwarded callback are swallowed so finish() is still reached.
			try {
				mWXHandler.getWXEventHandler().onResp(resp);
			} catch(Exception e) {
			}
		}
		finish();
	}
	
	@Override
	public void onReq(BaseReq req) {
		if (mWXHandler != null) {
			mWXHandler.getWXEventHandler().onReq(req);
		}
		finish();
	}
}
