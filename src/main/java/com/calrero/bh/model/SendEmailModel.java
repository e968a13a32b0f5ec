/*
 * Forwards a resume by email through the API_LEITING server using two requests. getEmailInfo loads
 * the forwarding details for a resume id, and sendEmail submits receiver, title, content and
 * sender for it. Both pass results to an optional ModelCallback, calling success only when
 * Utiles.handleStatus accepts the response, and calling failed after a toast when the transport
 * fails.
 */
package com.calrero.bh.model;

import android.content.Context;

import com.calrero.bh.LPHttpApi;
import com.calrero.bh.R;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.net.param.EmailInfoParam;
import com.calrero.bh.net.param.SendEmailParam;
import com.calrero.bh.net.result.EmailInfo;
import com.calrero.bh.net.result.EmailInfoResult;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;

public class SendEmailModel {

    /**
     * Also read inside the callbacks to resolve toast strings.
     */
    private Context context;

    public SendEmailModel(Context context) {
        this.context = context;
    }

    /**
     * 获取简历信息
     */
    public void getEmailInfo(String resId, final ModelCallback<EmailInfo> callback) {
        // The callback is typed on EmailInfo, so only result.data is passed on and the status
        // wrapper stays here.
        new NetOperate<EmailInfoResult>(context).url(LPHttpApi.API_LEITING + "/resume/getForwardResumeInfo4Email.json")
                .param(new EmailInfoParam(resId))
                .doRequest(new NetOperate.SimpleRequestCallBack<EmailInfoResult>() {
                    @Override
                    public void onResponse(EmailInfoResult result) {
                        // A rejected status yields failed without a toast, unlike the
                        // transport-error path below.
                        if (!Utiles.handleStatus(context, result)) {
                            if (callback != null) {
                                callback.failed();
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.success(result.data);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpErrorProxy error) {
                        // The toast comes before failed, so the message appears even when callback
                        // is null.
                        LPAlert.showToast(context.getString(R.string.email_info_error));
                        if (callback != null) {
                            callback.failed();
                        }
                    }
                }, EmailInfoResult.class);
    }

    /**
     * 发送邮件
     */
    public void sendEmail(String resId, String receiver, String title, String content, String sender, final ModelCallback<BaseResult> callback) {
        // The five strings go unchanged into SendEmailParam, and the whole BaseResult is returned
        // on success because no payload is read from it.
        new NetOperate<BaseResult>(context).url(LPHttpApi.API_LEITING + "/resume/forwardResume4Email.json")
                .param(new SendEmailParam(resId, receiver, title, content, sender))
                .doRequest(new NetOperate.SimpleRequestCallBack<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult baseResult) {
                        if (!Utiles.handleStatus(context, baseResult)) {
                            if (callback != null) {
                                callback.failed();
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.success(baseResult);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpErrorProxy error) {
                        // As in getEmailInfo, the toast is shown even when callback is null.
                        LPAlert.showToast(context.getString(R.string.send_email_failed));
                        if (callback != null) {
                            callback.failed();
                        }
                    }
                }, BaseResult.class);
    }
}
