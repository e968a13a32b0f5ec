// Stand-in for the GeTui push SDK (com.igexin.sdk), which no registry serves. There is no push
// service: initialize gives the app a client id made here and broadcasts it to the app's receiver
// the way the SDK does; feedback receipts are only recorded.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {
    /** The receiver the SDK delivers to; named, not referenced, so the stand-in needs no app class. */
    private static final String RECEIVER = "com.calrero.bh.receiver.GeTuiPushReceiver";
    private static final int ACTION_GET_CLIENTID = 10002;
    private static final String ID_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

    private static final PushManager instance = new PushManager();

    private String clientId;
    private final List<Feedback> feedbacks = Collections.synchronizedList(new ArrayList<Feedback>());

    /** One receipt sent with sendFeedbackMessage. */
    public static class Feedback {
        public final String taskid;
        public final String messageid;
        public final int actionid;

        Feedback(String taskid, String messageid, int actionid) {
            this.taskid = taskid;
            this.messageid = messageid;
            this.actionid = actionid;
        }
    }

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    /** The client id is made once per process; every call broadcasts it again. */
    public void initialize(Context context) {
        synchronized (this) {
            if (clientId == null) {
                SecureRandom random = new SecureRandom();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 32; i++) {
                    sb.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
                }
                clientId = sb.toString();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("action", ACTION_GET_CLIENTID);
        bundle.putString("clientid", clientId);
        Intent intent = new Intent().setClassName(context.getPackageName(), RECEIVER);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        feedbacks.add(new Feedback(taskid, messageid, actionid));
        return true;
    }

    /** Stand-in only: the receipts sent so far, oldest first. */
    public List<Feedback> getFeedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<Feedback>(feedbacks);
        }
    }
}
