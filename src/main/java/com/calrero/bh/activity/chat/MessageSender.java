/*
 * Sends chat messages of three kinds, text, image and job card, to the user given by setToInfo,
 * which must be called before any send because each send reads toInfo.emName. Each send builds an
 * EMMessage and hands it to verifyMsg. verifyMsg shows the message at once in the ChatAdapter and
 * stores it locally. It then asks IMModel for a server signature, and only after that passes the
 * message to MessageManager for delivery. Adapter calls go through a main-looper Handler, so they
 * run on the UI thread whatever thread calls them.
 */
package com.calrero.bh.activity.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.calrero.bh.Global;
import com.calrero.bh.MainApplication;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.message.MessageManager;
import com.calrero.bh.model.IMModel;
import com.calrero.bh.net.result.IMSendResult;
import com.calrero.bh.net.result.JobInfo;
import com.calrero.bh.net.result.UserSimpleInfo;

import org.json.JSONObject;

public class MessageSender {
    private ChatAdapter adapter;
    private UserSimpleInfo toInfo;
    private IMModel imModel;
    private Handler mHandler;
    private MessageSender(ChatAdapter adapter) {
        this.adapter = adapter;
        imModel = new IMModel(MainApplication.getApplication());
        mHandler = new Handler(Looper.getMainLooper());
    }
    /**
     * Optional; told once for each new message, just before the message is added to the list.
     */
    private OnMsgSendListener listener;

    public void setOnMsgSendListener(OnMsgSendListener listener) {
        this.listener = listener;
    }

    public interface OnMsgSendListener {
        void onMsgSend();
    }

    public static MessageSender newMessageSender(ChatAdapter adapter) {
        return new MessageSender(adapter);
    }

    public void setToInfo(UserSimpleInfo toInfo) {
        this.toInfo = toInfo;
    }

    /**
     * The visible body is a fixed label, while jobId and jobKind go into the JSON extension; the
     * server request carries the job id as text with type 13. Nothing is sent when jobInfo is null
     * or EMBindSuccess() is false.
     */
    public void sendJob(JobInfo jobInfo) {
        // A null toInfo throws here before verifyMsg is reached, so no bubble is added in that
        // case.
        try {
            if (jobInfo != null && MessageManager.getInstance().EMBindSuccess()) {
                EMMessage message = EMMessage.createTxtSendMessage("[职位]", toInfo.emName);
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("jobId", jobInfo.jobId);
                jsonObject.put("jobKind", jobInfo.jobKind);
                verifyMsg(jobInfo.jobId + "", 13, jsonObject, message);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the image at this path, with the second createImageSendMessage argument false; the
     * server request gets an empty text and type 1.
     */
    public void sendImg(String url) {
        try {
            if (MessageManager.getInstance().EMBindSuccess()) {
                EMMessage message = EMMessage.createImageSendMessage(url, false, toInfo.emName);
                if (message != null) {
                    final JSONObject jsonObject = new JSONObject();
                    verifyMsg("", 1, jsonObject, message);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The same string is both the message body and the text sent to IMModel, with type 1.
     */
    public void sendText(String msg) {
        try {
            if (MessageManager.getInstance().EMBindSuccess()) {
                EMMessage message = EMMessage.createTxtSendMessage(msg, toInfo.emName);
                if (message != null) {
                    final JSONObject jsonObject = new JSONObject();
                    verifyMsg(msg, 1, jsonObject, message);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs the send pipeline once per message object. A message that is already INPROGRESS is
     * skipped, so calling again with the same message does not add a second bubble or send it
     * twice.
     */
    private void verifyMsg(final String msg, final int emType, final JSONObject jsonObject, final EMMessage message) {
        if (message.status() != EMMessage.Status.INPROGRESS) {
            // extType carries emType, for example 13 from sendJob and 1 from sendText or sendImg.
            message.setAttribute("extType", emType);
            if (listener != null) listener.onMsgSend();
            // The bubble is added before any network work, so the user sees the message
            // immediately.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.addLastItem(message);
                }
            });

            // Setting INPROGRESS here is what makes the guard above reject later calls with this
            // message; the timestamp is the moment of sending, not of delivery.
            message.setStatus(EMMessage.Status.INPROGRESS);
            message.setMsgTime(System.currentTimeMillis());
            EMClient.getInstance().chatManager().saveMessage(message);
            // The result is remembered: if adding the conversation failed now, every outcome
            // callback below tries it once more.
            final boolean addConversion = MessageManager.getInstance().addConversion(message);
            // The server's sign is put into extBody together with the fixed fields saveStatus "2"
            // and messageSource "1" and both users' kinds. Only after that does MessageManager
            // send the message.
            imModel.sendMsg(msg, toInfo.emName, emType, new ModelCallback<IMSendResult>() {
                @Override
                public void success(IMSendResult result) {
                    try {
                        jsonObject.put("sign", result.data.sign);
                        jsonObject.put("saveStatus", "2");
                        jsonObject.put("messageSource", "1");
                        jsonObject.put("senderKind", Global.getUserKind() + "");
                        jsonObject.put("receiverKind", toInfo.userKind);
                        message.setAttribute("extBody", jsonObject);

                        // The SDK's delivery result: success and error both refresh the adapter so
                        // the bubble shows its final status.
                        message.setMessageStatusCallback(new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                handRefresh();
                                if (!addConversion) MessageManager.getInstance().addConversion(message);
                            }

                            @Override
                            public void onError(int i, String s) {
                                handRefresh();
                                if (!addConversion) MessageManager.getInstance().addConversion(message);
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                        MessageManager.getInstance().sendMsg(message);
                    } catch (Exception e) {
                        // Any exception while filling extBody or sending is handled the same way
                        // as a failed server request.
                        failed();
                    }
                }

                @Override
                public void failed() {
                    // Failure keeps whatever extBody was built so far, marks the message FAIL and
                    // writes that status back to the local store before refreshing.
                    message.setAttribute("extBody", jsonObject);
                    message.setStatus(EMMessage.Status.FAIL);
                    EMClient.getInstance().chatManager().updateMessage(message);
                    if (!addConversion) MessageManager.getInstance().addConversion(message);
                    handRefresh();
                }
            });
        }
    }

    /**
     * Posts the adapter refresh to the main looper, whatever thread calls this.
     */
    private void handRefresh() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.handRefrsh();
            }
        });
    }
}
