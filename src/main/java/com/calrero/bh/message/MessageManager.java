package com.calrero.bh.message;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.MainApplication;
import com.calrero.bh.R;
import com.calrero.bh.activity.MainActivity;
import com.calrero.bh.activity.chat.ChatActivity;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.model.EMBindModel;
import com.calrero.bh.model.IMModel;
import com.calrero.bh.net.param.BindChatParam;
import com.calrero.bh.net.result.ReceiveMsgResult;
import com.calrero.bh.net.result.UserSimpleInfo;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Owns the chat client session: it binds the account, logs in, checks incoming messages against
 * the server, and passes bind and connection events on to listeners. It also supplies the
 * notifier's settings and its launch intent.
 */
public class MessageManager implements EMMessageListener, EaseSettingsProvider, EaseNotifier.EaseNotificationInfoProvider, EMConnectionListener {

    private static final String TAG = "MessageManager";

    private boolean emBindSuccess;

    private List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();

    private List<EMBindListener> listeners = new ArrayList<EMBindListener>();

    private EMChatListener listener;

    private EaseNotifier notifier;

    private Handler mHandler;

    private MessageCountChangeListener countChangeListener;

    private MessageItemListener itemListener;

    private IMModel imModel;

    private MessageManager() {
    }

    /**
     * The instance lives on the application object. It is synchronized so that two first callers
     * cannot create two managers.
     */
    public static final synchronized MessageManager getInstance() {
        MessageManager messageManger = MainApplication.getMessageManger();
        if (messageManger == null) {
            messageManger = new MessageManager();
            MainApplication.setMessageManger(messageManger);
        }
        return messageManger;
    }

    public void initEMClient(Context context) {
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(context, pid);
        // The chat client is initialised only in the process whose name equals the package name;
        // other processes of the app skip it. The name is null when the pid is not found among the
        // running processes.
        if (processAppName != null && processAppName.equalsIgnoreCase(context.getPackageName())) {
            EMOptions options = new EMOptions();
            options.setAcceptInvitationAlways(false);
            options.setAutoLogin(true);
            EMClient.getInstance().init(context, options);
            EMClient.getInstance().setDebugMode(false);
        }
    }

    /**
     * Returns the name of the running process whose pid is pID, or null if none matches.
     */
    private String getAppName(Context context, int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }


    /**
     * Requests chat credentials for the current user. A failure or a null result retries while
     * count is below 3, so there are at most four attempts, and then listeners get false.
     */
    private void bindHuanxin(final Activity activity, final int count) {
        final int userId = Global.getUserId();
        BindChatParam bindParam = new BindChatParam();
        bindParam.bindUserId = userId;
        EMBindModel bindModel = new EMBindModel(activity);
        bindModel.doRequest(new ModelCallback<UserSimpleInfo>() {
            @Override
            public void success(UserSimpleInfo userInfo) {
                if (userInfo == null) {
                    if (count < 3) {
                        bindHuanxin(activity, count + 1);
                    } else {
                        handEMBind(false);
                    }
                } else {
                    // Login is skipped if the signed-in user changed while the request was in
                    // flight, so one user's credentials never log in another.
                    if (userId == Global.getUserId()) {
                        final String userName = userInfo.emName;
                        final String password = userInfo.emPassword;
                        loginEM(userName, password, 0);
                    }
                }
            }

            @Override
            public void failed() {
                if (count < 3) {
                    bindHuanxin(activity, count + 1);
                } else {
                    handEMBind(false);
                }
            }
        });
    }

    private void loginEM(final String userName, final String password, final int count) {
        // Empty credentials end here with no retry and no listener call.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }
        // Uses the same limit as binding: count 0 to 3, then listeners get false.
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Conversations load before the count refresh, so the unread total posted next
                // includes stored messages.
                EMClient.getInstance().chatManager().loadAllConversations();
                handEMBind(true);
                setCountChange();
            }

            @Override
            public void onError(int i, String s) {
                if (count < 3) {
                    loginEM(userName, password, count + 1);
                } else {
                    handEMBind(false);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    private void handEMBind(boolean success) {
        // Set before listeners run, so a listener that calls EMBindSuccess or getUnreadCount sees
        // the new state.
        emBindSuccess = success;
        for (EMBindListener listener : listeners) {
            listener.onEMBind(success);
        }
    }

    public void bindEMChat(Activity activity) {
        bindHuanxin(activity, 0);
        EMClient.getInstance().chatManager().addMessageListener(this);
        EMClient.getInstance().addConnectionListener(this);
        imModel = new IMModel(activity);
        notifier = new EaseNotifier();
        notifier.init(activity);
        notifier.setEaseSettingsProvider(this);
        notifier.setNotificationInfoProvider(this);
        // new Handler() binds to the calling thread's looper, so every posted count, item and read
        // callback runs there; those posts need bindEMChat to have run first.
        mHandler = new Handler();
    }

    public void unbind() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EMClient.getInstance().removeConnectionListener(this);
        // Logout runs on its own thread and passes current network availability as its flag; any
        // exception is dropped.
        new Thread() {
            public void run() {
                try {
                    boolean pushTokenFlag = NetWorkUtils.hasNet(MainApplication.getApplication());
                    EMClient.getInstance().logout(pushTokenFlag);
                } catch (Exception e) {
                }
            }
        }.start();
        // Cleared at once, without waiting for the logout thread to finish.
        imModel = null;
        emBindSuccess = false;
    }

    public boolean EMBindSuccess() {
        return emBindSuccess;
    }

    /**
     * Holds one chat listener at a time; registering a new one replaces the previous one.
     */
    public void registerEMChatListener(EMChatListener listener) {
        this.listener = listener;
    }

    public void unregisterEMChatListener() {
        this.listener = null;
    }

    public void registerCountChangeListener(MessageCountChangeListener countChangeListener) {
        this.countChangeListener = countChangeListener;
    }

    public void unregisterCountChangeListener() {
        this.countChangeListener = null;
    }

    public void registerMessageItemListener(MessageItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void unregisterMessageItemListener() {
        this.itemListener = null;
    }


    public void addEMBindListener(EMBindListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeEMBindListener(EMBindListener listener) {
        this.listeners.remove(listener);
    }

    public void addEMConnectionListener(EMConnectionListener listener) {
        // Duplicates and null are accepted here; null entries are skipped when events are
        // dispatched.
        this.connectionListeners.add(listener);
    }

    public void removeEMConnectListener(EMConnectionListener listener) {
        this.connectionListeners.remove(listener);
    }

    public void onConversionOpen(String emid) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(emid);
        // Does nothing if there is no local conversation for emid.
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            setCountChange();
            if (itemListener != null) {
                itemListener.onItemOpen();
            }
        }
    }

    public void onConversionDelete(String emid) {
        EMClient.getInstance().chatManager().deleteConversation(emid, true);
        setCountChange();
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        for (int i = 0; i < list.size(); i++) {
            final EMMessage message = list.get(i);
            // Only messages with a verified extType are kept, and only once the server accepts
            // them. All others are removed from their conversation at once, so they never show up.
            if (shouldVerifyMsg(message)) {
                verifyMsg(message);
            } else {
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getFrom());
                conversation.removeMessage(message.getMsgId());
            }
        }
    }

    private boolean shouldVerifyMsg(EMMessage message) {
        try {
            // A missing or non-integer extType lands in the catch and yields false, which means
            // the message is removed.
            int extType = message.getIntAttribute("extType");
            if (extType == 1 || extType == 1
                    || extType == 7 || extType == 8
                    || extType == 13
                    || extType == 6
            ) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void verifyMsg(final EMMessage message) {
        final String emId = message.getFrom();
        final String msgId = message.getMsgId();
        try {
            String extBody = message.getStringAttribute("extBody");
            JSONObject jsonObject = new JSONObject(extBody);
            String sign = jsonObject.getString("sign");
            // The message is kept and handled only if the server accepts its sign. A rejected
            // status, a failed request, or an extBody without a parsable sign removes it.
            imModel.receiveMsg(sign, emId, new ModelCallback<ReceiveMsgResult>() {
                @Override
                public void success(ReceiveMsgResult baseResult) {
                    if (!Utiles.handleStatus(MainApplication.getApplication(), baseResult)) {
                        EMClient.getInstance().chatManager().getConversation(emId).removeMessage(msgId);
                    } else {
                        handMsg(message);
                    }
                }

                @Override
                public void failed() {
                    EMClient.getInstance().chatManager().getConversation(emId).removeMessage(msgId);
                }
            });
        } catch (Exception e) {
            EMClient.getInstance().chatManager().getConversation(emId).removeMessage(msgId);
        }
    }

    private void handMsg(EMMessage message) {
        String emId = message.getFrom();
        final EMConversation conversation = EMClient.getInstance().chatManager().getConversation(emId);
        // If the open chat takes the message, it is marked read and notified only when that chat
        // is in the background. Otherwise it is always notified and the unread count is refreshed.
        if (listener != null && listener.newMsg(message)) {
            conversation.markMessageAsRead(message.getMsgId());
            if (listener.isChatInBackground()) {
                sendNotification(message);
            }
        } else {
            sendNotification(message);
            setCountChange();
        }

        if (itemListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable, because the listener can be unregistered
                    // before the post runs.
                    if (itemListener != null) {
                        itemListener.addItem(conversation);
                    }
                }
            });
        }
    }

    private void sendNotification(EMMessage message) {
        notifier.onNewMsg(message);
    }


    private void setCountChange() {
        if (countChangeListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (countChangeListener != null) {
                        int unreadCount = EMClient.getInstance().chatManager().getUnreadMsgsCount();
                        countChangeListener.onMessageCountChange(unreadCount);
                    }
                }
            });
        }
    }

    public int getUnreadCount() {
        // Returns 0 until binding succeeds, so the client is not queried before login.
        if (emBindSuccess) {
            return EMClient.getInstance().chatManager().getUnreadMsgsCount();
        } else {
            return 0;
        }
    }


    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> list) {
        for (int i = 0; i < list.size(); i++) {
            final EMMessage message = list.get(i);
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.msgRead(message);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {

    }

    public void clearUnreadCount(String emid) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(emid);
        conversation.markAllMessagesAsRead();
    }

    public void clearAllMessage() {
        EMClient.getInstance().chatManager().markAllConversationsAsRead();
    }

    public Collection<EMConversation> getAllConversion() {
        Collection<EMConversation> result = null;
        Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();
        if (allConversations != null) {
            // Listing conversations also posts an unread-count refresh as a side effect.
            setCountChange();
            result = allConversations.values();
        } else {
            result = Collections.emptyList();
        }
        return result;
    }

    @Override
    public boolean isMsgNotifyAllowed(EMMessage message) {
        return Global.getAllowChatNotification();
    }

    @Override
    public boolean isMsgSoundAllowed(EMMessage message) {
        return true;
    }

    @Override
    public boolean isMsgVibrateAllowed(EMMessage message) {
        return true;
    }

    @Override
    public boolean isSpeakerOpened() {
        return false;
    }

    @Override
    public String getDisplayedText(EMMessage emMessage) {
        return null;
    }

    @Override
    public String getLatestText(EMMessage emMessage, int fromUsersNum, int messageNum) {
        return null;
    }

    @Override
    public String getTitle(EMMessage emMessage) {
        return null;
    }

    @Override
    public int getSmallIcon(EMMessage emMessage) {
        return R.drawable.app_icon;
    }

    @Override
    public Intent getLaunchIntent(EMMessage message) {
        Intent intent = new Intent();
        intent.setAction("action_notification");
        try {
            // For text messages with extType 7, 8 or 13, this sets extra_to_web and extra_jobid
            // from extBody. Any parse error just leaves those extras out.
            if (message.getType() == EMMessage.Type.TXT) {
                int extType = message.getIntAttribute("extType");
                if (extType == 7
                        || extType == 8
                        || extType == 13) {
                    intent.putExtra("extra_to_web", true);
                    JSONObject extBody = message.getJSONObjectAttribute("extBody");
                    long jobId = extBody.getLong("jobId");
                    intent.putExtra("extra_jobid", jobId);
                }
            }
        } catch (Exception e) {
        }
        List<Activity> activities = BaseActivity.getActivities();
        // With no activity open, the app starts from MainActivity; otherwise the intent goes
        // straight to ChatActivity.
        if (activities.isEmpty()) {
            intent.setClass(MainApplication.getApplication(), MainActivity.class);
        } else {
            intent.setClass(MainApplication.getApplication(), ChatActivity.class);
        }
        intent.putExtra("extra_emid", message.getFrom());
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public void sendMsg(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Returns true when a conversation exists for the recipient and an item listener is registered
     * to receive it.
     */
    public boolean addConversion(EMMessage message) {
        boolean result = false;
        final EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
        if (conversation != null) {
            if (itemListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        itemListener.addItem(conversation);
                    }
                });
                result = true;
            }
        }
        return result;
    }

    public void clearMsgNotifier() {
        // Does nothing until bindEMChat has created the notifier.
        if (notifier != null) {
            notifier.cancelNotificaton();
            notifier.reset();
        }
    }

    @Override
    public void onConnected() {
        Log.e(TAG, "EMClient connected!");
        // Connection events go to every registered listener in the order they were added.
        for (EMConnectionListener connectionListener : connectionListeners) {
            if (connectionListener != null) {
                connectionListener.onConnected();
            }
        }
    }

    @Override
    public void onDisconnected(int i) {
        Log.e(TAG, "EMClient Disconnected!-----" + i);
        for (EMConnectionListener connectionListener : connectionListeners) {
            if (connectionListener != null) {
                connectionListener.onDisconnected(i);
            }
        }
    }

}
