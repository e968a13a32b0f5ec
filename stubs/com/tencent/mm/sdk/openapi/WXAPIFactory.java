// Stand-in for the WeChat SDK, old package (com.tencent.mm.sdk), which no registry serves. There is
// no WeChat app to talk to: the stand-in plays its part. sendReq keeps the request and answers as
// WeChat would, by starting the app's <package>.wxapi.WXEntryActivity with the response in the
// extras; handleIntent reads it back for the handler. The static fields below set what "WeChat" does.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    private static final String KEY_COMMAND = "_wxapi_command_type";
    private static final String KEY_ERRCODE = "_wxapi_baseresp_errcode";
    private static final String KEY_ERRSTR = "_wxapi_baseresp_errstr";
    private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

    /** Whether the (stand-in) WeChat app counts as installed; there is none, so false by default. */
    public static volatile boolean installed = false;
    /** The errCode "WeChat" answers share requests with (a BaseResp.ErrCode value). */
    public static volatile int respErrCode = BaseResp.ErrCode.ERR_OK;
    /** Requests passed to sendReq, oldest first. */
    public static final List<BaseReq> sentReqs = Collections.synchronizedList(new ArrayList<BaseReq>());

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored here; the SDK checks the WeChat app's signature when it is true.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext(), appId);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.isEmpty()) {
                return false;
            }
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return installed;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!installed || appId == null || req == null) {
                return false;
            }
            sentReqs.add(req);
            Bundle extras = new Bundle();
            extras.putInt(KEY_COMMAND, req.getType());
            extras.putInt(KEY_ERRCODE, respErrCode);
            if (respErrCode != BaseResp.ErrCode.ERR_OK) {
                extras.putString(KEY_ERRSTR, "errCode " + respErrCode);
            }
            extras.putString(KEY_TRANSACTION, req.transaction);
            Intent intent = new Intent()
                    .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                    .putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only send-message responses reach the handler here, and onReq is never called; the
            // SDK also passes on other responses and WeChat's requests.
            if (intent == null || handler == null
                    || intent.getIntExtra(KEY_COMMAND, 0) != SendMessageToWX.COMMAND_SENDMESSAGE_TO_WX) {
                return false;
            }
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = intent.getIntExtra(KEY_ERRCODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(KEY_ERRSTR);
            resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
